/*
 * Codes group search scenes 1 to 8, from a school or company alone to a school's classes, teacher
 * groups or all its groups, with -1 as the fallback.
 */
package UXBL.DROID.ENUM;

public enum SearchGroupScene {
	Other(-1),
	School(1),
	Company(2),	
	SchoolAndClass(3),
	SchoolAndTeacherGroup(4),
	StaffGroup(5),
	SchoolClasses(6),
	SchoolTeacherGroups(7),
	SchoolGroups(8);	
	private int value;

	private SearchGroupScene(int i) {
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
	 * Codes outside 1 to 8, including -1, return Other.
	 */
	public static SearchGroupScene valueOf(int v) {
		switch (v) {
		case 1:
			return School;
		case 2:
			return Company;
		case 3:
			return SchoolAndClass;
		case 4:
			return SchoolAndTeacherGroup;
		case 5:
			return StaffGroup;
		case 6:
			return SchoolClasses;
		case 7:
			return SchoolTeacherGroups;
		case 8:
			return SchoolGroups;						
		default:
			return Other;
		}
	}
}
