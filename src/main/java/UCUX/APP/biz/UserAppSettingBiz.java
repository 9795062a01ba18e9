/*
 * Builds the settings API URLs and stores one UserAppSetting row per user, keyed to the current
 * UID from AppDataManager. The message preferences are kept as JSON in the row's content field.
 * getMsgSetting parses that JSON, and isEquals compares two parsed settings field by field.
 */
package UCUX.APP.biz;

import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;

import UXBL.DROID.DAO.UserAppSettingDao;
import UXBL.DROID.MODEL.RELATION.UserAppSetting;
import UXBL.DROID.MODEL.RELATION.UserMsgSetting;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class UserAppSettingBiz {
    public static String getAppSettingGetUrl(){
        String url = "/User/GetUserSetting?devType=%d";
        // The byte value 3 is formatted with %d, which gives devType=3 in the query.
        url = String.format(url, (byte) 3);
        return  PBBiz.getBaseCompleteUrl(url,true);
    }

    public static String getAppSettingSetUrl(){
        return PBBiz.getBaseCompleteUrl("/User/SetUserSetting",true);
    }

    /**
     * Returns the first row stored for the current UID, or null when there is none.
     */
    public static UserAppSetting getSettingLocal(){
        UserAppSettingDao addressDao = DBManager.instance().getDaoSession().getUserAppSettingDao();
        QueryBuilder<UserAppSetting> qb = addressDao.queryBuilder();
        List<UserAppSetting> data = qb.where(UserAppSettingDao.Properties.UserID.eq(AppDataManager.instance().getUID())).limit(1).list();

        return data != null && data.size() > 0 ?  data.get(0) : null;
    }

    public static void saveSetting(UserAppSetting appSetting){
        UserAppSettingDao addressDao = DBManager.instance().getDaoSession().getUserAppSettingDao();
        addressDao.insertOrReplace(appSetting);
    }
    /**
     * Deletes the current UID's rows before writing. One row per user remains only if appSetting
     * carries that same UID.
     */
    public static void saveSettingByClear(UserAppSetting appSetting){
        UserAppSettingDao addressDao = DBManager.instance().getDaoSession().getUserAppSettingDao();
        addressDao.queryBuilder().where(UserAppSettingDao.Properties.UserID.eq(AppDataManager.instance().getUID())).buildDelete().executeDeleteWithoutDetachingEntities();
        addressDao.insertOrReplace(appSetting);
    }

    /**
     * Null or empty content yields a default UserMsgSetting instead of being parsed. appSetting
     * itself must be non-null.
     */
    public static UserMsgSetting getMsgSetting(UserAppSetting appSetting){
        String jsonString = appSetting.getContent();
         return  TextUtils.isEmpty(jsonString) ? new UserMsgSetting(): JSON.parseObject(jsonString,UserMsgSetting.class);
    }

    /**
     * False when either side is null. Otherwise all five flags and both time strings must match.
     * equals is called on the source's times, so those must be non-null.
     */
    public static boolean isEquals(UserMsgSetting source,UserMsgSetting cache){
        return source != null && cache != null &&
              source.isIsAllowNotifi() == cache.isIsAllowNotifi()
              && source.isIsAllowVibra() == cache.isIsAllowVibra()
              && source.isIsAllowVoice() == cache.isIsAllowVoice()
              && source.isIsAllDay() == cache.isIsAllDay()
              && source.isShareLocation() == cache.isShareLocation()
              && source.getRvMsgTimeFrom().equals(cache.getRvMsgTimeFrom())
              && source.getRvMsgTimeTo().equals(cache.getRvMsgTimeTo());
    }
}
