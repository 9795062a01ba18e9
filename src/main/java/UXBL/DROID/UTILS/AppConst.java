/*
 * App-wide constants: user-facing Chinese labels and messages, the custom URI scheme, the QR-code
 * redirect prefix, input limits, and the folder names that Util joins into storage paths.
 */
package UXBL.DROID.UTILS;

public class AppConst {

    public final static String APP_NAME = "优课优信";
    public final static String SMS_INVITE_REGISTER = "赶快注册优课优信与我聊天吧。";
    public static final String APP_DATA_SCHEMA = "ucux";
    public static final String APP_PROTOCOL_SCHEMA = APP_DATA_SCHEMA + "://";
    /**
     * Ends with url=, so whatever is appended becomes that query parameter's value.
     */
    public static final String QRCODE_HTTP_HANDLER = "http://www.host.example/r.html?url=";
    public static final String NO_NETWORK_CONNECTION = "当前无网络连接，请检查您的网络设置。";

    public final static int SMS_VERIFY_CODE_LENGTH = 4;
    public final static int CONTENT_MAX_SIZE = 500;

    public static final String DIR_ROOT = "UCUX";

    /**
     * Util joins these under DIR_ROOT, giving paths such as <storage>/UCUX/Image.
     */
    public static final String DIR_IMAGE = "Image";
    public static final String DIR_AUDIO = "Audio";
    public static final String DIR_CACHE = "Cache";

    public static final String AppENameStr = "UCUX";
    public static final String AppCacheRoot = "UCUX";
    public static final String AppUserCodeStr = "优信号";
    public static final String AppMPCodeStr = "优信订阅号";
    public static final String AppCompanyStr = "机构/学校";
    public static final String AppSchoolStr = "学校";
    public static final String AppGroupStr = "组号/班级号";
    public static final String AppSNameStr = "优信";

}
