/*
 * Pairs a list of Tag with a list of Room in one object; both lists are null until set, and
 * nothing here checks that they match up.
 */
package UXBL.DROID.MODEL.INFO;

import java.util.List;

/**
 * The room categories with the public rooms to join.
 */
public class TagAndRoom {

    private List<Tag> Tags;
    private List<Room> Rooms;

    public List<Tag> getTags() {
        return Tags;
    }

    public void setTags(List<Tag> Tags) {
        this.Tags = Tags;
    }

    public List<Room> getRooms() {
        return Rooms;
    }

    public void setRooms(List<Room> Rooms) {
        this.Rooms = Rooms;
    }
}
