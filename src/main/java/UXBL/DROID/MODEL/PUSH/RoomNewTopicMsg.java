/*
 * BasePushMsg payload with a RoomID, a topic description string and a java.util.Date.
 */
package UXBL.DROID.MODEL.PUSH;

import UXBL.DROID.MODEL.OTHER.BasePushMsg;

import java.util.Date;

public class RoomNewTopicMsg extends BasePushMsg {
	public long RoomID;
	public String NewTopicDesc;
	public Date NewTopicDate;
}
