/*
 * Holds, in public fields, a list of Room objects alongside a list of TopicWithRoom items.
 */
package UXBL.DROID.MODEL.INFO;

import java.util.List;

public class UserFollowRoomWithTopic {
	public List<Room> UserFollowRooms;
	public List<TopicWithRoom> UserTopics;
}
