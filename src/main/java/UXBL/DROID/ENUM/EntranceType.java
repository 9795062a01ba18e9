/*
 * Codes which entrance a list covers, with All as code 0.
 */
package UXBL.DROID.ENUM;

public enum EntranceType {
	All(0),
	User(1),
	Grp(2),
	Found(3)
	;
	
	private int value;
	public int getValue() {
		return value;
	}
	
	private EntranceType(int value){
		this.value=value;
	}
	
	@Override
	public String toString() {
		return String.valueOf(this.value);
	}
	
	/**
	 * Code 0 and any unknown code both give All.
	 */
	public static EntranceType valueOf(int v) {		
		switch (v) {
		case 1:
			return User;
		case 2:
			return Grp;
		case 3:
			return Found;
		default:
			return All;
		}
	}
}
