/*
 * BasePushMsg payload with one public long RoomID field and no logic.
 */
package UXBL.DROID.MODEL.PUSH;

import UXBL.DROID.MODEL.OTHER.BasePushMsg;

public class RoomPushMsg extends BasePushMsg {
	public long RoomID;
}
