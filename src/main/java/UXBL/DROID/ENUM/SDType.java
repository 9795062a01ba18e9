/*
 * Codes a data source type, with Local at 404 and -1 as the fallback.
 */
package UXBL.DROID.ENUM;

public enum SDType {
	Other(-1),
	Info(1),
	PM(2),	
	MP(3),
	Local(404)	;
	private int value;
	public int getValue() {
		return value;
	}
	private SDType(int i) {
		this.value = i;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	/**
	 * Every code except 1, 2, 3 and 404 returns Other.
	 */
	public static SDType valueOf(int v) {
		switch (v) {
		case 1:
			return Info;
		case 2:
			return PM;
		case 3:
			return MP;
		case 404:
			return Local;
		default:
			return Other;
		}
	}
}
