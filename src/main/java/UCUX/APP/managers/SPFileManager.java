/*
 * Holds string constants that name a settings file, the keys inside it and the prefixes for
 * per-user files and keys. Constants ending in _PRE are prefixes whose values end in an
 * underscore, so whatever is appended to them stays separated. The class has only constants and no
 * methods.
 */
package UCUX.APP.managers;

public class SPFileManager {
	// 通用配置信息文件
	public static final String PB_FILE_NAME = "pb_xml";
	// 用于存放推送设备码
	public static final String PB_KEY_PUSH_TOKEN = "device_push_token";
	// 用于存放最后登录的UUID
	public static final String PB_KEY_LAST_LOGIN_UUID = "last_login_uuid";
	// 下载apk的ID值
	public static final String PB_DOWNLOAD_ID = "down_load_apk_id";
	// 保存版本号
	public static final String PB_KEY_APP_VERSION = "app_version";
	// 最后一次APP启动时使用的环境
	public static final String PB_KEY_LAST_APP_ENV = "last_login_env";
	// 存理最后登录成功的用户名
	public static final String PB_KEY_LAST_USER_CODE = "last_login_usercode";
	public static final String PB_KEY_LAST_USER_PSD = "last_login_psd";
	//第一次运行标记
	public static final String PB_KEY_FIRST_RUN_APP = "first_run_app";


	/** policy begin **/
	public static final String POLICY_FILENAME_PRE = "user_policy_";
	public static final String POLICY_KEY_VALUE_LIST_PRE = "policy_value_list_";
	public static final String POLICY_KEY_MEMEBER_TYPE_PRE = "policy_memeber_type_";
	public static final String POLICY_KEY_GROUP_PERMISSION_PRE = "policy_group_permission_";
	public static final String POLICY_KEY_GROUP_TYPE_PRE = "policy_group_type_";
	public static final String POLICY_KEY_USER_BOOK_PRE = "policy_user_book_";
	public static final String POLICY_KEY_RECOMMAND_ROOM_PRE = "policy_recommand_room_";
	public static final String POLICY_KEY_USER_ADDRESS_PRE = "policy_user_address_";
	/** policy end **/

	/** 用户本地覆盖式存储begin**/
	public static final String USER_FILE_NAME_PRE = "user_cache_";
	public static final String USER_KEY_FIRST_LOAD_DATA_PRE = "user_first_load_data_";
	public static final String USER_KEY_LAST_LOGIN_DATE_PRE = "user_last_login_date_";
	public static final String USER_MSG_SETTING_PRE = "user_msg_setting_data_";
	public static final String USER_RECOMMAND_ROOM_PRE = "user_recommand_room_data_";
	public static final String USER_APP_DATA_PRE = "app_data_";
	public static final String USER_BOOK_FIRST_UPLOAD_FLAG ="user_book_first_upload_flag_";//通讯录第一次上传
	

	/** 用户本地覆盖式存储end**/

}
