/*
 * Keeps local greenDAO tables of group permissions, value lists, group types, member types, ads
 * and subject strings in step with server APIs, and answers queries against those tables. Each
 * remote kind has an async form and a sync form. The async form builds a Volley request whose
 * listener stores the result. The sync form queues the request itself and blocks on a
 * RequestFuture. After a successful reload, the matching refresh time is stamped through
 * PolicyManger for the current UID. Most reloads wipe the table and then insert, so a failed fetch
 * keeps the old rows while a successful empty fetch leaves the table empty.
 */
package UCUX.APP.biz;

import UCUX.APP.UXApp;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.PolicyManger;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.ApiException;
import UCUX.APP.network.PageRequest;
import UCUX.APP.network.PageSyncRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.DAO.ADDao;
import UXBL.DROID.DAO.GroupPermissionDao;
import UXBL.DROID.DAO.GroupTypeDao;
import UXBL.DROID.DAO.MemberTypeDao;
import UXBL.DROID.DAO.StringTableDao;
import UXBL.DROID.DAO.ValueListApiModelDao;
import UXBL.DROID.ENUM.ADType;
import UXBL.DROID.ENUM.StrTableType;
import UXBL.DROID.ENUM.ValueListType;
import UXBL.DROID.MODEL.OTHER.AD;
import UXBL.DROID.MODEL.OTHER.PageViewModel;
import UXBL.DROID.MODEL.OTHER.StringTable;
import UXBL.DROID.MODEL.OTHER.ValueListApiModel;
import UXBL.DROID.MODEL.RELATION.GroupPermission;
import UXBL.DROID.MODEL.RELATION.GroupType;
import UXBL.DROID.MODEL.RELATION.MemberType;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Holds no fields; every method is static and persists through the shared DaoSession from
 * DBManager.
 */
public class OtherBiz {


    /**
     * Builds the group permission request but does not queue it; the caller must add it to a
     * Volley queue. On success the list replaces the whole table, the refresh time is stamped and
     * notify fires. If storing throws, the exception is wrapped in an ApiException and passed to
     * errorListener, and notify is skipped. Network errors go straight to errorListener.
     */
    public static Request<?> getGroupPermissionAsync(final PBBiz.OnBizSuccessNotify notify, final Response.ErrorListener errorListener) {
        String url = PBBiz.getSnsCompleteUrl("/Sns/GetGroupPermissions",true);
        APIListTRequest<GroupPermission> request = new APIListTRequest<GroupPermission>(url, null, GroupPermission.class, new Response.Listener<List<GroupPermission>>() {

            @Override
            public void onResponse(List<GroupPermission> response) {
                try {
                    saveGrpPermissionsAfterClear(response);
                    PolicyManger.setGroupPermissionTime(AppDataManager.instance().getUID());
                    if (notify != null) {
                        notify.OnSuccessNotify();
                    }
                } catch (Exception ex) {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(new ApiException(ExceptionUtil.getMessage(ex)));
                    }
                }
            }
        }, errorListener);
        return request;
    }

    /**
     * Blocking form: queues the request and waits on the future, so it must not run on the thread
     * that delivers Volley responses. A network or parse failure surfaces as ExecutionException
     * from get() before the table is cleared.
     */
    public static void getGroupPermissionSync(final Response.ErrorListener errorListener) throws InterruptedException, ExecutionException  {
        String url = PBBiz.getSnsCompleteUrl("/Sns/GetGroupPermissions",true);
        final Class<GroupPermission> c= GroupPermission.class;
        final RequestFuture<List<GroupPermission>> future = RequestFuture.newFuture();
        APIListTRequest<GroupPermission> request = new APIListTRequest<GroupPermission>(url, null, c, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        List<GroupPermission> response = future.get();
        saveGrpPermissionsAfterClear(response);
        PolicyManger.setGroupPermissionTime(AppDataManager.instance().getUID());
    }

    /**
     * Same fetch, replace and stamp sequence as the overload above, without a listener parameter.
     */
    public static void getGroupPermissionSync()  throws InterruptedException, ExecutionException {
        final RequestFuture<List<GroupPermission>> future = RequestFuture.newFuture();
        String url = PBBiz.getSnsCompleteUrl("/Sns/GetGroupPermissions",true);
        APIListTRequest<GroupPermission> request = new APIListTRequest<GroupPermission>(url, null, GroupPermission.class, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        List<GroupPermission> response = future.get();
        saveGrpPermissionsAfterClear(response);
        PolicyManger.setGroupPermissionTime(AppDataManager.instance().getUID());
    }

    /**
     * The table is cleared before the empty check, so a null or empty list leaves it empty. Delete
     * and insert are separate steps, so an insert failure also leaves the table empty.
     */
    public static void saveGrpPermissionsAfterClear(List<GroupPermission> groupPermissions) {
        GroupPermissionDao groupPermissionDao = DBManager.instance().getDaoSession().getGroupPermissionDao();
        groupPermissionDao.deleteAll();
        if(groupPermissions==null || groupPermissions.size()==0) return;
        groupPermissionDao.insertOrReplaceInTx(groupPermissions);
    }



    /**
     * Reads the cached permission rows of one group; an empty list, not null, comes back when
     * nothing matches.
     */
    public static List<GroupPermission> getgGroupPermissions(long gid) {
        GroupPermissionDao groupPermissionDao = DBManager.instance().getDaoSession().getGroupPermissionDao();
        return groupPermissionDao.queryBuilder().where(GroupPermissionDao.Properties.GID.eq(gid)).list();
    }

    /**
     * Both conditions are joined with AND, so only rows for this group and this member type are
     * returned.
     */
    public static List<GroupPermission> getgGroupPermissions(long gid, long mtypId) {
        GroupPermissionDao groupPermissionDao = DBManager.instance().getDaoSession().getGroupPermissionDao();
        return groupPermissionDao.queryBuilder()
                .where(GroupPermissionDao.Properties.GID.eq(gid),
                        GroupPermissionDao.Properties.MTypeID.eq(mtypId))
                .list();
    }


    //region Init Value List
    public static String getValueListUrl(final int pageSize, final int pageIndex)
    {
        // With pageSize 500 and pageIndex 1 the relative path becomes
        // /Common/GetValueList?pageSize=500&pageIndex=1, and the base host is then prepended.
        String relateUrl = String.format("/Common/GetValueList?pageSize=%d&pageIndex=%d", pageSize, pageIndex);
        return PBBiz.getBaseCompleteUrl(relateUrl, true);
    }

    /**
     * Upserts without clearing; a null or empty list is a no-op.
     */
    public static void saveValueLists(List<ValueListApiModel> valueListApiModels) {
        if (valueListApiModels != null && valueListApiModels.size() > 0) {
            ValueListApiModelDao ValueListApiModelDao = DBManager.instance().getDaoSession().getValueListApiModelDao();
            ValueListApiModelDao.insertOrReplaceInTx(valueListApiModels);
        }
    }

    /**
     * Wipes value-list rows of every type first, so any type missing from the new list disappears
     * from the table; a null or empty list leaves the table empty.
     */
    public static void saveValueListAfterClear(List<ValueListApiModel> valueListApiModels) {
            ValueListApiModelDao ValueListApiModelDao = DBManager.instance().getDaoSession().getValueListApiModelDao();
            ValueListApiModelDao.deleteAll();
            OtherBiz.saveValueLists(valueListApiModels);
    }


    /**
     * Builds grade entries in memory rather than reading the table. There is one entry per year
     * from the current year down to 2000 inclusive, newest first, and each uses the year as both
     * id and value. If the current year is Y the list holds Y - 1999 entries.
     */
    private static List<ValueListApiModel> getGradeValueListApiModelsLocal()
    {
        int now = Calendar.getInstance().get(Calendar.YEAR);
        List<ValueListApiModel> valueListApiModels = new ArrayList<ValueListApiModel>(now - 2000 + 2);

        for(int i = now;i >= 2000;i--)
        {
            ValueListApiModel model = new ValueListApiModel();
            model.setId((long) i);
            model.setName(String.valueOf(i)+ "级");
            model.setTypeID(ValueListType.Grade.getValue());
            model.setVal(i);
            valueListApiModels.add(model);
        }
        return valueListApiModels;
    }

    public static List<ValueListApiModel> getValueListApiModelsLocal(ValueListType valueListType)
    {
        List<ValueListApiModel> valueListApiModels = null;

        // Grade is answered from the generated list only, so grade rows stored from the server are
        // never returned here.
        if (valueListType == ValueListType.Grade) {
            valueListApiModels = getGradeValueListApiModelsLocal();
        } else {
            ValueListApiModelDao valueListApiModelDao = DBManager.instance().getDaoSession().getValueListApiModelDao();
            valueListApiModels = valueListApiModelDao.queryBuilder().where(ValueListApiModelDao.Properties.TypeID.eq(valueListType.getValue())).list();
        }

        return valueListApiModels;
    }

    /**
     * PageRequest asks this listener for each page URL and is started with page size 500 and page
     * index 1. Every success callback replaces the whole value-list table with the list it
     * receives, stamps the refresh time and fires notify. A storage failure is routed to
     * errorListener as an ApiException instead.
     */
    public static Request<?> getValueListRequest(final Response.ErrorListener errorListener,
                                                 @Nullable final PBBiz.OnBizSuccessNotify notify) {
        PBBiz.OnBizViewPageSize<ValueListApiModel> listener = new PBBiz.OnBizViewPageSize<ValueListApiModel>() {
            @Override
            public String getUrl(int pageSize, int pageIndex) {
                return OtherBiz.getValueListUrl(pageSize, pageIndex);
            }

            @Override
            public void onBizSuccessBack(List<ValueListApiModel> valueListApiModels, boolean toEnd) {
                try {
                    saveValueListAfterClear(valueListApiModels);
                    PolicyManger.setValueListTime(AppDataManager.instance().getUID());
                    if (notify != null) {
                        notify.OnSuccessNotify();
                    }
                } catch (Exception ex) {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(new ApiException(ExceptionUtil.getMessage(ex)));
                    }
                }
            }
        };
        Request<?> request= new PageRequest<ValueListApiModel>(listener, errorListener, new TypeReference<PageViewModel<ValueListApiModel>>() {
        }).get(500,1);

        return request;
    }

    /**
     * Blocking form: getPagesSync is called with size 200 and index 1 and yields one list. That
     * list then replaces the table, and the refresh time is stamped. Fetch exceptions propagate
     * before the table is touched, so old rows survive a failed call.
     */
    public static List<ValueListApiModel> getValueListSync() throws InterruptedException, ExecutionException
    {
        PageSyncRequest.PageRequestListener listener = new PageSyncRequest.PageRequestListener() {
            @Override
            public String getPageUrl(int pageSize, int pageIndex) {
                return OtherBiz.getValueListUrl(pageSize, pageIndex);
            }
        };

        PageSyncRequest<ValueListApiModel> request  = new PageSyncRequest<ValueListApiModel>(listener, new TypeReference<PageViewModel<ValueListApiModel>>() {
                });
        List<ValueListApiModel> vlamBeans = request.getPagesSync(200, 1);
        saveValueListAfterClear(vlamBeans);
        PolicyManger.setValueListTime(AppDataManager.instance().getUID());
        return vlamBeans;
    }

    //endregion

    //region Init Group Type

    public static String getGroupTypeUrl()
    {
        return PBBiz.getSnsCompleteUrl("/Sns/GetGroupType", true);
    }

    /**
     * Returns the first row matching both the type id and the level, or null when none match. If
     * there are duplicates, which one is first depends on the query's unspecified order.
     */
    public static GroupType getGroupType(long gtypeid,short level)
    {
        GroupTypeDao groupTypeDao = DBManager.instance().getDaoSession().getGroupTypeDao();
        List<GroupType> groupTypes = groupTypeDao.queryBuilder().where(
                GroupTypeDao.Properties.GTypeID.eq(gtypeid),GroupTypeDao.Properties.Level.eq(level)).list();

        GroupType groupType = null;
        if (groupTypes != null && groupTypes.size() != 0) {
            groupType = groupTypes.get(0);
        }

        return groupType;
    }

    /**
     * Upserts without clearing; a null or empty list is a no-op.
     */
    public static  void saveGroupTypes(List<GroupType> groupTypes) {
        if (groupTypes != null && groupTypes.size() > 0) {

            GroupTypeDao groupTypeDao = DBManager.instance().getDaoSession().getGroupTypeDao();
            groupTypeDao.insertOrReplaceInTx(groupTypes);
        }
    }

    /**
     * Clears every group type row before saving, so a null or empty list leaves the table empty.
     */
    public static  void saveGroupTypesAfterClear(List<GroupType> groupTypes) {
            GroupTypeDao groupTypeDao = DBManager.instance().getDaoSession().getGroupTypeDao();
            groupTypeDao.deleteAll();
            OtherBiz.saveGroupTypes(groupTypes);
    }

    /**
     * Built like the group permission request and likewise not queued here. On success it replaces
     * the group type table, stamps its refresh time and fires notify. A storage exception goes to
     * errorListener as an ApiException.
     */
    public static Request<?> getGroupTypeRequest(final Response.ErrorListener errorListener,
                                                 @Nullable final PBBiz.OnBizSuccessNotify notify) {
        APIListTRequest<GroupType> request = new APIListTRequest<GroupType>(getGroupTypeUrl(), null, GroupType.class, new Response.Listener<List<GroupType>>() {

            @Override
            public void onResponse(List<GroupType> response) {
                try {
                    saveGroupTypesAfterClear(response);
                    PolicyManger.setGroupTypeTime(AppDataManager.instance().getUID());
                    if (notify != null) {
                        notify.OnSuccessNotify();
                    }
                } catch (Exception ex) {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(new ApiException(ExceptionUtil.getMessage(ex)));
                    }
                }
            }
        }, errorListener);
        return request;
    }

    /**
     * Blocks until the response or error arrives; ExecutionException is thrown before anything is
     * cleared. On success the stored list is also returned.
     */
    public static List<GroupType> getGroupTypesSync() throws InterruptedException, ExecutionException {
        RequestFuture<List<GroupType>> future = RequestFuture.newFuture();
        APIListTRequest<GroupType> request = new APIListTRequest<GroupType>(getGroupTypeUrl(), null, GroupType.class, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        List<GroupType> groupTypeBeans = future.get();
        saveGroupTypesAfterClear(groupTypeBeans);
        PolicyManger.setGroupTypeTime(AppDataManager.instance().getUID());
        return groupTypeBeans;
    }

    //endregion

    //Init Member Types

    public static String getMemberTypeUrl() {
        return  PBBiz.getSnsCompleteUrl("/Sns/GetGroupMemberType", true);
    }

    /**
     * Unlike the other reloads, this uses plain insert rather than insert-or-replace and has no
     * null or empty check; the list goes to insertInTx as it arrived.
     */
    public static void saveMemberTypesAfterClear(List<MemberType> memberTypes) {
            MemberTypeDao memberTypeDao = DBManager.instance().getDaoSession().getMemberTypeDao();
            memberTypeDao.deleteAll();
            memberTypeDao.insertInTx(memberTypes);

    }

    /**
     * Filters only by group type, so every member type of that group type is returned.
     */
    public static List<MemberType> getMemberTypes(long gtypeid)
    {
        MemberTypeDao dao = DBManager.instance().getDaoSession().getMemberTypeDao();
        return dao.queryBuilder().where(MemberTypeDao.Properties.GTypeID.eq(gtypeid)).list();

    }

    /**
     * Counts in SQL without loading entities; returns 0 when the group type has none.
     */
    public static long getMemberTypesCount(long gtypeid)
    {
        MemberTypeDao dao = DBManager.instance().getDaoSession().getMemberTypeDao();
        return dao.queryBuilder().where(MemberTypeDao.Properties.GTypeID.eq(gtypeid)).count();

    }

    /**
     * Same as getMemberTypes except that the one excluded MTypeID is filtered out in the query.
     */
    public static List<MemberType> getMemberTypesNoTeacher(long gtypeid)
    {
        MemberTypeDao dao = DBManager.instance().getDaoSession().getMemberTypeDao();
        return dao.queryBuilder().where(MemberTypeDao.Properties.GTypeID.eq(gtypeid),
                MemberTypeDao.Properties.MTypeID.notEq((short) 11)).list(); // 这里 11是老师

    }

    /**
     * Matches one member type id across every group type, so several rows can come back.
     */
    public static List<MemberType> getMemberTypesByMtypeID(long mtypeid)
    {
        MemberTypeDao dao = DBManager.instance().getDaoSession().getMemberTypeDao();
        return dao.queryBuilder().where(MemberTypeDao.Properties.MTypeID.eq(mtypeid)).list();
    }

    /**
     * Built but not queued, following the group type request. On success the member type table is
     * replaced, its time is stamped and notify fires. A storage exception goes to errorListener as
     * an ApiException.
     */
    public static Request<?> getMemberTypeRequest(final Response.ErrorListener errorListener,
                                                  @Nullable final PBBiz.OnBizSuccessNotify notify) {
        APIListTRequest<MemberType> request = new APIListTRequest<MemberType>(getMemberTypeUrl(), null, MemberType.class, new Response.Listener<List<MemberType>>() {

            @Override
            public void onResponse(List<MemberType> response) {
                try {
                    saveMemberTypesAfterClear(response);
                    PolicyManger.setMemberTypeTime(AppDataManager.instance().getUID());
                    if (notify != null) {
                        notify.OnSuccessNotify();
                    }
                } catch (Exception ex) {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(new ApiException(ExceptionUtil.getMessage(ex)));
                    }
                }
            }
        }, errorListener);
        return request;
    }

    /**
     * Sends the ad type as typeID and count as cnt, and returns what the server sends. Nothing is
     * stored here; refreshAdsSync or the caller persists the result.
     */
    public static List<AD> getADsSync(int typeId,int count) throws InterruptedException, ExecutionException {
        RequestFuture<List<AD>> future = RequestFuture.newFuture();
        String url = PBBiz.getPublicCompleteUrl(String.format("/AD/GetADListByType?typeID=%d&cnt=%d", typeId, count),true);
        APIListTRequest<AD> request = new APIListTRequest<AD>(url, null, AD.class, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        List<AD> mTypeBeans = future.get();
        return mTypeBeans;
    }

    /**
     * Fetches one ad by id and upserts it. If the body is null, saveAd ignores it, so nothing is
     * stored, no event is posted and null is returned.
     */
    public static AD getADSync(long adid,boolean activeEvent) throws InterruptedException, ExecutionException {
        RequestFuture<AD> future = RequestFuture.newFuture();
        String url = PBBiz.getPublicCompleteUrl("/AD/GetADByID?ID="+adid,true);
        APITRequest<AD> request = new APITRequest<AD>(url, null, AD.class, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        AD ad = future.get();
        saveAd(ad,activeEvent);
        return ad;
    }

    /**
     * Refreshes two ad slots in turn, asking for 10 ads each, replacing each slot's rows and
     * posting one update event per slot. If the first fetch throws, neither slot changes. If the
     * second throws, the first slot has already been replaced.
     */
    public static void refreshAdsSync() throws InterruptedException, ExecutionException {
        List<AD> ads = getADsSync(ADType.UXTop.getValue(),10);
        saveAds(ads,ADType.UXTop.getValue(),true,true);
        ads = getADsSync(ADType.FBlogTop.getValue(),10);
        saveAds(ads,ADType.FBlogTop.getValue(),true,true);
    }

    /**
     * With clearData, only rows of typeID are deleted, so other slots keep their ads. The event is
     * posted even for a null or empty list, so listeners also learn of a cleared slot. Ads are
     * inserted whatever their own TypeID, but the event names only typeID.
     */
    public static void saveAds(List<AD> ads,int typeID,boolean clearData,boolean activeEvent) {
        ADDao adDao = DBManager.instance().getDaoSession().getADDao();
        if(clearData) {
            // The bulk delete leaves already-loaded entities attached in the session cache.
            adDao.queryBuilder().where(ADDao.Properties.TypeID.eq(typeID))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
        if (ads != null && ads.size() > 0) {
            adDao.insertOrReplaceInTx(ads);
        }
        if(activeEvent){
            EventCenter.OtherEvent.postUpdateAdEvent(typeID);
        }
    }

    public static void saveAd(AD ad,boolean activeEvent) {
        if(ad !=null){
            ADDao adDao = DBManager.instance().getDaoSession().getADDao();
            adDao.insertOrReplaceInTx(ad);
            if(activeEvent){
                EventCenter.OtherEvent.postUpdateAdEvent(ad.getTypeID());
            }
        }
    }

    /**
     * Loads one slot's ads in ascending SNO order. It then drops any ad whose start or end is
     * missing, or whose time window does not contain the current time. Both ends of the window
     * count as inside.
     */
    public static List<AD> getAdsList(int typeId){
        ADDao dao = DBManager.instance().getDaoSession().getADDao();
        List<AD> beans = dao.queryBuilder().where(ADDao.Properties.TypeID.eq(typeId))
                .orderAsc(ADDao.Properties.SNO).list();
        Iterator<AD> iterator = beans.iterator();
        while (iterator.hasNext()){
            AD bean = iterator.next();
            if(bean.getStart()==null || bean.getEnd()==null){
                // 数据加载错误屏蔽掉该广告
                iterator.remove();
                continue;
            }
            // For example, with start at 1000 ms and end at 5000 ms, a current time of 999 or 5001
            // removes the ad, while any time from 1000 through 5000 keeps it.
            if(System.currentTimeMillis()<bean.getStart().getTime() || System.currentTimeMillis()>bean.getEnd().getTime()){
                iterator.remove();
            }
        }
        return beans;

    }

    /**
     * Blocking form of the member type reload: it waits for the response, replaces the table,
     * stamps the refresh time and returns the list. ExecutionException is thrown before anything
     * is cleared.
     */
    public static List<MemberType> getMemberTypesSync() throws InterruptedException, ExecutionException {
        RequestFuture<List<MemberType>> future = RequestFuture.newFuture();
        APIListTRequest<MemberType> request = new APIListTRequest<MemberType>(getMemberTypeUrl(), null, MemberType.class, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        List<MemberType> mTypeBeans = future.get();
        saveMemberTypesAfterClear(mTypeBeans);
        PolicyManger.setMemberTypeTime(AppDataManager.instance().getUID());
        return mTypeBeans;
    }

    /**
     * Subjects share the string table with other entry types, so the query filters by the Subject
     * type and returns the highest id first.
     */
    public static List<StringTable> getSubjects(){
        StringTableDao dao = DBManager.instance().getDaoSession().getStringTableDao();

        return dao.queryBuilder().where(
                StringTableDao.Properties.Type.eq(StrTableType.Subject.getValue())).orderDesc(StringTableDao.Properties.Id).list();

    }

    /**
     * Upserts the list as given, with no type filter and no null or empty check.
     */
    public static void saveSubjects(List<StringTable> vals) {

            StringTableDao dao = DBManager.instance().getDaoSession().getStringTableDao();
            dao.insertOrReplaceInTx(vals);


    }

    /**
     * Deletes any subject row with the same Val and then inserts, so repeated saves of one value
     * do not pile up rows. The inserted row's type comes from val itself and is not set here.
     */
    public static void saveSubject(StringTable val) {

        StringTableDao dao = DBManager.instance().getDaoSession().getStringTableDao();
        dao.queryBuilder().where(
                StringTableDao.Properties.Type.eq(StrTableType.Subject.getValue()),
                StringTableDao.Properties.Val.eq(val.getVal())).
                buildDelete().executeDeleteWithoutDetachingEntities();
        dao.insert(val);


    }

    /**
     * Deletes by the entity's key, so val must carry the id of a stored row for anything to be
     * removed.
     */
    public static void deleteSubjects(StringTable val) {

        StringTableDao dao = DBManager.instance().getDaoSession().getStringTableDao();
        dao.delete(val);


    }

}
