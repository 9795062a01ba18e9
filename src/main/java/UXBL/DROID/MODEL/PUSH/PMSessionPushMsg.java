/*
 * BasePushMsg payload with one public long PMSID field and no logic.
 */
package UXBL.DROID.MODEL.PUSH;

import UXBL.DROID.MODEL.OTHER.BasePushMsg;

public class PMSessionPushMsg extends BasePushMsg{
	public long PMSID;
}
