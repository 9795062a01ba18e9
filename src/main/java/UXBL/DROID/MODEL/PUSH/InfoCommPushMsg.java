/*
 * BasePushMsg payload carrying GID, InfoID and CommID longs plus a name string.
 */
package UXBL.DROID.MODEL.PUSH;

import UXBL.DROID.MODEL.OTHER.BasePushMsg;

public class InfoCommPushMsg extends BasePushMsg {
	public long GID;
	public long InfoID;
	public long CommID;
	public String name;
}
