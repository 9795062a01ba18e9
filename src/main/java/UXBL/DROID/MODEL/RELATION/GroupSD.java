/*
 * Holds an AppSD and a Groups object side by side through plain getters and setters.
 */
package UXBL.DROID.MODEL.RELATION;

import UXBL.DROID.MODEL.INFO.AppSD;

public class GroupSD {
	private AppSD SD;
	private Groups Group;
	public AppSD getSD() {
		return SD;
	}
	public void setSD(AppSD sD) {
		SD = sD;
	}
	public Groups getGroup() {
		return Group;
	}
	public void setGroup(Groups group) {
		Group = group;
	}

}
