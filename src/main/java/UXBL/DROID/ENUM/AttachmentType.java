/*
 * Tags attachment kinds with numeric codes and converts between code and constant.
 */
package UXBL.DROID.ENUM;

public enum AttachmentType {
	Other(99),
	Picture(1),	
	Voice(2),
	Avatar(3),	
	Video(4),
	File(9);	;

	private int value;

	private AttachmentType(int i) {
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
	 * Any code other than 1, 2, 3, 4 or 9, including Other's own 99, returns Other.
	 */
	public static AttachmentType valueOf(int v) {
		switch (v) {
		case 1:
			return Picture;
		case 2:
			return Voice;
		case 3:
			return Avatar;
		case 4:
			return Video;
		case 9:
			return File;
		default:
			return Other;
		}
	}

}
