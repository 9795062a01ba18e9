/*
 * Plain holder that pairs an AppSD value with a Groups value, exposed only through getters and
 * setters.
 */
package UXBL.DROID.MODEL.INFO;

import UXBL.DROID.MODEL.RELATION.Groups;

//所有群,推荐群
public class GroupSDApiModel
{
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
