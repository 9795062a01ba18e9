/*
 * Numbers the account settings, RvMsg as 1 and MsgNotify as 2; toString yields that number.
 */
package UXBL.DROID.ENUM;

public enum MPAccountSetting {
	RvMsg(1),
	MsgNotify(2);

	private int value;

	private MPAccountSetting(int i) {
		this.value = i;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return this.value;
	}
}
