/*
 * BasePushMsg payload with one public long FUID field and no logic.
 */
package UXBL.DROID.MODEL.PUSH;

import UXBL.DROID.MODEL.OTHER.BasePushMsg;

public class UserFriendPushMsg extends BasePushMsg{
	public long FUID;
}
