/*
 * Numeric codes shared by the business layer: paging sizes, member and group type codes, tip
 * styles, and fixed session ids with their titles. It also holds byte- or short-sized codes for
 * device, gender, region, verification and app kinds, plus push timing values. Constants are
 * grouped by prefix, and within each group the values are distinct, so each group works like a
 * small enum. The declared type matters when comparing, because some values read differently as a
 * byte than as an int.
 */
package UXBL.DROID.UTILS;

public class BLConst {
    public static final int PAGE_SIZE_MEMBER = 500;
    public static final int PAGE_SIZE_GROUP = 100;
    public static final int PAGE_SIZE_VALUE_LIST = 500;

    public static final short MEMBER_TYPE_TEACHER = 11;
    public static final short MEMBER_TYPE_PARENT = 12;
    public static final short MEMBER_TYPE_STUDENT = 13;

    public static final short GTYPE_CLASS = 112;

    public static final int TIP_NONE = -1;
    public static final int TIP_POINT = 0;
    public static final int TIP_TEXT = 1;

    /**
     * Each fixed session id, 100 and 200, is paired with the title string declared right after it.
     */
    public final static int SESSION_ID_FRIEND_REQUEST = 100;
    public final static String SESSION_TITLE_FRIEND_REQUEST = "好友通知";
    public final static int SESSION_ID_GROUP_REQUEST_SESSION = 200;
    public final static String SESSION_TITLE_GROUP_REQUEST = "群组通知";

    public static final int USER_BOOK_STATUS_ADD = 1;
    public static final int USER_BOOK_STATUS_DELETE = 2;

    public static final int ROOM_PRIVACY_PRIVATE = 1;
    public static final int ROOM_PRIVACY_PUBLIC = 2;

    public static final int ROOM_ADMIN_LEVEL_MANAGER = 1;
    public static final int ROOM_ADMIN_LEVEL_MASTER = 2;

    public static final int APP_ENTRY_TYPE_HOME = 1;
    public static final int APP_ENTRY_TYPE_GROUP = 2;

    public static final int TOPIC_NORMAL_TYPE = 0;
    public static final int TOPIC_HOT_TYPE = 1;

    public static final byte DEVICE_TYPE_UNKNOWN = (byte) 0x00;
    public static final byte DEVICE_TYPE_WEB = (byte) 0x01;
    public static final byte DEVICE_TYPE_IOS = (byte) 0x02;
    public static final byte DEVICE_TYPE_ANDROID = (byte) 0x03;
    public static final byte DEVICE_TYPE_WINDOWSPHONE = (byte) 0x04;
    public static final byte DEVICE_TYPE_OPENAPI = (byte) 0x05;

    public static final byte GENDER_MALE = 0x01;
    public static final byte GENDER_FEMALE = 0x00;
    /**
     * 0xFF does not fit a signed byte, so the cast yields -1. A byte compared with this constant
     * matches, while a comparison against the int 255 never does.
     */
    public static final byte GENDER_UNKNOWN = (byte) 0xFF;

    public static final byte REGION_TYPE_PROVENCE = (byte) 0x01;
    public static final byte REGION_TYPE_CITY = (byte) 0x02;
    public static final byte REGION_TYPE_AREA = (byte) 0x03;

    public static final byte VERIFY_CODE_TYPE_PUBLIC = (byte) 0x01;
    public static final byte VERIFY_CODE_TYPE_EXTERNAL = (byte) 0x02;
    public static final byte VERIFY_CODE_TYPE_INNER = (byte) 0x03;

    public static final short APP_TYPE_FIX = (short) 0x01;
    public static final short APP_TYPE_EXT = (short) 0x02;
    public static final short APP_TYPE_PLUGIN = (short) 0x03;

    public static final int APP_STATUS_APP = 1;
    public static final int APP_STATUS_SMS = 2;
    public static final int APP_STATUS_NONE = 3;

    public static final int SUB_APP_ACTION_TYPE_COMMAND = 1;
    public static final int SUB_APP_ACTION_TYPE_URL = 2;

    public static final int IMAGE_TYPE_URL = 0;
    public static final int IMAGE_TYPE_PATH = 1;

    public static final int PUSH_SOURCE_PUSH=0;
    public static final int PUSH_SOURCE_GET = 1;
    public static final int PUSH_DB_SAVE_COUNT = 500;
    public static final int PUSH_GET_PAGE_SIZE = 200;
    /**
     * 300 × 1000 = 300000; read as milliseconds, that is five minutes.
     */
    public static final int PUSH_INTERVAL = 300 * 1000;
}
