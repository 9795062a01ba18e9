/*
 * Push payload holding one long MPActID field and no logic.
 */
package UXBL.DROID.MODEL.PUSH;

public class MPAccountMsg {
	public long MPActID;
}
