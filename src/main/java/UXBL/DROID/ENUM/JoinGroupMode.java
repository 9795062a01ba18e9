/*
 * Codes how a group may be joined, with -1 as the fallback.
 */
package UXBL.DROID.ENUM;

public enum JoinGroupMode {
	Other(-1),
	Forbid(0),
	Apply(1),	
	InviteCode(2);	;

	private int value;

	private JoinGroupMode(int i) {
		this.value = i;
	}

	/**
	 * Returns a display label instead of the numeric code, unlike getValue; Other and any value
	 * outside 0 to 2 keep the default label.
	 */
	@Override
	public String toString() {
		String text="未知";
		if (this.value==0){
			text="禁止加入";
		}
		else if (this.value==1){
			text="申请加入";
		}
		else if (this.value==2){
			text="邀请码加入";
		}
		return text;
	}

	public int getValue() {
		return this.value;
	}

	public static JoinGroupMode valueOf(int v) {
		switch (v) {
		case 0:
			return Forbid;
		case 1:
			return Apply;
		case 2:
			return InviteCode;
		default:
			return Other;
		}
	}

}
