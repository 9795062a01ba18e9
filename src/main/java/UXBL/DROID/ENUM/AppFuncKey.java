/*
 * Numbers the app functions, OnLineVoice as 1 and OnLineVideo as 2; toString yields that number,
 * not the constant name.
 */
package UXBL.DROID.ENUM;

public enum AppFuncKey {
	OnLineVoice(1),
	OnLineVideo(2);

	private int value;

	private AppFuncKey(int i) {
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
