/*
 * Shared key names for values passed between screens, plus two codes that tell the receiver
 * whether the passed data is an id or a whole bean.
 */
package UCUX.APP.managers;

public class ConstVars {
	/**
	 * Each key's text equals its constant name, so no two constants share a key.
	 */
	public static class Keys {
		public static final String EXTRA_TYPE = "EXTRA_TYPE";
		public static final String EXTRA_STRING = "EXTRA_STRING";
		public static final String EXTRA_STRING2 = "EXTRA_STRING2";
		public static final String EXTRA_BOOLEAN = "EXTRA_BOOLEAN";
		public static final String EXTRA_INTEGER = "EXTRA_INTEGER";
		public static final String EXTRA_URL = "EXTRA_URL";
		public static final String EXTRA_TITLE = "EXTRA_TITLE";
		public static final String EXTRA_DATA = "EXTRA_DATA";
		public static final String EXTRA_EXTRA = "EXTRA_EXTRA";
		public static final String EXTRA_PRIMARY = "EXTRA_PRIMARY";
		public static final String EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER";

		public static final int DATA_TYPE_ID = 57361; // 数据类型为ID
		public static final int DATA_TYPE_BEAN = 57362; // 数据类型为Bean
	}
}
