/*
 * Holds constants for copying and pasting image messages, plus a mutable static resend position
 * that any caller can read or overwrite.
 */
package UCUX.APP.hxchat;

public  class ChatContact {
	/**
	 * 复制图片消息时图片的key
	 */
	public static final String COPY_IMAGE = "EASEMOBIMG";
	/**
	 * 复制粘贴消息的请求码
	 */
	public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
	
	public static int RESEND_POSTION;
}
