/*
 * BasePushMsg payload with one public long GID field and no logic.
 */
package UXBL.DROID.MODEL.PUSH;

import UXBL.DROID.MODEL.OTHER.BasePushMsg;

public class GrpSubAppMsg extends BasePushMsg {
	public long GID;
}
