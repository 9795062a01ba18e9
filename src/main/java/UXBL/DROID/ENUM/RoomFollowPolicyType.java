/*
 * Codes a room's follow policy, with -1 as the fallback, and supplies display text for each
 * policy.
 */
package UXBL.DROID.ENUM;

public enum RoomFollowPolicyType {
	Other(-1),
	ByAdmPermit(0),	
	NeverAllowed(1),//管理员手动添加
	ByInvCode(2),
	AutoAllowed(3),		
	;
	private int value;
	
	private RoomFollowPolicyType(int i) {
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
	 * Reads only its argument, not the instance it is called on; Other gets the initial empty
	 * text, and a null argument throws NullPointerException from the enum switch.
	 */
	public String getText(RoomFollowPolicyType value) {
		String text="";
		switch (value) {
		case ByAdmPermit:			
			text="管理员审核"; 
			break;
		case NeverAllowed:
			text="管理员手动添加"; 
			break;
		case ByInvCode:
			text="邀请码加入"; 
			break;
		case AutoAllowed:
			text="自动加入"; 
			break;
		}
		return text;
	}
	/**
	 * Code -1 and any unknown code return Other.
	 */
	public static RoomFollowPolicyType valueOf(int v) {
		switch (v) {
		case 0:
			return ByAdmPermit;
		case 1:
			return NeverAllowed;
		case 2:
			return ByInvCode;
		case 3:
			return AutoAllowed;
		default:
			return Other;
		}
		
	}

}
