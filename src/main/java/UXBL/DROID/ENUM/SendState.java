/*
 * Codes a message's send lifecycle, from -1 for failed through draft, pending and sending to 3 for
 * success.
 */
package UXBL.DROID.ENUM;

public enum SendState {

	Fail(-1),
	Draft( 0),
	Pending( 1),
	Sending(2),
	Success( 3);
	
	public int getValue() {
		return value;
	}
	private SendState(int i) {
		this.value = i;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	private int value;
	
	/**
	 * Unknown codes return Draft, the same as code 0.
	 */
	public static SendState valueOf(int v) {
		switch (v) {
		case -1:
			return Fail;
		case 0:
			return Draft;
		case 1:
			return Pending;
		case 2:
			return Sending;
		case 3:
			return Success;			
		}
		return Draft;
	}
	
	
}
