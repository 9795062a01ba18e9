/*
 * Names admin permission levels by their numeric code, which toString and getValue both return.
 */
package UXBL.DROID.ENUM;

public enum AdminLevel {
	//(0=无权限，1=普通，2=管理，4=校和班级,8=平台。非0数值可组合，例如：1+2+4=7)
	None(0),
	Normal(1),
	Manager(2),	
	ClassManager(4),
	Master(8);	;

	private int value;

	private AdminLevel(int i) {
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
	 * Matches single codes only; a combined value such as 1+2+4=7 hits default and returns None.
	 */
	public static AdminLevel valueOf(int v) {
		switch (v) {
		case 1:
			return Normal;
		case 2:
			return Manager;
		case 4:
			return ClassManager;
		case 8:
			return Master;
		default:
			return None;
		}
	}

}
