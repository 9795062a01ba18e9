/*
 * Codes an info item's receipt state, from -1 for not received through 2 for signed.
 */
package UXBL.DROID.ENUM;

public enum InfoRecStatus {
	All(0),
	UnReceived(-1),
	Received(1),
	Signed(2);
	private int value;

	private InfoRecStatus(int i) {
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
	 * Code 0 and any unlisted code return All.
	 */
	public static InfoRecStatus valueOf(int v) {
		switch (v) {
		case -1:
			return UnReceived;
		case 1:
			return Received;
		case 2:
			return Signed;
		default:
			return All;
		}
		
	}

}
