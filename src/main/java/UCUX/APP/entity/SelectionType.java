/*
 * Lists selectable item kinds with integer codes and maps a code back to its constant through
 * valueOf(int).
 */
package UCUX.APP.entity;

public enum SelectionType {

	PGroup(10), 
	Group(20), 
	GroupPermission(21), 
	Member(30), 
	Friend(40), 
	MP(50), 
	Other(99);

	private int value;

	SelectionType(int v) {
		value = v;
	}

	/**
	 * Every constant round-trips; 99 and any unlisted code yield Other.
	 */
	public final static SelectionType valueOf(int value) {
		switch (value) {
		case 10:
			return PGroup;
		case 20:
			return Group;
		case 21:
			return GroupPermission;
		case 30:
			return Member;
		case 40:
			return Friend;
		case 50:
			return MP;
		default:
			return Other;
		}
	}
}
