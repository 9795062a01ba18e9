/*
 * Push payload holding one short TypeID field and no logic.
 */
package UXBL.DROID.MODEL.PUSH;

public class ADRefreshPushMsg {
	public short TypeID;
}
