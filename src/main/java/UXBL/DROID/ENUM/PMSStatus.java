/*
 * Codes private message session states; 0 is normal, and negative codes mark closed, forbidden or
 * blacklisted sessions.
 */
package UXBL.DROID.ENUM;

public enum PMSStatus {
	Normal(0),
	Close(-2),
	AllForbid(-3),
	InMyBlackList(-11),
	InHisBlackList( -12);	;

	private int value;

	private PMSStatus(int i) {
		this.value = i;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * Unknown codes also return Normal, so decoding never yields null.
	 */
	public static PMSStatus valueOf(int v) {
		switch (v) {
		case -12:
			return InHisBlackList;
		case -11:
			return InMyBlackList;
		case -3:
			return AllForbid;
		case -2:
			return Close;
		case 0:
			return Normal;
		default:
			return Normal;
		}
	}

}
