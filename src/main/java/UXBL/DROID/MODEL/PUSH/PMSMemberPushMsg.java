/*
 * BasePushMsg payload carrying PMSID and MembUID as public long fields.
 */
package UXBL.DROID.MODEL.PUSH;

import UXBL.DROID.MODEL.OTHER.BasePushMsg;

public class PMSMemberPushMsg extends BasePushMsg{
	public long PMSID; 
	public long MembUID;
}
