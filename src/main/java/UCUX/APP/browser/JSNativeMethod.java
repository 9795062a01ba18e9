package UCUX.APP.browser;

public class JSNativeMethod {
	
	public static final String JS_INTERFACE_NAME = "insight";
	public static final String JS_EVENT_GET_PHOTO = "js_event_get_photo";

	public static final String EVENT_GOTO_UPDATE = "GOTOUPDATE";
	
	/**
	 * Matches the key that WebViewJsBL treats, in any case, as the callback name rather than a
	 * parameter.
	 */
	public static final String PARAMS_CALL_BACK  = "CALLBACK";
	public static final String PARAMS_GET_CONTENT  = "CONTENTJSCALL";
	
	/**
	 * Lowercase parameter keys, unlike the uppercase method and tag names.
	 */
	public static final String KEY_PMSID  = "pmsid";
	public static final String KEY_GID    = "gid";
	public static final String KEY_ROOMID = "roomid";
	


	public static final String METHOD_EVENT = "EVENT";

	public static final String METHOD_SEND_INFO = "SENDINFO";
	// 加为好友
	public static final String METHOD_ADD_FRIEND = "ADDFRIEND";
	// 群聊
	public static final String METHOD_GROUP_CHAT = "GROUPCHAT";
	// 名片
	public static final String METHOD_VCARD = "VCARD";
	// 发送私信
	public static final String METHOD_SEND_PM = "SENDPM";
	// 草稿箱
	public static final String METHOD_DRAFT_BOX = "DRAFTBOX";
	// 打开网页
	public static final String METHOD_WEBURL = "WEBURL";
	// 打开网页
	public static final String METHOD_WEBVIEW = "WEBVIEW";
	// 查看飞吧动态
	public static final String METHOD_VIEWING_FBLOG = "VIEWFBLOG";
	// 发布飞吧动态
	public static final String METHOD_SEND_FBLOG = "SENDFBLOG";
	// 获取二维码
	public static final String METHOD_GET_QRCODE = "GETQRCODE";

	// 关注公众号
	public static final String METHOD_FOLLOW = "FOLLOWMP";
	public static final String METHOD_ADD_MP_ACCOUNT = "ADDMPACCOUNT";

	//转发
	public static final String METHOD_FORWORD = "FORWARD";

	/**
	 * Used together with PARAMS_GET_CONTENT in the same group of content-fetch names.
	 */
	public static final String METHOD_GET_CONTENT = "GETCONTENT";
	//获取GPS
	public static final String METHOD_GET_GPS = "GETGPS";
	//获取照片
	public static final String METHOD_GET_PHOTO = "GETPHOTO";

	//浏览图片
	public static final String METHOD_BROWSE_PHOTO = "BROWSEPHOTO";

	//触发消息拉取
	public static final String METHOD_GET_PUSH = "GETPUSH";

	//获取appinfo
	public static final String METHOD_GET_APPINFO = "GETAPPINFO";

}
