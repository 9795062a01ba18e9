/*
 * Maps Normal to 0 and Forbid to 1; toString gives the number, so concatenating a status yields
 * "1", not "Forbid".
 */
package UXBL.DROID.ENUM;

/**
 * Status of a room follower; 0 (the default of an unloaded value) is not forbidden.
 */
public enum FollowerStatus {
	Normal(0),
	Forbid(1);

	private int value;

	private FollowerStatus(int i) {
		this.value = i;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return this.value;
	}
}
