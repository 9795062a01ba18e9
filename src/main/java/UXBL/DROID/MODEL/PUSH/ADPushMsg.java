/*
 * Push message payload with a single public long ADID field and no logic.
 */
package UXBL.DROID.MODEL.PUSH;

public class ADPushMsg {
	public long ADID;
}
