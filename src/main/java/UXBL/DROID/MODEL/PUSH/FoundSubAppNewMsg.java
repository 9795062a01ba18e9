/*
 * Push payload holding one int SubAppID field and no logic.
 */
package UXBL.DROID.MODEL.PUSH;

public class FoundSubAppNewMsg {
	public int SubAppID;
}
