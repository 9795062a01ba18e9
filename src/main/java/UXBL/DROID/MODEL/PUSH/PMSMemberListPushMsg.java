/*
 * BasePushMsg payload with a long PMSID and MembUIDs kept as one string.
 */
package UXBL.DROID.MODEL.PUSH;

import UXBL.DROID.MODEL.OTHER.BasePushMsg;

public class PMSMemberListPushMsg extends BasePushMsg {
	public long PMSID;
	public String MembUIDs;
}
