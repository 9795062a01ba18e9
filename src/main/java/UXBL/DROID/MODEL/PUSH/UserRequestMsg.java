/*
 * Push payload holding one long BID field and no logic.
 */
package UXBL.DROID.MODEL.PUSH;

public class UserRequestMsg {
	public long BID;
}
