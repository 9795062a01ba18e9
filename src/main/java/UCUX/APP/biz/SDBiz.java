/*
 * Reads and writes AppSD message-list entries in the local database reached through DBManager's
 * DAO session, and builds the paged URL that fetches initial group entries. Server lists pass
 * through saveGroupSDApiModels or saveAppSDs, which merge local state into the incoming rows
 * before storing them. The query methods filter stored rows by SDType, follow status and group
 * BID. getAppSdListCanSend also checks with ContactsBiz whether the user may post in each group.
 */
package UCUX.APP.biz;

import UCUX.APP.managers.DBManager;

import UXBL.DROID.DAO.AppSDDao;
import UXBL.DROID.DAO.GroupsDao;
import UXBL.DROID.ENUM.MPFollowStatus;
import UXBL.DROID.ENUM.SDType;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.INFO.GroupSDApiModel;
import UXBL.DROID.MODEL.RELATION.Groups;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import self.lucio.tools.DateFormater;

/**
 * 消息列表相关操作
 *
 */
public class SDBiz {
    /**
     * 获取SD的查看页面尺寸
     */
    public static final int PAGE_SIZE_SD = 200;

    /**
     * 获取获取初始AppSD的URL
     */
    public static String getInitGroupSDs(int pageSize, int pageIndex) {
        // Uses the SNS prefix; with PAGE_SIZE_SD and page 0 the query part is
        // "pageSize=200&pageIndex=0".
        String relateUrl = String.format("/Sns/GetInitGroupSDs?pageSize=%d&pageIndex=%d", pageSize, pageIndex);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    /**
     * 保存应用消息联系人(已存在的记录保留本地的消息描述、时间、提醒、未读数和排序后再更新存储）
     */
    public static void saveAppSDs(List<AppSD> response) {
        // A null or empty list writes nothing.
        if (response == null || response.size() <= 0)
            return;
        AppSDDao sdDao = DBManager.instance().getDaoSession().getAppSDDao();
        // When the table is empty, rows are bulk-inserted; a row with no description and either no
        // date or a date before MIN_DATE gets the default description first.
        if (sdDao.count() <= 0) {
            // 首次保存时，为没有消息的SD设置默认描述
            for (AppSD appSD : response) {
                if (TextUtils.isEmpty(appSD.getDesc())
                        && (appSD.getDate() == null || appSD.getDate().before(DateFormater.MIN_DATE)))
                    appSD.setDesc("暂未有新的消息");
            }
            sdDao.insertInTx(response);
        } else {
            // Runs one lookup per incoming row by SDID; when a local row exists, its description,
            // date, reminder, unread count and SNO overwrite the server values, so a refresh only
            // changes the other fields.
            for (AppSD appSD : response) {
                List<AppSD> querySds = sdDao.queryBuilder().where(AppSDDao.Properties.SDID.eq(appSD.getSDID())).limit(1).list();
                if (querySds != null && querySds.size() > 0) {
                    AppSD temp = querySds.get(0);
                    appSD.setDesc(temp.getDesc());
                    appSD.setDate(temp.getDate());
                    appSD.setSDWarn(temp.getSDWarn());
                    appSD.setUnReadCnt(temp.getUnreadCnt());
                    appSD.setSNO(temp.getSNO());
                }
            }
            sdDao.insertOrReplaceInTx(response);
        }
    }

    /**
     * 保存SD,及其它相关信息
     */
    public static void saveGroupSDApiModels(List<GroupSDApiModel> datas) {
        if (datas == null || datas.size() == 0)
            return;
        // Both lists keep the input order, and the AppSD rows are merged and saved before the
        // Groups rows are replaced.
        List<AppSD> sds = new ArrayList<>(datas.size());
        List<Groups> groups = new ArrayList<>(datas.size());
        for (GroupSDApiModel model : datas) {
            sds.add(model.getSD());
            groups.add(model.getGroup());
        }
        saveAppSDs(sds);
        GroupsDao groupsDao = DBManager.instance().getDaoSession().getGroupsDao();
        groupsDao.insertOrReplaceInTx(groups);
    }


    /**
     * 获取有效的用户应用消息列表
     */
    public static List<AppSD> getUxAppSDs() {
        AppSDDao sdDao = DBManager.instance().getDaoSession().getAppSDDao();
        // Selects rows that are not MP, plus MP rows followed by the user.
        List<AppSD> sds = sdDao.queryBuilder()
                .whereOr(AppSDDao.Properties.SDType.notEq(SDType.MP.getValue())
                        , AppSDDao.Properties.FollowST.eq(MPFollowStatus.FollowBySelf.getValue())
                ).list();
        for (Iterator<AppSD> iterator = sds.iterator(); iterator.hasNext(); ) {
            AppSD sd = iterator.next();
            // PM and MP rows with an empty description are removed, so conversations without a
            // message are hidden; other types stay even when empty.
            if (sd.getSDType() == SDType.PM.getValue() || sd.getSDType() == SDType.MP.getValue()) {
                if (TextUtils.isEmpty(sd.getDesc()))
                    iterator.remove();
            }
        }
        return sds;
    }

    /**
     * 获取有效的系统消息列表
     */
    public static List<AppSD> getMsgAppSDs() {
        AppSDDao sdDao = DBManager.instance().getDaoSession().getAppSDDao();
        return sdDao.queryBuilder()
                .where(AppSDDao.Properties.SDType.eq(SDType.MP), AppSDDao.Properties.FollowST.eq(MPFollowStatus.FollowBySys.getValue())).list();
    }

    /**
     * 获取信息群SD列表
     */
    public static List<AppSD> getInfoAppSDs() {

        AppSDDao sdDao = DBManager.instance().getDaoSession().getAppSDDao();
        return sdDao.queryBuilder()
                .where(AppSDDao.Properties.SDType.eq(SDType.Info.getValue()))
                .list();
    }

    /*
    * 根据群ID列表， 批量获得群消息
    * */
    public static List<AppSD> getInfoAppSDs(List<Long> lstGid) {
        // Returns null, not an empty list, for null or empty input, so callers must check for
        // null.
        if (lstGid == null || lstGid.size() == 0)
            return null;

        AppSDDao sdDao = DBManager.instance().getDaoSession().getAppSDDao();
        // Matches Info rows whose BID is any of the given group ids.
        List<AppSD> lstData = sdDao.queryBuilder()
                .where(AppSDDao.Properties.SDType.eq(SDType.Info.getValue()), AppSDDao.Properties.BID.in(lstGid))
                .list();

        return lstData;
    }

    //-------------------本地数据库读写----------------BEGIN
    public static List<AppSD> getSDListLocal() {
        AppSDDao companyDao = DBManager.instance().getDaoSession().getAppSDDao();
        return companyDao.loadAll();
    }

    /**
     * Replaces the whole table: every stored row is deleted before the given list is inserted.
     */
    public static void saveSDList(List<AppSD> datas, long userid) {
        AppSDDao companyDao = DBManager.instance().getDaoSession().getAppSDDao();
        companyDao.deleteAll();
        companyDao.insertInTx(datas);
    }

    public static void insertSD(AppSD data) {
        AppSDDao companyDao = DBManager.instance().getDaoSession().getAppSDDao();
        companyDao.insert(data);
    }

    public static void deleteAPPSDbyUID(long BID, long SDTYPE) {
        // Both values are longs, so the concatenated SQL holds only numeric literals; every row
        // matching BID and SDTYPE is deleted.
        String sql = "delete from APP_SD where BID = " + BID
                + " and SDTYPE = " + SDTYPE;
        AppSDDao sdDao = DBManager.instance().getDaoSession().getAppSDDao();
        sdDao.getDatabase().execSQL(sql);
    }

    public static void delete(AppSD data) {
        AppSDDao companyDao = DBManager.instance().getDaoSession().getAppSDDao();
        companyDao.delete(data);
    }
    //-------------------本地数据库读写----------------END

    /**
     * 查询PM及MP类型的SD列表
     */
    public static List<AppSD> getPMGroupSds() {
        AppSDDao sdDao = DBManager.instance().getDaoSession().getAppSDDao();
        return sdDao.queryBuilder()
                .whereOr(
                        AppSDDao.Properties.SDType.eq(SDType.PM)
                        , AppSDDao.Properties.SDType.eq(SDType.MP)
                ).list();
    }

    /**
     * 获取可以发表消息的用户组群SD列表
     */
    public static List<AppSD> getAppSdListCanSend(int infoType) {
        // Returns an empty list, never null, when there are no Info rows or no group allows
        // posting infoType.
        List<AppSD> lstInfoSd = getInfoAppSDs();
        List<AppSD> lstRtn = new ArrayList<>();
        if (lstInfoSd == null || lstInfoSd.size() <= 0)
            return lstRtn;
        for (AppSD item : lstInfoSd) {
            if (ContactsBiz.canSendInfoInGroup(item.getBID(), infoType)) {
                lstRtn.add(item);
            }
        }
        return lstRtn;
    }

    /**
     * 根据GID获取信息群的SD
     */
    public static AppSD getAppSDByGid(long gid) {
        AppSDDao sdDao = DBManager.instance().getDaoSession().getAppSDDao();
        // unique() returns null when no row matches, and throws when more than one Info row has
        // this BID.
        return sdDao.queryBuilder()
                .where(
                        AppSDDao.Properties.SDType.eq(SDType.Info)
                        , AppSDDao.Properties.BID.eq(gid)
                ).unique();
    }


}
