/*
 * Holds just a TagID, which stays 0 until it is set.
 */
package UXBL.DROID.MODEL.INFO;

/**
 * A tag as listed in a room's tags.
 */
public class RoomTag {

    private long TagID;

    public long getTagID() {
        return TagID;
    }

    public void setTagID(long TagID) {
        this.TagID = TagID;
    }
}
