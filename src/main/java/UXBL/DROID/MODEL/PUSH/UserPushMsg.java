/*
 * BasePushMsg payload with one public long UID field and no logic.
 */
package UXBL.DROID.MODEL.PUSH;

import UXBL.DROID.MODEL.OTHER.BasePushMsg;

public class UserPushMsg extends BasePushMsg {
	public long UID;
}
