/*
 * Reads and writes app-wide flags and last-login details in one private preferences file,
 * "pb_xml". Each getter supplies a default for an absent key. Each setter writes one key through
 * apply, except isNewVersion, which uses commit. Callers use these values for first-run handling,
 * version-upgrade detection and restoring the last account and environment. logout resets only the
 * stored UID.
 */
package UCUX.APP.managers;

import UCUX.APP.UXApp;

import UXBL.DROID.MODEL.PB.AppEnv;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import self.lucio.component.utils.CommonUtil;

public class InitialManager {
    public static final String TAG = "InitialLoader";


    /**
     * Defaults to true, so a fresh install reads as a first run until setFirstAppValue(false) is
     * called.
     */
    public static boolean isFirstRunApp() {
        SharedPreferences sp = UXApp.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);

        boolean isFirst = sp.getBoolean("first_run_app", true);
        Log.d(TAG, "第一次使用APP：" + isFirst);

        return isFirst;
    }

    public static void setFirstAppValue(boolean isFirst) {
        SharedPreferences sp = UXApp.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("first_run_app", isFirst);
        Log.d(TAG, "更改第一次使用APP标记值：" + isFirst);

        edit.apply();
    }

    /**
     * Returns true when no version is stored or when the stored one compares lower than the
     * running one. isWriteCache is only a request: an equal stored version cancels the write. An
     * absent, lower or higher stored version is overwritten with the current name when the flag is
     * true.
     */
    public static boolean isNewVersion(boolean isWriteCache) {
        boolean isNew = false;

        SharedPreferences sp = UXApp.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);

        String versionNameCache = sp.getString("app_version", "");
        String curVersionName = CommonUtil.getAppVersionName(UXApp.instance());

        if (TextUtils.isEmpty(versionNameCache)) {
            Log.d(TAG, "本地无版本号数据记录，视为刚安装App，则为新版本");
            isNew = true;
        } else {
            // A negative result from compareVersion(cache, current) is taken to mean the cache is
            // older. A positive result leaves isNew false.
            int compareValue = CommonUtil.compareVersion(versionNameCache, curVersionName);
            if (compareValue < 0) {
                Log.d(TAG, "本地缓存版本 < App版本");
                isNew = true;
            } else if (compareValue == 0) {
                isWriteCache = false;
                Log.d(TAG, "本地缓存版本 = App版本");
            }
        }

        if (isWriteCache) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("app_version", curVersionName);
            // commit writes synchronously, so the new version is stored before this method
            // returns, unlike the apply calls elsewhere in this class.
            edit.commit();

            Log.d(TAG, "缓存版本号到本地文件：" + curVersionName);

        }

        return isNew;
    }

    /**
     * Sentinel for "no logged-in user". logout writes it, and callers can pass it as defValue to
     * getLastLoginUID.
     */
    public static final long NO_LAST_LOGIN_UID = -1l;

    public static long getLastLoginUID(long defValue) {
        SharedPreferences sp = UXApp.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        long uid = sp.getLong("last_login_uuid", defValue);

        return uid;
    }

    public static void setLastLoginUID(long UID) {
        SharedPreferences sp = UXApp.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong("last_login_uuid", UID);
        edit.apply();
    }

    public static String getLastLoginUserCode() {
        SharedPreferences sp = UXApp.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        String userCode = sp.getString("last_login_usercode", "");

        return userCode;
    }

    public static void setLastLoginUserCode(String usercode) {
        SharedPreferences sp = UXApp.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Null is stored as the empty string, which is also the getter's default, so a cleared
        // code reads the same as one never set.
        edit.putString("last_login_usercode", usercode == null ? "" : usercode);
        edit.apply();
    }

    public static String getLastLoginPsd() {
        SharedPreferences sp = UXApp.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        String userCode = sp.getString("last_login_psd", "");

        return userCode;
    }

    public static void setLastLoginPsd(String psd) {
        SharedPreferences sp = UXApp.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Same null-to-empty rule as the user code, so getLastLoginPsd never returns null.
        edit.putString("last_login_psd", psd == null ? "" : psd);
        edit.apply();
    }

    public static AppEnv.AppEnvType getLastLoginAppEnv() {
        SharedPreferences sp = UXApp.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        // With no stored value, the PRD environment's numeric value is used, so the result is PRD
        // until setLastLoginAppEnv runs.
        return AppEnv.AppEnvType.valueOf(sp.getInt("last_login_env", AppEnv.AppEnvType.PRD.getValue()));
    }

    public static void setLastLoginAppEnv(AppEnv.AppEnvType appEnvType) {
        SharedPreferences sp = UXApp.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("last_login_env", appEnvType.getValue());
        edit.apply();
    }

    /**
     * False until setShowedQuickHelp runs. No method here writes false, so within this class the
     * flag only moves one way.
     */
    public static boolean haveShowedQuickHelp() {
        SharedPreferences sp = UXApp.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        boolean isShowed = sp.getBoolean("is_show_quick_help", false);

        return isShowed;
    }

    public static void setShowedQuickHelp() {
        SharedPreferences sp = UXApp.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("is_show_quick_help", true);
        edit.apply();
    }

    public static String getPushToken() {
        SharedPreferences sp = UXApp.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        String token = sp.getString("device_push_token", "");

        return token;
    }

    public static void setPushToken(String token) {
        SharedPreferences sp = UXApp.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("device_push_token", token);
        edit.apply();
    }

    /**
     * Sentinel that getDownloadApkId returns when no id has been stored.
     */
    public static final long NO_DOWNLOAD_APK_TASTK_ID = -1;

    public static long getDownloadApkId() {
        SharedPreferences sp = UXApp.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        long id = sp.getLong("down_load_apk_id", NO_DOWNLOAD_APK_TASTK_ID);

        return id;
    }

    public static void setDownloadApkId(long id) {
        SharedPreferences sp = UXApp.instance().getSharedPreferences("pb_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong("down_load_apk_id", id);
        edit.apply();
    }

    /**
     * Only the UID is reset; the user code, password, environment and other keys stay stored.
     */
    public static void logout() {
        setLastLoginUID(NO_LAST_LOGIN_UID);
    }
}
