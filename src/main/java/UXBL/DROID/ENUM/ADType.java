/*
 * Maps ad placement codes to named constants; toString and getValue give the numeric code, and
 * valueOf(int) turns a code back into its constant.
 */
package UXBL.DROID.ENUM;

public enum ADType {
	Other(99),
	Home(1),	
	UXTop(2),
	FBlogTop(31),
	FBlogTopic(32),		
	MPContent(41);	
	;

	private int value;

	private ADType(int i) {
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
	 * Codes without a case, including 99, fall to default and return Other.
	 */
	public static ADType valueOf(int v) {
		switch (v) {
		case 1:
			return Home;
		case 2:
			return UXTop;
		case 31:
			return FBlogTop;
		case 41:
			return MPContent;
		case 32:
			return FBlogTopic;
		default:
			return Other;
		}
	}

}
