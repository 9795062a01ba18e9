/*
 * Keeps the local SubApp and ExtPlugin tables in step with the server and reads them back for
 * screens. Each Sync fetch method builds a URL through PBBiz, queues a Volley request, blocks on a
 * RequestFuture, and passes the result to a matching save method. That save method deletes the
 * rows of its scope first and then inserts the new ones, after which the fetch method may fire an
 * EventCenter update. Rows in the single SubApp table are told apart by EntrType (User, Grp,
 * Found) and GID, so queries and scoped deletes filter on those columns. The full-model path
 * rewrites all sub-app and plugin rows at once, while the per-kind savers leave other scopes
 * untouched.
 */
package UCUX.APP.biz;

import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;

import UXBL.DROID.DAO.ExtPluginDao;
import UXBL.DROID.DAO.SubAppDao;
import UXBL.DROID.ENUM.EntranceType;
import UXBL.DROID.INTERFACE.ISubAppView;
import UXBL.DROID.MODEL.OTHER.ExtPlugin;
import UXBL.DROID.MODEL.OTHER.LocalSubApp;
import UXBL.DROID.MODEL.OTHER.SubApp;
import UXBL.DROID.MODEL.OTHER.SubAppFullModel;
import UXBL.DROID.MODEL.OTHER.WebViewJsBridge;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class SubAppBiz {
    /**
     * Negative IDs for the LocalSubApp entries that getGroupApps builds in memory rather than
     * loading from the table.
     */
    public static final int TEMP_APP_ID_ADD_APP = -305;
    public static final int TEMP_APP_ID_APPSLIST = -304;
    public static final int TEMP_APP_ID_SEND_CIRCLE = -303;
    public static final int TEMP_APP_ID_SEND_HOMEWORK = -302;
    public static final int TEMP_APP_ID_SEND_INFO = -301;


    /**
     * Flags a stored Found-type app as new and refreshes the Found unread count. Nothing happens
     * if no Found row has that ID or if it is already flagged. For example, a row with isNew false
     * becomes true and triggers the reset; a second call for the same ID finds it true and changes
     * nothing.
     */
    public static void addFoundAppNewTip(long foundAppID) {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        SubApp app = dao.queryBuilder().where(SubAppDao.Properties.EntrType.eq(EntranceType.Found.getValue()),
                SubAppDao.Properties.SubAppID.eq(foundAppID)).unique();
        if (app != null && !app.getIsNew()) {
            app.setIsNew(true);
            dao.insertOrReplace(app);
            UnreadManager.instance().resetFoundAppUnread();
        }
    }


    /**
     * Chooses a default drawable by comparing the bridge's method name case-insensitively, so
     * "sendinfo" matches SENDINFO. An unknown or null method falls through to placeholder_icon,
     * because equalsIgnoreCase(null) is false.
     */
    public static int getCmdAppDefResId(WebViewJsBridge bridge) {
        String cmd = bridge.getMethod();
        if ("SENDINFO".equalsIgnoreCase(cmd)) {
            // infotype 1 picks the notice icon; any other value picks the homework icon.
            int type = bridge.getParamsInt("infotype");
            return type == 1 ? R.drawable.home_notice : R.drawable.home_homework;
        }
        if ("GETQRCODE".equalsIgnoreCase(cmd)) {
            return R.drawable.home_qrcode;
        }
        if ("SENDFBLOG".equalsIgnoreCase(cmd) || "VIEWFBLOG".equalsIgnoreCase(cmd)) {
            return R.drawable.home_circle;
        }
        if ("ADDFRIEND".equalsIgnoreCase(cmd)) {
            return R.drawable.home_addfriend;
        }
        if ("SENDPM".equalsIgnoreCase(cmd)) {
            return R.drawable.home_chat;
        }
        if ("DRAFTBOX".equalsIgnoreCase(cmd)) {
            return R.drawable.home_draft_box;
        }
        if ("GROUPCHAT".equalsIgnoreCase(cmd)) {
            return R.drawable.home_sys_grouptalk;
        }
        if ("ADDMPACCOUNT".equalsIgnoreCase(cmd)) {
            return R.drawable.home_sys_ding;
        }
        return R.drawable.placeholder_icon;
    }


    public static String getUserSavedSubApps() {
        return PBBiz.getPublicCompleteUrl("/SubApp/GetUserSavedSubApps", true);
    }

    /**
     * Blocks the calling thread on future.get() until the request finishes. The future serves as
     * both success and error listener, so a failed request surfaces as ExecutionException, and
     * then nothing is saved and no event fires. On success the home apps (GID 0, User type) are
     * replaced, so an empty response clears them.
     */
    public static List<SubApp> getUserSavedSubAppsSync(boolean notifyEvent) throws InterruptedException, ExecutionException {
        String url = getUserSavedSubApps();
        Class c = SubApp.class;
        RequestFuture<List<SubApp>> future = RequestFuture.newFuture();
        APIListTRequest<SubApp> request = new APIListTRequest<SubApp>(url, null, c, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        List<SubApp> apps = future.get();
        saveMySubApp(apps);
        if (notifyEvent) {
            EventCenter.OtherEvent.updateUserSubAppEvent();
        }
        return apps;
    }


    public static String getGrpSavedSubApps(long gID) {
        String relativeUrl = "/SubApp/GetGrpSavedSubApps?gID=" + gID;
        return PBBiz.getPublicCompleteUrl(relativeUrl, true);
    }

    /**
     * Same blocking pattern, but it replaces the Grp rows for gid. Passing gid 0 makes
     * saveGroupSubApps clear the Grp rows of every group, not just one.
     */
    public static List<SubApp> getGrpSavedSubAppsSync(long gid, boolean notifyEvent) throws InterruptedException, ExecutionException {
        String url = getGrpSavedSubApps(gid);
        Class c = SubApp.class;
        RequestFuture<List<SubApp>> future = RequestFuture.newFuture();
        APIListTRequest<SubApp> request = new APIListTRequest<SubApp>(url, null, c, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        List<SubApp> apps = future.get();
        saveGroupSubApps(gid, apps);
        if (notifyEvent) {
            EventCenter.OtherEvent.updateGroupSubAppEvent(gid);
        }
        return apps;
    }


    public static String getFoundSubAppsUrl() {
        return PBBiz.getPublicCompleteUrl("/SubApp/GetFoundSubApps", true);
    }
    /**
     * Same blocking pattern. The result replaces every Found-type row, so isNew flags set locally
     * by addFoundAppNewTip are replaced by whatever the server objects carry.
     */
    public static List<SubApp> getFroundSubAppsSync(boolean notifyEvent) throws InterruptedException, ExecutionException {
        String url = getFoundSubAppsUrl();
        Class c = SubApp.class;
        RequestFuture<List<SubApp>> future = RequestFuture.newFuture();
        APIListTRequest<SubApp> request = new APIListTRequest<SubApp>(url, null, c, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        List<SubApp> apps = future.get();
        saveFoundSubApps(apps);
        if (notifyEvent) {
            EventCenter.OtherEvent.updateFoundSubAppEvent();
        }
        return apps;
    }


    public static String getExtPluginsUrl() {
        return PBBiz.getPublicCompleteUrl("/SubApp/GetExtPlugins", true);
    }
    /**
     * Same blocking pattern; the plugin table is emptied and refilled with the result.
     */
    public static List<ExtPlugin> getExtPluginsSync(boolean notifyEvent) throws InterruptedException, ExecutionException {
        String url = getExtPluginsUrl();
        Class c = ExtPlugin.class;
        RequestFuture<List<ExtPlugin>> future = RequestFuture.newFuture();
        APIListTRequest<ExtPlugin> request = new APIListTRequest<ExtPlugin>(url, null, c, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        List<ExtPlugin> plugins = future.get();
        saveExtPlugins(plugins);
        if (notifyEvent) {
            EventCenter.OtherEvent.updateExtPluginSubAppEvent();
        }
        return plugins;
    }



    /**
     * Builds the request but does not queue it; the caller must add the returned Request to a
     * queue. On success the whole model is written to the database before successLstener is
     * called, and a null successLstener is allowed.
     */
    public static Request<?> getAllSubAppAndExtAsync(final PBBiz.OnBizSuccessListener<SubAppFullModel> successLstener, final Response.ErrorListener errorListener) {
        final String url = PBBiz.getPublicCompleteUrl("/SubApp/GetAllSubAppAndExtPlugin", true);
        final APITRequest<SubAppFullModel> request = new APITRequest<>(url, null,
                SubAppFullModel.class,
                new Response.Listener<SubAppFullModel>() {
                    @Override
                    public void onResponse(SubAppFullModel response) {
                        saveSubAppFullModel(response);
                        if (successLstener != null) {
                            successLstener.onBizSuccessBack(response);
                        }
                    }
                },
                errorListener);
        return request;
    }
    /**
     * Blocking counterpart of getAllSubAppAndExtAsync. It queues the request itself and saves the
     * model before returning it.
     */
    public static SubAppFullModel getAllSubAppAndExtSync() throws InterruptedException, ExecutionException {
        RequestFuture<SubAppFullModel> future = RequestFuture.newFuture();
        String url = PBBiz.getPublicCompleteUrl("/SubApp/GetAllSubAppAndExtPlugin", true);
        APITRequest<SubAppFullModel> request = new APITRequest<>(url, null, SubAppFullModel.class, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        SubAppFullModel bean = future.get();
        saveSubAppFullModel(bean);
        return bean;
    }
    /**
     * Replaces every sub-app row of every type, and every plugin, with the model's contents. The
     * lists are joined in user, group, found order and written with a plain insertInTx, whereas
     * the per-kind savers use insertOrReplaceInTx. Null or empty lists are skipped, so a model
     * with no apps still leaves the table emptied. Exceptions thrown in these steps are caught
     * here and not passed on.
     */
    private static void saveSubAppFullModel(SubAppFullModel model) {
        try {
            SubAppDao sDao = DBManager.instance().getDaoSession().getSubAppDao();
            sDao.deleteAll();
            List<SubApp> subApps = new ArrayList<>();
            List<SubApp> userApps = model.getUserSubApps();
            if (userApps != null && userApps.size() > 0){
                subApps.addAll(userApps);
            }
            List<SubApp> gSubApps = model.getGrpSubApps();
            if (gSubApps != null && gSubApps.size() > 0){
                subApps.addAll(gSubApps);
            }
            List<SubApp> fSubApps = model.getFoundSubApps();
            if (fSubApps != null && fSubApps.size() > 0){
                subApps.addAll(fSubApps);
            }
            if (subApps != null && subApps.size() > 0){
                SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
                dao.insertInTx(subApps);
            }

            // Plugins are cleared and refilled after the sub-app rows, whether or not any apps
            // were present.
            ExtPluginDao eDao = DBManager.instance().getDaoSession().getExtPluginDao();
            eDao.deleteAll();
            if (model.getExtPlugins() != null && model.getExtPlugins().size() > 0) {
                eDao.insertOrReplaceInTx(model.getExtPlugins());
            }
        }catch (Exception ex){
        }
    }



    /**
     * Sets each item's selected flag to whether the table holds any row with the same app ID and
     * GID, of any EntrType. One count query runs per item, and datas must be non-null.
     */
    public static void checkSubAppSelectStatus(List<SubApp> datas) {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        for (SubApp subApp : datas) {
            subApp.setSelected(dao.queryBuilder().where(SubAppDao.Properties.SubAppID.eq(subApp.getAppID()),
                    SubAppDao.Properties.GID.eq(subApp.getGID())).count() > 0);
        }
    }

    /**
     * Home apps are the User-type rows with GID 0, in ascending SNO order.
     */
    public static List<SubApp> getMySubApps() {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        return dao.queryBuilder().where(SubAppDao.Properties.GID.eq(0), SubAppDao.Properties.EntrType.eq(EntranceType.User.getValue())).orderAsc(SubAppDao.Properties.SNO).list();
    }

    public static void saveMySubApp(List<SubApp> apps) {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        // The delete runs before the empty check, so null or an empty list clears the home apps.
        // executeDeleteWithoutDetachingEntities removes the rows in SQL without evicting entity
        // objects already cached in the session.
        dao.queryBuilder().where(SubAppDao.Properties.GID.eq(0), SubAppDao.Properties.EntrType.eq(EntranceType.User.getValue())).buildDelete().executeDeleteWithoutDetachingEntities();
        if (apps == null || apps.size() == 0) {
            return;
        }
        dao.insertOrReplaceInTx(apps);
    }
    /**
     * Null is ignored. Otherwise the app is inserted or overwrites the row with the same key,
     * whatever its type or group.
     */
    public static void saveSubApp(SubApp app) {
        if (app == null){
            return;
        }
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        dao.insertOrReplace(app);
    }

    public static List<SubApp> getGroupSubApps(long gid) {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        return dao.queryBuilder().where(SubAppDao.Properties.GID.eq(gid), SubAppDao.Properties.EntrType.eq(EntranceType.Grp.getValue())).orderAsc(SubAppDao.Properties.SNO).list();
    }
    /**
     * Uses the same filter as getGroupSubApps but only counts, for callers that need to know
     * whether a group has stored apps.
     */
    public static boolean hasGroupSubApps(long gid) {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        return dao.queryBuilder().where(SubAppDao.Properties.GID.eq(gid), SubAppDao.Properties.EntrType.eq(EntranceType.Grp.getValue())).count() > 0;
    }
    /**
     * gid 0 stands for every group: all Grp rows are deleted, so saveGroupSubApps(0, list) wipes
     * groups 5 and 7 before inserting list. Any other gid deletes only that group's rows. The
     * delete runs even for null or empty input. Inserted rows keep the GID they carry, which is
     * not checked against gid.
     */
    public static void saveGroupSubApps(long gid, List<SubApp> apps) {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        if (gid == 0){
            dao.queryBuilder().where( SubAppDao.Properties.EntrType.eq(EntranceType.Grp.getValue())).buildDelete().executeDeleteWithoutDetachingEntities();
        }else {
            dao.queryBuilder().where(SubAppDao.Properties.GID.eq(gid), SubAppDao.Properties.EntrType.eq(EntranceType.Grp.getValue())).buildDelete().executeDeleteWithoutDetachingEntities();
        }
        if (apps == null || apps.size() == 0) {
            return;
        }
        dao.insertOrReplaceInTx(apps);
    }

    /**
     * Replaces every Found-type row; null or empty input leaves none.
     */
    public static void saveFoundSubApps(List<SubApp> apps) {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        dao.queryBuilder().where(SubAppDao.Properties.EntrType.eq(EntranceType.Found.getValue())).buildDelete().executeDeleteWithoutDetachingEntities();
        if (apps == null || apps.size() == 0) {
            return;
        }
        dao.insertOrReplaceInTx(apps);
    }

    /**
     * Unlike the user and group readers, this applies no ordering.
     */
    public static List<SubApp> getFoundSubApps() {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        return dao.queryBuilder().where(SubAppDao.Properties.EntrType.eq(EntranceType.Found.getValue())).list();
    }
    /**
     * True when at least one Found row still carries the isNew flag.
     */
    public static boolean hasNewTipFoundSubApps() {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        return dao.queryBuilder().where(SubAppDao.Properties.EntrType.eq(EntranceType.Found.getValue()), SubAppDao.Properties.IsNew.eq(true)).count() > 0;
    }

    /**
     * Empties the plugin table first, so null or empty input leaves it empty.
     */
    public static void saveExtPlugins(List<ExtPlugin> plugins) {
        ExtPluginDao dao = DBManager.instance().getDaoSession().getExtPluginDao();
        dao.deleteAll();
        if (plugins == null || plugins.size() == 0) {
            return;
        }
        dao.insertOrReplaceInTx(plugins);
    }
    /**
     * Plugins come back in descending SNO order, the reverse of the ascending order used for
     * sub-apps.
     */
    public static List<ExtPlugin> getExtPlugins() {
        ExtPluginDao dao = DBManager.instance().getDaoSession().getExtPluginDao();
        return dao.queryBuilder().orderDesc(ExtPluginDao.Properties.SNO).list();
    }


    /**
     * Removes sub-app rows of all types and groups; plugins are kept.
     */
    public static void clearSubApps() {
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        dao.deleteAll();
    }

    public static String getUserUnselectUrl() {
        return PBBiz.getPublicCompleteUrl("/SubApp/GetUserForSelectedSubApps", true);
    }
    public static String getGroupUnselectUrl(long gid) {
        return PBBiz.getPublicCompleteUrl("/SubApp/GetGrpForSelectedSubApps?gID=" + gid, true);
    }

    /**
     * Reads rows by raw entrance-type value and group, in descending SNO order.
     */
    @Deprecated
    public static List<SubApp> getLocalApps(long gid, int type){
        SubAppDao dao = DBManager.instance().getDaoSession().getSubAppDao();
        return dao.queryBuilder().where(SubAppDao.Properties.EntrType.eq(type),SubAppDao.Properties.GID.eq(gid)).orderDesc(SubAppDao.Properties.SNO).list();
    }
    @Deprecated
    public static List<SubApp> getLocalHomeApps(){
        return getLocalApps(0, 1);
    }
    @Deprecated
    public static List<SubApp> getLocalGroupApps(long gid){
        return getLocalApps(gid, 2);
    }
    /**
     * Builds a group's launcher list in a fixed order. It adds the send-info entry when
     * canSendInfo is set, the send-homework entry when canSendHomework is set, and the circle
     * entry always, then the stored apps from getLocalGroupApps. For example, canSendInfo false
     * and canSendHomework true gives the homework entry, the circle entry, then the stored apps.
     */
    @Deprecated
    public static List<ISubAppView> getGroupApps(long gid, boolean canSendInfo, boolean canSendHomework) {

        List<ISubAppView> dataList = new ArrayList<>();
        //发送通知/作业
        if (canSendInfo) {
            LocalSubApp tempApp = new LocalSubApp(TEMP_APP_ID_SEND_INFO, gid, "发通知", R.drawable.info_sendnotice);
            dataList.add(tempApp);
        }
        if (canSendHomework) {
            LocalSubApp tempApp = new LocalSubApp(TEMP_APP_ID_SEND_HOMEWORK, gid, "发作业", R.drawable.info_sendhomework);
            dataList.add(tempApp);
        }
        LocalSubApp tempApp = new LocalSubApp(TEMP_APP_ID_SEND_CIRCLE, gid, "圈子", R.drawable.info_sendcircle);
        dataList.add(tempApp);

        //获取已保存的active
        List<SubApp> locaList = getLocalGroupApps(gid);
        if (locaList != null && locaList.size() > 0) {
            dataList.addAll(locaList);
        }
        return dataList;
    }

}
