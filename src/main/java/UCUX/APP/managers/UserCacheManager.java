/*
 * Every accessor opens the user's file through sp(uid) and uses a key made of a SPFileManager
 * prefix plus the uid. Objects and lists are stored as fastjson strings and parsed back on read.
 * Writes use commit(), which writes synchronously, so each setter blocks its thread until the file
 * is written.
 */
package UCUX.APP.managers;

import UCUX.APP.UXApp;

import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.RELATION.UserMsgSetting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Per-user values kept across runs, one preferences file per user ("user_cache_" + uid, the file
 * AppDataManager keeps its data in), keys from SPFileManager.
 */
public class UserCacheManager {

    private static SharedPreferences sp(long uid) {
        // MODE_PRIVATE keeps the file to this app, and the file name differs per uid, so users'
        // values sit in separate files.
        return UXApp.instance().getSharedPreferences(SPFileManager.USER_FILE_NAME_PRE + uid, Context.MODE_PRIVATE);
    }

    /** True until the first full data load of this user is done (setFirstLoadValue(uid, false)). */
    public static boolean isFirstLoadData(long uid) {
        return sp(uid).getBoolean(SPFileManager.USER_KEY_FIRST_LOAD_DATA_PRE + uid, true);
    }

    public static void setFirstLoadValue(long uid, boolean first) {
        // Pass false once the first full load is done; until then the default true is read.
        sp(uid).edit().putBoolean(SPFileManager.USER_KEY_FIRST_LOAD_DATA_PRE + uid, first).commit();
    }

    /** Time (ms) of the user's last login, 0 if never. */
    public static long getLastLoginDate(long uid) {
        return sp(uid).getLong(SPFileManager.USER_KEY_LAST_LOGIN_DATE_PRE + uid, 0L);
    }

    public static void setLastLoginDate(long uid) {
        // The current time is stored rather than a value passed in.
        sp(uid).edit().putLong(SPFileManager.USER_KEY_LAST_LOGIN_DATE_PRE + uid, System.currentTimeMillis()).commit();
    }

    /** Null until a setting was saved. */
    public static UserMsgSetting loadUserMsgSetting(long uid) {
        String json = sp(uid).getString(SPFileManager.USER_MSG_SETTING_PRE + uid, null);
        // An empty stored string is treated like a missing one and gives null.
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, UserMsgSetting.class);
    }

    public static void saveUserMsgSetting(long uid, UserMsgSetting setting) {
        sp(uid).edit().putString(SPFileManager.USER_MSG_SETTING_PRE + uid, JSON.toJSONString(setting)).commit();
    }

    /** Null until rooms were saved. */
    public static List<Room> getRecommandRooms(long uid) {
        String json = sp(uid).getString(SPFileManager.USER_RECOMMAND_ROOM_PRE + uid, null);
        // The stored JSON array is parsed into Room objects, and an empty string gives null.
        return TextUtils.isEmpty(json) ? null : JSON.parseArray(json, Room.class);
    }

    public static void setRecommandRooms(long uid, List<Room> rooms) {
        sp(uid).edit().putString(SPFileManager.USER_RECOMMAND_ROOM_PRE + uid, JSON.toJSONString(rooms)).commit();
    }

    /** Whether the next address book upload is the user's first one; true until it succeeded. */
    public static boolean getUserBookUploadFlag(long uid) {
        return sp(uid).getBoolean(SPFileManager.USER_BOOK_FIRST_UPLOAD_FLAG + uid, true);
    }

    public static void setUserBookFirstUploadFlag(long uid, boolean first) {
        // Passing false after the first successful upload is what makes getUserBookUploadFlag
        // return false from then on.
        sp(uid).edit().putBoolean(SPFileManager.USER_BOOK_FIRST_UPLOAD_FLAG + uid, first).commit();
    }
}
