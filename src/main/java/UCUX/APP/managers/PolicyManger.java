/*
 * Limits how often each kind of per-user data is refreshed, storing the time of its last update in
 * a preferences file named after the uid. A caller asks isUpdateX(uid) before refetching and calls
 * setXTime(uid) after fetching. The check answers true when no time is stored, when more than the
 * interval has passed, or when reading fails. clearPolicy wipes every stored time for one user.
 */
package UCUX.APP.managers;

import UCUX.APP.UXApp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class PolicyManger {

    /**
     * 1000*60*60*23 = 82,800,000 ms, or 23 hours. The product fits in int before being widened to
     * long.
     */
    public static final long POLICY_TIME_1DAY = 1000 * 60 * 60 * 23;
    /**
     * 1000*60*59 = 3,540,000 ms, or 59 minutes; in this class only the user address check uses it.
     */
    private static final long POLICY_TIME_1HOUR = 1000 * 60 * 59;

    /**
     * Each uid gets its own file, so clearPolicy for one user leaves the others untouched; the
     * keys carry the uid as well.
     */
    private static String getFileName(long uid) {
        return "user_policy_" + uid;
    }

    private static String getValueListKey(long uid) {
        return "policy_value_list_" + uid;
    }

    private static String getGroupTypeKey(long uid) {
        return "policy_group_type_" + uid;
    }

    private static String getMemberTypeKey(long uid) {
        return "policy_memeber_type_" + uid;
    }


    private static String getUserAddressKey(long uid) {
        return "policy_user_address_" + uid;
    }

    private static String getGroupPermissionKey(long uid) {
        return "policy_group_permission_" + uid;
    }

    public static String getRecommandRoomKey(long uid) {
        return "policy_recommand_room_" + uid;
    }

    public static String getUserBookKey(long uid) {
        return "policy_user_book_" + uid;
    }

    public static boolean isUpdateValueList(long uid) {
        return checkTime(uid, getValueListKey(uid), POLICY_TIME_1DAY);
    }

    public static boolean isUpdateRecommandRoom(long uid) {
        return checkTime(uid, getRecommandRoomKey(uid), POLICY_TIME_1DAY);
    }

    public static boolean isUpdateUserBook(long uid) {
        return checkTime(uid, getUserBookKey(uid), POLICY_TIME_1DAY);
    }

    public static void setValueListTime(long uid) {
        setTime(uid, getValueListKey(uid));
    }


    public static boolean isUpdateGroupType(long uid) {
        return checkTime(uid, getGroupTypeKey(uid), POLICY_TIME_1DAY);
    }

    public static void setGroupTypeTime(long uid) {
        setTime(uid, getGroupTypeKey(uid));
    }


    public static boolean isUpdateMemberType(long uid) {
        return checkTime(uid, getMemberTypeKey(uid), POLICY_TIME_1DAY);
    }

    public static void setMemberTypeTime(long uid) {
        setTime(uid, getMemberTypeKey(uid));
    }

    public static boolean isUpdateUserAddress(long uid) {
        return checkTime(uid, getUserAddressKey(uid), POLICY_TIME_1HOUR);
    }

    public static boolean isUpdateGroupPermission(long uid) {
        return checkTime(uid, getGroupPermissionKey(uid), POLICY_TIME_1DAY);
    }

    public static void setGroupPermissionTime(long uid) {
        setTime(uid, getGroupPermissionKey(uid));
    }

    public static void setUserAddressTime(long uid) {
        setTime(uid, getUserAddressKey(uid));
    }

    public static void setRecommandRoomTime(long uid) {
        setTime(uid, getRecommandRoomKey(uid));
    }

    public static void setUserBookTime(long uid) {
        setTime(uid, getUserBookKey(uid));
    }


    /**
     * Example with the 59-minute interval: a time stored at T reads as due at T+3,540,001 ms but
     * not at T+3,540,000, because the test is strictly greater. If the clock moves back below the
     * stored time, the difference is negative and the answer stays false until the clock catches
     * up.
     */
    private static boolean checkTime(long uid, String keyName, long interval) {
        try {
            SharedPreferences sp = UXApp.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
            // -1 marks a missing key and answers true, so the first check for any key always
            // reports an update is due.
            long lastTime = sp.getLong(keyName, -1);
            if (lastTime == -1) {
                return true;
            }

            long curTime = new Date().getTime();

            if (curTime - lastTime > interval) {
                return true;
            }

            return false;
        } catch (Exception e) {
            // Any failure while reading counts as due, so the caller refetches.
            return true;
        }
    }

    private static void setTime(long uid, String keyName) {
        SharedPreferences sp = UXApp.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Stores wall-clock time from Date, the same clock checkTime compares against.
        edit.putLong(keyName, new Date().getTime());
        edit.apply();
    }

    public static void clearPolicy(long uid) {
        SharedPreferences sp = UXApp.instance().getSharedPreferences(getFileName(uid), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.apply();
    }

}
