/*
 * Codes a room's approval state from -2 to 1, with -404 reserved for Other.
 */
package UXBL.DROID.ENUM;

public enum RoomStatus {
	Other(-404),
	Close(-2),
	NotApproved(-1),
	WaitApproved(0),	
	Approved(1);	
	private int value;

	private RoomStatus(int i) {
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
	 * -404 itself is not a case; it and any unlisted code reach default and return Other.
	 */
	public static RoomStatus valueOf(int v) {
		switch (v) {
		case -2:
			return Close;
		case -1:
			return NotApproved;
		case 0:
			return WaitApproved;
		case 1:
			return Approved;
		default:
			return Other;
		}
		
	}

}
