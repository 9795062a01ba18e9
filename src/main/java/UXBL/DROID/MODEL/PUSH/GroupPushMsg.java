/*
 * BasePushMsg payload with a private long GID reached through a plain getter and setter.
 */
package UXBL.DROID.MODEL.PUSH;

import UXBL.DROID.MODEL.OTHER.BasePushMsg;

public class GroupPushMsg extends BasePushMsg {
	private long GID;

	public long getGID() {
		return GID;
	}

	public void setGID(long gID) {
		GID = gID;
	}

}
