/*
 * Codes the kind of group being created, with Other as the -1 fallback.
 */
package UXBL.DROID.ENUM;

public enum CreateGroupScene {
	Other(-1),
	Class(1),
	TeacherGroup(2),	
	StaffGroup(3),
	SocialGroup(4);
	;

	private int value;

	private CreateGroupScene(int i) {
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
	 * Only 1 to 4 are matched; -1 and any other code give Other.
	 */
	public static CreateGroupScene valueOf(int v) {
		switch (v) {
		case 1:
			return Class;
		case 2:
			return TeacherGroup;
		case 3:
			return StaffGroup;
		case 4:
			return SocialGroup;
		default:
			return Other;
		}
	}
}
