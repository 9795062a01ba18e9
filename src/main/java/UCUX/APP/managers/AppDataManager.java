/*
 * Process-wide holder of the logged-in user's app data, kept as one AppData object stored as JSON
 * in a per-user SharedPreferences file. loadCache finds the last login uid through InitialManager,
 * then reads and parses that user's JSON. It discards the data when the last login is more than 30
 * days old. saveCache writes the object back and records its uid as the last login. Every accessor
 * first calls checkData, so the first read in a process triggers loadCache lazily. Setters change
 * only memory; callers must call saveCache, or setUpdateVer with true, to persist.
 */
package UCUX.APP.managers;

import UCUX.APP.AppData;
import UCUX.APP.UXApp;
import UCUX.APP.biz.UserBiz;

import UXBL.DROID.MODEL.OTHER.AccessToken;
import UXBL.DROID.MODEL.OTHER.UpdateVer;
import UXBL.DROID.MODEL.PB.AppEnv;
import UXBL.DROID.MODEL.RELATION.User;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.Date;

/**
 * App程序数据管理
 */
public class AppDataManager {
    public static final String TAG = "AppDataManager";

    /**
     * Holder idiom: the JVM creates the single instance when instance() first touches Holder, and
     * class initialisation makes that lazy creation thread-safe.
     */
    private static class Holder {
        static final AppDataManager instance = new AppDataManager();
    }

    public static AppDataManager instance() {
        return Holder.instance;
    }

    /**
     * Cached profile for appData's uid; checkUser reloads it whenever the two uids differ.
     */
    private User user; //当前用户，在当前application走动是有效的
    private AppData appData; //程序中的数据封装

    /**
     * File and key both embed the uid, so each user's data sits apart; for example, uid 42 gives
     * file user_cache_42 and key app_data_42.
     */
    private static String getFileName(long uid) {
        return "user_cache_" + uid;
    }

    private static String getAppDataKey(long uid) {
        return "app_data_" + uid;
    }

    /**
     * 注销
     */
    public void logout() {
        // The cached user is not cleared here; checkUser replaces it once appData's uid no longer
        // matches.
        this.appData = new AppData();
        InitialManager.logout();
    }

    /**
     * 加载缓存数据
     *
     * @return 100:成功 -1:之前未登录过 -2:缓存数据为空 -3:不能解析缓存数据 -404:长时间未登录
     */
    public int loadCache() {
        Log.d(TAG, "loadCache");
        int result = 100;
        // -1L is passed in, and a return of -1 is read as never logged in.
        long uid = InitialManager.getLastLoginUID(-1L);
        if (uid == -1L) { //若之前未登录过，退出
            Log.d(TAG, "之前未登录过");
            this.appData = new AppData();
            return -1;
        }
        String fileName = getFileName(uid);
        String keyName = getAppDataKey(uid);
        Log.d(TAG, "fileName:" + fileName + "  keyName:" + keyName);
        SharedPreferences sp = UXApp.instance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String dataJson = sp.getString(keyName, "");
        // With no stored JSON, a fresh AppData still gets the last login's environment, so the
        // AppEnv-based getters have an environment to read.
        if (TextUtils.isEmpty(dataJson)) {
            this.appData = new AppData();
            this.appData.setAppEnv(AppEnv.instance(InitialManager.getLastLoginAppEnv())); //记录最近一次登录数据
            Log.d(TAG, "本地文件数据为空");
            return -2;
        }
        AppData tempData = JSON.parseObject(dataJson, AppData.class);
        if (tempData != null) {
            long lastLoginTime = UserCacheManager.getLastLoginDate(tempData.getUid());
            //超过30天未登录
            if (System.currentTimeMillis() - lastLoginTime > 30L * 24 * 60 * 60 * 1000) {
                //新的一次加载
                UserCacheManager.setFirstLoadValue(tempData.getUid(), true);
                this.appData = new AppData();
                this.appData.setAppEnv(AppEnv.instance(InitialManager.getLastLoginAppEnv())); //记录最近一次登录数据
                return -404;
            }
            this.appData = tempData;
            Log.d(TAG, "DataJson loaded, uid=" + this.appData.getUid());
        } else {
            // A null parse leaves appData as it was and reports -3.
            result = -3;
        }
        return result;
    }

    /**
     * 保持内存对象到本地文件，这个方法将覆盖原有内容
     */
    public void saveCache() {
        // checkData makes sure appData is loaded before its uid chooses the file.
        checkData();
        Log.d(TAG, "saveCache");
        String fileName = getFileName(this.appData.getUid());
        String keyName = getAppDataKey(this.appData.getUid());
        Log.d(TAG, "fileName:" + fileName + "  keyName:" + keyName);
        SharedPreferences sp = UXApp.instance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String dataJson = JSON.toJSONString(this.appData);
        editor.putString(keyName, dataJson);
        // apply writes to disk asynchronously, so the in-memory edit is visible at once but the
        // file may lag.
        editor.apply();
        // Only positive uids become the last login, so saving data with a uid of 0 or below leaves
        // the previously recorded uid in place.
        if (this.appData.getUid() > 0) { //若登录的uid不为零则记录下此uid作为最近一次登录的uid
            Log.d(TAG, "uid = " + this.appData.getUid());
            InitialManager.setLastLoginUID(this.appData.getUid());
        }
    }

    /**
     * Lazy load: the first accessor call in a process reads the cache; later calls find appData
     * non-null and skip it.
     */
    public void checkData() {
        if (this.appData == null) {
            loadCache();
        }
    }

    /**
     * 判断是否已经登录
     */
    public boolean isLogin() {
        checkData();
        return this.appData.getUid() > 0;
    }

    public long getUID() {
        checkData();
        return this.appData.getUid();
    }

    public String getToken() {
        checkData();
        return this.appData.getToken();
    }

    /**
     * Copies token, uid and ver from the access token and stamps the login time as now; nothing is
     * persisted until saveCache.
     */
    public void setAccessToken(AccessToken accessToken) {
        checkData();
        this.appData.setAccessToken(accessToken);
        this.appData.setToken(accessToken.getToken());
        this.appData.setUid(accessToken.getUID());
        this.appData.setVer(accessToken.getVer());
        this.appData.setLastLoginDate(new Date(System.currentTimeMillis()));
    }

    public AccessToken getAccessToken() {
        checkData();
        return this.appData.getAccessToken();
    }

    public UpdateVer getUpdateVer() {
        checkData();
        return this.appData.getVer();
    }

    public void setUpdateVer(UpdateVer ver, boolean saveCache) {
        checkData();
        this.appData.setVer(ver);
        if (saveCache) {
            saveCache();
        }
    }

    public void setAppEnv(AppEnv appEnv) {
        checkData();
        this.appData.setAppEnv(appEnv);
    }

    public void setUserCode(String userCode) {
        checkData();
        this.appData.setUserCode(userCode);
    }

    /**
     * Loads the local profile when none is cached or its uid differs. A missing profile becomes an
     * empty User, so getUser and getTel never see a null user.
     */
    private void checkUser() {
        if (user == null || this.appData.getUid() != user.getUID()) {
            user = UserBiz.getUserLocal(this.appData.getUid());
            if (user == null) {
                user = new User();
            }
        }
    }

    /**
     * Stores the user as given; if its uid differs from appData's, the next getUser swaps it for
     * the local profile.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        checkData();
        checkUser();
        return user;
    }

    public String getTel() {
        checkData();
        checkUser();
        return user.getTel();
    }

    /**
     * 获取用户的CODE,如果为空，则是没有设置过OA
     */
    public String getUserCode() {
        checkData();
        return this.appData.getUserCode();
    }

    public String getPassword() {
        checkData();
        return this.appData.getPsd();
    }

    public void setPassword(String psd) {
        checkData();
        this.appData.setPsd(psd);
    }

    /**
     * The getters from here on read fields of appData's AppEnv, so that environment must be set.
     */
    public String getAppEnvDesc() {
        checkData();
        return this.appData.getAppEnv().getDesc();
    }

    public AppEnv.AppEnvType getAppEnvType() {
        checkData();
        return this.appData.getAppEnv().getEnvType();
    }

    public int getPushID() {
        checkData();
        return this.appData.getAppEnv().getPushID();
    }

    public String getPushKey() {
        checkData();
        return this.appData.getAppEnv().getPushKey();
    }

    public String getHXAppKey() {
        checkData();
        return this.appData.getAppEnv().getHXAppKey();
    }

    public String getBasePreUrl() {
        checkData();
        return this.appData.getAppEnv().getBasePreUrl();
    }

    public String getAuthPreUrl() {
        checkData();
        return this.appData.getAppEnv().getAuthPreUrl();
    }

    public String getMpPreUrl() {
        checkData();
        return this.appData.getAppEnv().getMpPreUrl();
    }

    public String getSnsPreUrl() {
        checkData();
        return this.appData.getAppEnv().getSnsPreUrl();
    }

    public String getInfoPreUrl() {
        checkData();
        return this.appData.getAppEnv().getInfoPreUrl();
    }

    public String getFBlogPreUrl() {
        checkData();
        return this.appData.getAppEnv().getFBlogPreUrl();
    }

    public String getPublicPreUrl() {
        checkData();
        return this.appData.getAppEnv().getPublicPreUrl();
    }

    public String getPMPreUrl() {
        checkData();
        return this.appData.getAppEnv().getPMPreUrl();
    }

    public String getCommentPreUrl() {
        checkData();
        return this.appData.getAppEnv().getCommentPreUrl();
    }

    public String getHelpPreUrl() {
        checkData();
        return this.appData.getAppEnv().getHelpPreUrl();
    }

    public String getFDPointUrl() {
        checkData();
        return this.appData.getAppEnv().getFDPointUrl();
    }

    public String getHDUrl() {
        checkData();
        return this.appData.getAppEnv().getHDUrl();
    }

    public String getShuoUrl() {
        checkData();
        return this.appData.getAppEnv().getShuoUrl();
    }

    public String getQuestionnaireUrl() {
        checkData();
        return this.appData.getAppEnv().getQuestionnaire();
    }

    public String getDBName() {
        checkData();
        Log.d(TAG, "dbname=" + this.appData.getDbName());
        return this.appData.getDbName();
    }

    public int getAppID() {
        checkData();
        return this.appData.getAppEnv().getAppID();
    }

    public String getAppSecret() {
        checkData();
        return this.appData.getAppEnv().getAppSecret();
    }
}
