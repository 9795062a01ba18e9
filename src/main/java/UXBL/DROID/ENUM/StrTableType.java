/*
 * One table type, Subject, numbered 1; toString yields "1" rather than "Subject".
 */
package UXBL.DROID.ENUM;

public enum StrTableType {
	Subject(1);

	private int value;

	private StrTableType(int i) {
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
