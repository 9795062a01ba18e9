/*
 * Push payload holding one Tips string and no logic.
 */
package UXBL.DROID.MODEL.PUSH;

public class ToastPushMsg {
	public String Tips;
}
