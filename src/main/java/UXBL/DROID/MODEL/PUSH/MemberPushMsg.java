/*
 * BasePushMsg payload carrying GID and MID as public long fields.
 */
package UXBL.DROID.MODEL.PUSH;

import UXBL.DROID.MODEL.OTHER.BasePushMsg;

public class MemberPushMsg extends BasePushMsg {
	public long GID;
	public long MID;
}
