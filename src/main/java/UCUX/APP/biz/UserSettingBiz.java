/*
 * Keeps the user's settings in step between a server endpoint, a local database table and a
 * per-user cached UserMsgSetting. Every fetch path (callback, blocking, or EventBus) passes the
 * server list through a replace-all step that empties the table, inserts the new rows and rebuilds
 * the cached message setting. Readers take that cached object and fall back to converting the
 * table rows. Local edits go the other way: getUnequalUserSettings turns two UserMsgSetting
 * objects into changed key/value rows, which getSaveUserSettingsRequest sends as a JSON POST body.
 */
package UCUX.APP.biz;

import UCUX.APP.UXApp;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.UserCacheManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;

import UXBL.DROID.DAO.UserSettingDao;
import UXBL.DROID.MODEL.RELATION.UserMsgSetting;
import UXBL.DROID.MODEL.RELATION.UserSetting;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.simple.eventbus.EventBus;

public class UserSettingBiz {

    public static final long PUSH_LAST_MAX_ID_VALUE = 1;

    public static final long PUSH_IS_FIRST_GET_VALUE = 2;

    public static final String PUSH_LAST_MAX_ID_KEY = "PUSH_LAST_MAX_ID";

    public static final String PUSH_IS_FIRST_GET_KEY = "PUSH_IS_FIRST_GET";



    /**
     * Setting keys that userSettingsToUserMsgSetting reads and getUnequalUserSettings writes. They
     * must match the keys the server returns, because the conversion skips any key it does not
     * know.
     */
    public static final String RV_TIME_FROM = "RvMsgTimeFrom";
    public static final String RV_TIME_TO = "RvMsgTimeTo";
    public static final String RV_STRANGER_MSG = "rvStrangerMsg";


    /**
     * These keys are not mapped into UserMsgSetting, so they can only be reached one key at a
     * time, for example through getFromDB.
     */
    public static final String IsHideTelToStranger = "IsHideTelToStranger";
    public static final String FIND_BY_ADDR_BOOK = "IsFindByAddrBook";
    public static final String MATCH_ADDR_BOOK = "IsMatchAddrBook";

    /**
     * Boolean keys; each maps to the matching UserMsgSetting flag through getBooleanValue.
     */
    public static final String ALL_DAY = "IsAllDay"; //全天
    public static final String ALLOW_NOTIFI = "IsAllowNotifi"; //允许通知
    public static final String ALLOW_VOICE = "IsAllowVoice"; //允许声音
    public static final String ALLOW_VIBRA = "IsAllowVibra"; //允许震动



    /**
     * Both URLs are built by PBBiz.getBaseCompleteUrl with the same flag, and only the path
     * differs.
     */
    public static String getUserSettingGetUrl() {
        return PBBiz.getBaseCompleteUrl("/User/GetUserSetting", true);
    }

    public static String getUserSettingSaveUrl() {
        return PBBiz.getBaseCompleteUrl("/User/SetUserSetting", true);
    }


    /**
     * Builds the request but does not enqueue it; the caller must add it to a queue. On success,
     * handAsyncResult stores the list before successListener is called, so the listener sees the
     * table and cache already updated. Errors reach only listener, and local data is left
     * unchanged.
     */
    public static Request<?> getUserSettingsRequestAsync(final PBBiz.OnBizSuccessListener<List<UserSetting>> successListener, Response.ErrorListener listener){
        String url = getUserSettingGetUrl();
        APIListTRequest<UserSetting> request = new APIListTRequest<UserSetting>(url, null, UserSetting.class, new Response.Listener<List<UserSetting>>() {
            @Override
            public void onResponse(List<UserSetting> settings) {
                handAsyncResult(settings);
                successListener.onBizSuccessBack(settings);
            }
        }, listener);
        return request;
    }


    /**
     * Blocks on future.get() until Volley delivers the result, so it must not run on the thread
     * that delivers Volley responses. A failed request throws ExecutionException before
     * handAsyncResult runs, so nothing local changes.
     */
    public static List<UserSetting> getUserSettingsSync() throws InterruptedException, ExecutionException {
        String url = getUserSettingGetUrl();
        RequestFuture<List<UserSetting>> future = RequestFuture.newFuture();
        APIListTRequest<UserSetting> request = new APIListTRequest<UserSetting>(url, null, UserSetting.class, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        List<UserSetting> settings = future.get();
        handAsyncResult(settings);
        return settings;
    }

    /**
     * Enqueues the request itself and reports through EventBus instead of a callback: subscribers
     * tagged "volley_response" receive the UserMsgSetting that describes local state after the
     * update.
     */
    public static void getUserMsgSettingsAsync(Response.ErrorListener listener){
        String url = getUserSettingGetUrl();
        APIListTRequest<UserSetting> request = new APIListTRequest<UserSetting>(url, null, UserSetting.class, new Response.Listener<List<UserSetting>>() {
            @Override
            public void onResponse(List<UserSetting> settings) {
                UserMsgSetting userMsgSetting = handAsyncResult2(settings);
                EventBus.getDefault().post(userMsgSetting, "volley_response");
            }
        }, listener);
        VolleyUtil.start(UXApp.instance(), request);
    }

    /**
     * Replaces the whole table with settings and refreshes the cached UserMsgSetting for the
     * current UID. A null or empty list leaves the table as it is but caches a default
     * UserMsgSetting.
     */
    private static void handAsyncResult(List<UserSetting> settings){

        if(settings != null && settings.size() > 0) {
            UserSettingDao userSettingDao = DBManager.instance().getDaoSession().getUserSettingDao();
            // The snapshot is taken before deleteAll, so the old rows can be put back if the
            // insert or the caching fails.
            List<UserSetting> caceSettings = userSettingDao.loadAll();
            userSettingDao.deleteAll();
            try {
                userSettingDao.insertInTx(settings);
                UserMsgSetting userMsgSetting = userSettingsToUserMsgSetting(settings);
                UserCacheManager.saveUserMsgSetting(AppDataManager.instance().getUID(), userMsgSetting);
            }catch (Exception e){
                // Puts back the rows from before deleteAll; this path writes nothing to the cache.
                userSettingDao.insertInTx(caceSettings);
            }
        }else{
            UserMsgSetting userMsgSetting = new UserMsgSetting();
            UserCacheManager.saveUserMsgSetting(AppDataManager.instance().getUID(), userMsgSetting);
        }
    }


    /**
     * Does the same replace-all as handAsyncResult, but returns the UserMsgSetting for the caller
     * to publish. On failure it rebuilds the object from the restored old rows. If there were no
     * old rows, it returns a default object without caching it.
     */
    private static UserMsgSetting handAsyncResult2(List<UserSetting> settings){

        UserMsgSetting userMsgSetting;
        if(settings != null && settings.size() > 0) {
            UserSettingDao userSettingDao = DBManager.instance().getDaoSession().getUserSettingDao();
            List<UserSetting> caceSettings = userSettingDao.loadAll();
            userSettingDao.deleteAll();
            try {
                userSettingDao.insertInTx(settings);
                userMsgSetting = userSettingsToUserMsgSetting(settings);
                UserCacheManager.saveUserMsgSetting(AppDataManager.instance().getUID(), userMsgSetting);
            }catch (Exception e){
                if(caceSettings != null && caceSettings.size() > 0) {
                    userSettingDao.insertInTx(caceSettings);
                    userMsgSetting = userSettingsToUserMsgSetting(caceSettings);
                    UserCacheManager.saveUserMsgSetting(AppDataManager.instance().getUID(), userMsgSetting);
                }else{
                    userMsgSetting = new UserMsgSetting();
                }
            }
        }else{
            userMsgSetting = new UserMsgSetting();
            UserCacheManager.saveUserMsgSetting(AppDataManager.instance().getUID(), userMsgSetting);
        }

        return userMsgSetting;
    }

    /**
     * Prefers the per-UID cache and converts the table rows only on a miss. Returns null when both
     * the cache and the table are empty, so callers must handle null.
     */
    public static UserMsgSetting getLocalUserMsgSetting(){
        UserMsgSetting userMsgSetting = UserCacheManager.loadUserMsgSetting(AppDataManager.instance().getUID());
        if(userMsgSetting == null){
            UserSettingDao userSettingDao = DBManager.instance().getDaoSession().getUserSettingDao();
            List<UserSetting> settings = userSettingDao.loadAll();
            if(settings != null && settings.size() > 0) {
                userMsgSetting = userSettingsToUserMsgSetting(settings);
            }
        }
        return userMsgSetting;
    }



    /**
     * Maps known keys onto a fresh UserMsgSetting. Unknown keys are skipped, and keys that are
     * absent keep UserMsgSetting's defaults. If a key appears twice, the later row wins. Example:
     * rows (IsAllDay, "true") and (RvMsgTimeFrom, "22:00") set isAllDay through getBooleanValue
     * and set rvMsgTimeFrom to the raw string "22:00".
     */
    private static UserMsgSetting userSettingsToUserMsgSetting(List<UserSetting> settings){

        UserMsgSetting userMsgSetting = new UserMsgSetting();

        for (UserSetting setting : settings) {
            if (ALL_DAY.equals(setting.getKey())) {
                userMsgSetting.setIsAllDay(setting.getBooleanValue());
            } else if (ALLOW_NOTIFI.equals(setting.getKey())) {
                userMsgSetting.setIsAllowNotifi(setting.getBooleanValue());
            } else if (ALLOW_VIBRA.equals(setting.getKey())) {
                userMsgSetting.setIsAllowVibra(setting.getBooleanValue());
            } else if (ALLOW_VOICE.equals(setting.getKey())) {
                userMsgSetting.setIsAllowVoice(setting.getBooleanValue());
            } else if (RV_TIME_FROM.equals(setting.getKey())) {
                userMsgSetting.setRvMsgTimeFrom(setting.getVal());
            } else if (RV_TIME_TO.equals(setting.getKey())) {
                userMsgSetting.setRvMsgTimeTo(setting.getVal());
            } else if (RV_STRANGER_MSG.equals(setting.getKey())) {
                userMsgSetting.setRvStrangerMsg(setting.getBooleanValue());
            }
        }

        return userMsgSetting;
    }


    /**
     * Returns one row, holding source's value, for each field where source differs from cache.
     * Booleans become "true" or "false" through String.valueOf. Returns null if either argument is
     * null, and an empty list when nothing differs. Example: source allows voice, cache does not,
     * and all else is equal, giving the single row (IsAllowVoice, "true").
     */
    public static List<UserSetting> getUnequalUserSettings(UserMsgSetting source, UserMsgSetting cache){
        List<UserSetting> ret = null;
        if(source != null && cache != null){
            ret = new ArrayList<UserSetting>();
            if(source.isIsAllDay() != cache.isIsAllDay()){
                ret.add(createUserSetting(ALL_DAY, String.valueOf(source.isIsAllDay())));
            }
            if(source.isIsAllowNotifi() != cache.isIsAllowNotifi()){
                ret.add(createUserSetting(ALLOW_NOTIFI, String.valueOf(source.isIsAllowNotifi())));
            }
            if(source.isIsAllowVibra() != cache.isIsAllowVibra()){
                ret.add(createUserSetting(ALLOW_VIBRA, String.valueOf(source.isIsAllowVibra())));
            }
            if(source.isIsAllowVoice() != cache.isIsAllowVoice()){
                ret.add(createUserSetting(ALLOW_VOICE, String.valueOf(source.isIsAllowVoice())));
            }

            // Precondition: source's time strings must be non-null because equals is called on
            // them. The cache's values may be null.
            if(!source.getRvMsgTimeFrom().equals(cache.getRvMsgTimeFrom())){
                ret.add(createUserSetting(RV_TIME_FROM, source.getRvMsgTimeFrom()));
            }
            if(!source.getRvMsgTimeTo().equals(cache.getRvMsgTimeTo())){
                ret.add(createUserSetting(RV_TIME_TO, source.getRvMsgTimeTo()));
            }
            if(source.isRvStrangerMsg() != cache.isRvStrangerMsg()){
                ret.add(createUserSetting(RV_STRANGER_MSG, String.valueOf(source.isRvStrangerMsg())));
            }

        }
        return ret;
    }




    /**
     * Builds a row that is not saved, with no settingID assigned. saveToDB writes only rows whose
     * ID is above zero, so use the three-argument overload for rows meant to be stored.
     */
    public static UserSetting createUserSetting(String key, String val){
        UserSetting setting = new UserSetting();
        setting.setKey(key);
        setting.setVal(val);
        return setting;
    }


    public static UserSetting createUserSetting(long settingID, String key, String val){
        UserSetting setting = createUserSetting(key, val);
        setting.setSettingID(settingID);
        return setting;
    }



    /**
     * Serializes the whole list with fastjson as the POST body and returns the request for the
     * caller to enqueue. Only an error listener is attached, and the local table is not touched.
     */
    public static Request<?> getSaveUserSettingsRequest(List<UserSetting> settings, Response.ErrorListener listener){
        String url = getUserSettingSaveUrl();
        String dataJson = JSON.toJSONString(settings);
        APIRequest request = new APIRequest(Request.Method.POST, url, dataJson, listener);
        return request;
    }


    /**
     * Takes the first row with the given key. When there is none, it returns a new unsaved row
     * holding defVal, so the result is not null but may not be stored.
     */
    public static UserSetting getFromDB(String key, String defVal){

        UserSettingDao userSettingDao = DBManager.instance().getDaoSession().getUserSettingDao();
        List<UserSetting> settings = userSettingDao.queryBuilder().where(UserSettingDao.Properties.Key.eq(key)).limit(1).list();
        if(settings != null && settings.size() > 0){
            return settings.get(0);
        }else{
            return createUserSetting(key, defVal);
        }
    }


    /**
     * Inserts the row, or replaces it by primary key. Null input, or a settingID of zero or less,
     * is ignored.
     */
    public static void saveToDB(UserSetting userSetting){
        if(userSetting != null && userSetting.getSettingID() > 0) {
            UserSettingDao userSettingDao = DBManager.instance().getDaoSession().getUserSettingDao();
            userSettingDao.insertOrReplace(userSetting);
        }
    }

}
