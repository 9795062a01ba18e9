/*
 * Groups one room with two topic lists, topTopics and mainTopics, as a single value object with
 * plain getters and setters.
 */
package UXBL.DROID.MODEL.INFO;

import java.util.List;

public class RoomAndTopics
{
    private Room room;
    /**
     * Both lists stay null until they are set.
     */
    private List<Topic> topTopics;
    private List<Topic> mainTopics;

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public List<Topic> getTopTopics() {
        return topTopics;
    }

    public void setTopTopics(List<Topic> topTopics) {
        this.topTopics = topTopics;
    }

    public List<Topic> getMainTopics() {
        return mainTopics;
    }

    public void setMainTopics(List<Topic> mainTopics) {
        this.mainTopics = mainTopics;
    }
}
