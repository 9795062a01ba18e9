/*
 * Codes a message's send status from 0 to 2.
 */
package UXBL.DROID.ENUM;

public enum MessageStatus {
	FALI(0),
	SEND(1),
	SUCCESS(2);

	private MessageStatus(int value) {
		this.value = value;
	}

	private int value;

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return value;
	}

	/**
	 * An unknown code returns FALI, the same constant as code 0, so the two cannot be told apart
	 * after decoding.
	 */
	public static MessageStatus valueOf(int v) {
		switch (v) {
		case 0:
			return FALI;
		case 1:
			return SEND;
		case 2:
			return SUCCESS;
		}
		return FALI;
	}

}
