/*
 * Codes group membership roles: 1 and 2 for member and group, the twenties for staff and parent
 * roles, and the thirties for student roles. FastJsonUtil registers a custom serializer for this
 * type.
 */
package UXBL.DROID.ENUM;

public enum GroupPer {
	Other(-1),
	Member(1),
	Group(2),	
	GroupStaff(20),
	GroupParent(22),
	GradeParent(24),
	GroupStudent(31),
	GradeStudent( 32);	;

	private int value;

	private GroupPer(int i) {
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
	 * Unknown codes decode to Other.
	 */
	public static GroupPer valueOf(int v) {
		// Negative codes, 0, and gaps such as 21 all decode to Other.
		switch (v) {
		case 1:
			return Member;
		case 2:
			return Group;
		case 20:
			return GroupStaff;
		case 22:
			return GroupParent;
		case 24:
			return GradeParent;
		case 31:
			return GroupStudent;
		case 32:
			return GradeStudent;
		default:
			return Other;
		}
	}

}
