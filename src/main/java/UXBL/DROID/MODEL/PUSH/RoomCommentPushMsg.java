/*
 * BasePushMsg payload with RoomID, CommID and CommUID longs plus a CommUName string.
 */
package UXBL.DROID.MODEL.PUSH;

import UXBL.DROID.MODEL.OTHER.BasePushMsg;

public class RoomCommentPushMsg extends BasePushMsg {
	public long RoomID;
	public long CommID;
	public long CommUID;
	public String CommUName;
}
