/*
 * BasePushMsg payload carrying Time, Token and DevName, all kept as strings.
 */
package UXBL.DROID.MODEL.PUSH;

import UXBL.DROID.MODEL.OTHER.BasePushMsg;

public class ReLoginPushMsg  extends BasePushMsg{
	public String Time;
	public String Token;
	public String DevName;
}
