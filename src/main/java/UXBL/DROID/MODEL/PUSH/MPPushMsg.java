/*
 * Push payload holding MsgID, MPActID and Ver as public long fields.
 */
package UXBL.DROID.MODEL.PUSH;

public class MPPushMsg {
	public long MsgID;
	public long MPActID;
	public long Ver;
}
