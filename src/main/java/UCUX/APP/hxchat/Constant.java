/*
 * Shared string keys and labels for the chat code: list item ids for special conversations,
 * message attribute names read by CommonUtils.getMessageDigest, display names and a buffer size.
 */
package UCUX.APP.hxchat;

public class Constant {

	// message constant

	// new friends
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	// chat room
	public static final String CHAT_ROOM = "item_chatroom";
	// group
	public static final String GROUP_USERNAME = "item_groups";

	// robot
	public static final String CHAT_ROBOT = "item_robots";

	// account being removed event
	public static final String ACCOUNT_REMOVED = "account_removed";

	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

	/**
	 * Its presence on a text message routes the digest through MessageTranslateUtil.
	 */
	public static final String UCUX_MESSAGE = "ucux";

	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

	/** 小伙伴--名称 **/
	public static String xiaohuoban = "小伙伴";
	public static String juguanyinshang_huanxin = "示例商家";
	public static String juguanyinshang_huanxin_head = "http://";

	/**
	 * 2 * 1024 = 2048 bytes.
	 */
	public static final int IO_BUFFER_SIZE = 2 * 1024;
}
