/*
 * BasePushMsg payload carrying GID and InfoID as public long fields.
 */
package UXBL.DROID.MODEL.PUSH;

import UXBL.DROID.MODEL.OTHER.BasePushMsg;

public class InfoPushMsg extends BasePushMsg {
	public long GID;
	public long InfoID;
}
