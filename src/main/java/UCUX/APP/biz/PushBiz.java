/*
 * Takes server push commands, stores them and runs them, and also manages the push polling alarm
 * and push bind/unbind. Commands arrive two ways: as XG push strings through processXGPush, or
 * from paged pulls of the confirm list through doPushTask(boolean, ...). Both paths insert rows
 * with unseen PIDs as Pending into the BASE_PUSH_MSG table, trim the table once it passes 500
 * rows, and start PushExecutor. An incoming command of None is not stored and starts an immediate
 * pull instead. doPushTask(BasePushMsg, ...) runs one message through processPushMsg, which checks
 * the login and user, skips PIDs already stored as Success, and dispatches on the command, mostly
 * with blocking Volley calls. The singleton holds the last pull time and the paging flag, and the
 * PUSH_LAST_MAX_ID and PUSH_IS_FIRST_GET settings carry the pull position from one run to the
 * next.
 */
package UCUX.APP.biz;

import UCUX.APP.UXApp;
import UCUX.APP.activitys.ClearCacheActivity;
import UCUX.APP.components.ReloadContactDataRunnalbe;
import UCUX.APP.contact.addmanager.GroupReloadHelper;
import UCUX.APP.hxchat.ChatUtilBiz;
import UCUX.APP.hxchat.XgConversation;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.PageSyncRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.push.PushExecutor;
import UCUX.APP.push.PushScheduleService;
import UCUX.APP.push.XGPushBindService;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.DAO.BasePushMsgDao;
import UXBL.DROID.ENUM.PushCmd;
import UXBL.DROID.ENUM.SendState;
import UXBL.DROID.MODEL.OTHER.BasePushMsg;
import UXBL.DROID.MODEL.OTHER.PageViewModel;
import UXBL.DROID.MODEL.OTHER.UpdateVer;
import UXBL.DROID.MODEL.OTHER.XGPushMsg;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.PUSH.ADPushMsg;
import UXBL.DROID.MODEL.PUSH.FoundSubAppNewMsg;
import UXBL.DROID.MODEL.PUSH.GroupPushMsg;
import UXBL.DROID.MODEL.PUSH.GrpSubAppMsg;
import UXBL.DROID.MODEL.PUSH.InfoPushMsg;
import UXBL.DROID.MODEL.PUSH.MPAccountMsg;
import UXBL.DROID.MODEL.PUSH.MemberPushMsg;
import UXBL.DROID.MODEL.PUSH.PMSMemberListPushMsg;
import UXBL.DROID.MODEL.PUSH.ReLoginPushMsg;
import UXBL.DROID.MODEL.PUSH.RoomPushMsg;
import UXBL.DROID.MODEL.PUSH.ToastPushMsg;
import UXBL.DROID.MODEL.PUSH.UserFriendPushMsg;
import UXBL.DROID.MODEL.PUSH.UserRequestMsg;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.UserFriend;
import UXBL.DROID.MODEL.RELATION.UserSetting;
import UXBL.DROID.UTILS.Util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.CustomException;
import self.lucio.tools.FileUtil;

/**
 * Singleton whose two instance fields, the last pull time and the paging flag, are shared by every
 * caller of instance(). Its own Response.Listener implementation is empty, and each request in
 * this class passes its own anonymous listeners.
 */
public class PushBiz implements Response.Listener<List<BasePushMsg>> {
    public static final String TAG = "XG_PUSH";

    /**
     * Returns the one instance, which Holder creates the first time this is called.
     */
    public static PushBiz instance() {
        return Holder.instance;
    }

    private PushBiz() {

    }

    /**
     * JVM class initialisation runs once, so the instance is built lazily and only once, even when
     * several threads call instance() first.
     */
    private static class Holder {
        public static PushBiz instance = new PushBiz();
    }

    /**
     * Starts at Integer.MIN_VALUE widened to long, so now minus it is far above five minutes and
     * the first throttled call always goes ahead.
     */
    private long lastGetPushConfirmTime = Integer.MIN_VALUE;


    /**
     * 获取定时推送任务的Url
     *
     * @param lastMaxPushId 最后的最大推送号
     * @param isFirstGet    是否首次读取
     * @param pageSize      读取条数
     * @return 返回url
     */
    public static String getPushTaskUrl(long lastMaxPushId, boolean isFirstGet, int pageSize) {
        // %b writes true or false and %d writes the decimal numbers. For example, (120, false,
        // 200) gives lastMaxID=120&firstGet=false&cnt=200, which PBBiz then completes into a full
        // URL.
        String relateUrl = String.format("/Common/GetPushConfirmList?lastMaxID=%d&firstGet=%b&cnt=%d",
                lastMaxPushId, isFirstGet, pageSize);
        return PBBiz.getBaseCompleteUrl(relateUrl, true);
    }


    /**
     * 执行定时推送任务
     */
    public void doPushTask(boolean atOnce, final OnPushTaskComplete callback) {
        // Offline and logged-out calls end through onPushTaskCancel and send no request, so
        // callers always get exactly one of the three callbacks.
        if (!CommonUtil.isOnLine(UXApp.instance())) {
            Log.d("XG_PUSH", "doPushConfirm-无网络连接返回");
            if (callback != null) callback.onPushTaskCancel();
            return;
        }
        if (!AppDataManager.instance().isLogin()) {
            Log.d("XG_PUSH", "doPushConfirm-用户未登陆");
            if (callback != null) callback.onPushTaskCancel();
            return;
        }
        long now = new Date().getTime();
        // Throttle of 5*60*1000 = 300000 ms. A non-atOnce call at 10:03 after a pull at 10:00 is
        // cancelled. atOnce skips this check, which is how a None command forces a pull.
        if (!atOnce && (now - lastGetPushConfirmTime) < 5 * 60 * 1000) {
            if (callback != null) callback.onPushTaskCancel();
            return;
        }
        // The time is recorded before the request is sent, so a pull that fails still holds back
        // throttled calls for five minutes.
        lastGetPushConfirmTime = now;
        // The pull resumes after the largest PID seen so far. A missing or empty value leaves 0,
        // and a non-numeric value makes Long.parseLong throw out of this method before any request
        // is sent.
        final UserSetting lastMaxIdSetting = UserSettingBiz.getFromDB("PUSH_LAST_MAX_ID", "0");
        long lastMaxId = 0;
        if (lastMaxIdSetting != null && !TextUtils.isEmpty(lastMaxIdSetting.getVal()))
            lastMaxId = Long.parseLong(lastMaxIdSetting.getVal());
        boolean isFirstGet=true;
        // Sent as the firstGet flag. After any final page it is stored as false, so only a pull
        // that completes sends true.
        final UserSetting isFirstSetting=UserSettingBiz.getFromDB("PUSH_IS_FIRST_GET", String.valueOf(true));
        if (isFirstSetting!=null && !TextUtils.isEmpty(isFirstSetting.getVal()))
            isFirstGet=isFirstSetting.getBooleanValue();

        // Collects every page of one pull, because the listener below is called once per page.
        final List<BasePushMsg> pushMsgs = new ArrayList<>();
        // doPushTaskAsync calls this listener once for each page. While isDoing is true more pages
        // are still coming, and the page is only added to the list.
        doPushTaskAsync(lastMaxId, isFirstGet, new Response.Listener<List<BasePushMsg>>() {
            @Override
            public void onResponse(List<BasePushMsg> response) {
                try {
                    if (PushBiz.this.isDoing) {
                        pushMsgs.addAll(response);
                    } else {
                        // Final page: everything gathered so far is settled here in one go, from
                        // the first-get flag through the new max PID to storage.
                        if (response != null && response.size() > 0) pushMsgs.addAll(response);

                        // Setting ID 2 is used when the row is new or has ID 0. This ID is kept
                        // apart from the 1 used for PUSH_LAST_MAX_ID.
                        if (isFirstSetting == null) {
                            UserSetting NotInDB=UserSettingBiz.createUserSetting(2L, "PUSH_IS_FIRST_GET",
                                    String.valueOf(false));
                            UserSettingBiz.saveToDB(NotInDB);
                        } else {
                            if (isFirstSetting.getSettingID() == 0)
                                isFirstSetting.setSettingID(2L);

                            isFirstSetting.setVal(String.valueOf(false));
                            UserSettingBiz.saveToDB(isFirstSetting);
                        }
                        // When nothing came back, success is reported with null and the executor
                        // is still started. The stored max PID is left unchanged.
                        if (pushMsgs.size() == 0) {
                            if (callback != null)
                                callback.onPushTaskSuccess(pushMsgs.size() > 0 ? pushMsgs.get(0) : null);
                            PushExecutor.startPushExecutor();
                            return;
                        }

                        long maxId;
                        // BasePushMsgComparator orders by ascending PID, so the last element holds
                        // the largest PID. For example, PIDs 7, 3 and 9 sort to 3, 7, 9 and maxId
                        // becomes 9. After the sort, the callback gets the smallest PID.
                        if (pushMsgs.size()> 1) {
                            Collections.sort(pushMsgs, new BasePushMsgComparator());
                            maxId = pushMsgs.get(pushMsgs.size()-1).getPID();
                        } else maxId = pushMsgs.get(0).getPID();

                        // The largest PID is saved before the messages are stored, so the next
                        // pull asks only for PIDs after it.
                        if (lastMaxIdSetting == null) {
                            UserSetting NotInDB = UserSettingBiz.createUserSetting(1L, "PUSH_LAST_MAX_ID",
                                    String.valueOf(maxId));
                            UserSettingBiz.saveToDB(NotInDB);
                        } else {
                            if (lastMaxIdSetting.getSettingID() == 0)
                                lastMaxIdSetting.setSettingID(1L);

                            lastMaxIdSetting.setVal(String.valueOf(maxId));
                            UserSettingBiz.saveToDB(lastMaxIdSetting);
                        }
                        // Inserts only PIDs not already in the table, as Pending with source 1,
                        // and then starts PushExecutor.
                        processPushConfirmList(pushMsgs,1);
                        if (callback != null)
                            callback.onPushTaskSuccess(pushMsgs.size() > 0 ? pushMsgs.get(0) : null);
                    }
                } catch (Exception e) {
                    // Any exception while saving settings or messages ends as onPushTaskError.
                    // Settings saved before the exception stay written.
                    if (callback != null) callback.onPushTaskError(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Pages gathered before the error are dropped, and the stored max PID is not
                // advanced, so the next pull asks for them again.
                if (callback != null) callback.onPushTaskError(error);
            }
        });
    }

    /**
     * Handles one stored push message, as the single executor does for each queued message: on the
     * calling thread, or on the pool when async; saveResult stores a handled message as Success.
     */
    public void doPushTask(final BasePushMsg pushMsg, boolean async, final OnPushTaskComplete callback, final boolean saveResult) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    // If processPushMsg throws, the save below is skipped and only onPushTaskError
                    // is called, so the stored row keeps its earlier state.
                    processPushMsg(pushMsg);
                    // Written as Success with no added error count, so a later processPushMsg for
                    // this PID skips the work.
                    if (saveResult) saveBasePushMsgLocal(pushMsg, SendState.Success, 0);
                    if (callback != null) callback.onPushTaskSuccess(pushMsg);
                } catch (Exception e) {
                    if (callback != null) callback.onPushTaskError(e);
                }
            }
        };
        // When async, the work runs on a TheadPoolManager thread and the callback fires there.
        // Otherwise everything runs on the caller's thread before this method returns.
        if (async) TheadPoolManager.getInstance().start(run);
        else run.run();
    }

    /**
     * True while a pull still has pages to fetch. The doPushTask listener reads it to tell an
     * intermediate page from the last one. It is one field for all pulls.
     */
    private boolean isDoing = false;

    private void doPushTaskAsync(final long lastMaxPushId, final boolean isFirstGet,
                                 final Response.Listener<List<BasePushMsg>> listener,
                                 final Response.ErrorListener errorListener) {
        // Each call fetches one page of up to 200 messages with PID above lastMaxPushId.
        isDoing = true;

        String url = getPushTaskUrl(lastMaxPushId, isFirstGet, 200);

        APIListTRequest<BasePushMsg> request = new APIListTRequest<BasePushMsg>(url, null, BasePushMsg.class,
                new Response.Listener<List<BasePushMsg>>() {
                    @Override
                    public void onResponse(List<BasePushMsg> response) {
                        // A full page of 200 means there may be more. The next page is requested
                        // from the largest PID in this page, with firstGet false. For example, 450
                        // waiting messages arrive as 200, 200 and 50: the first two pages are
                        // collected and the 50-item page completes the pull.
                        if (response != null && response.size() >= 200) {
                            BasePushMsgComparator comparator=new BasePushMsgComparator();
                            BasePushMsg maxMsg=Collections.max(response,comparator);
                            Collections.sort(response,comparator);
                            doPushTaskAsync(maxMsg.getPID(), false, listener, errorListener);
                            // isDoing is set true before this page reaches the listener, so the
                            // listener only collects the page and does not finalise the pull.
                            isDoing = true;
                        } else {
                            // A short page, including an empty or null response, is the last one.
                            // Clearing the flag makes the listener finalise the pull.
                            isDoing = false;
                        }
                        // Both branches hand the page on, already sorted by PID when it was full.
                        listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The flag is cleared so that later pulls do not treat their pages as
                // intermediate. The error is then passed on without the pages gathered so far.
                isDoing = false;
                errorListener.onErrorResponse(error);
            }
        });
        VolleyUtil.start(UXApp.instance(), request);
    }

    /**
     * Orders messages by ascending PID. It is used both to sort pages and to find the page
     * maximum.
     */
    private static class BasePushMsgComparator implements Comparator<BasePushMsg> {
        /**
         * Compares its two arguments for order.  Returns a negative integer,
         * zero, or a positive integer as the first argument is less than, equal
         * to, or greater than the second.<p>
         * <p/>
         * In the foregoing description, the notation
         * <tt>sgn(</tt><i>expression</i><tt>)</tt> designates the mathematical
         * <i>signum</i> function, which is defined to return one of <tt>-1</tt>,
         * <tt>0</tt>, or <tt>1</tt> according to whether the value of
         * <i>expression</i> is negative, zero or positive.<p>
         * <p/>
         * The implementor must ensure that <tt>sgn(compare(x, y)) ==
         * -sgn(compare(y, x))</tt> for all <tt>x</tt> and <tt>y</tt>.  (This
         * implies that <tt>compare(x, y)</tt> must throw an exception if and only
         * if <tt>compare(y, x)</tt> throws an exception.)<p>
         * <p/>
         * The implementor must also ensure that the relation is transitive:
         * <tt>((compare(x, y)&gt;0) &amp;&amp; (compare(y, z)&gt;0))</tt> implies
         * <tt>compare(x, z)&gt;0</tt>.<p>
         * <p/>
         * Finally, the implementor must ensure that <tt>compare(x, y)==0</tt>
         * implies that <tt>sgn(compare(x, z))==sgn(compare(y, z))</tt> for all
         * <tt>z</tt>.<p>
         * <p/>
         * It is generally the case, but <i>not</i> strictly required that
         * <tt>(compare(x, y)==0) == (x.equals(y))</tt>.  Generally speaking,
         * any comparator that violates this condition should clearly indicate
         * this fact.  The recommended language is "Note: this comparator
         * imposes orderings that are inconsistent with equals."
         *
         * @param lhs the first object to be compared.
         * @param rhs the second object to be compared.
         * @return a negative integer, zero, or a positive integer as the
         * first argument is less than, equal to, or greater than the
         * second.
         * @throws NullPointerException if an argument is null and this
         *                              comparator does not permit null arguments
         * @throws ClassCastException   if the arguments' types prevent them from
         *                              being compared by this comparator.
         */
        @Override
        public int compare(BasePushMsg lhs, BasePushMsg rhs) {
            // Gives -1, 0 or 1 from a numeric PID comparison, so messages with equal PIDs compare
            // as equal.
            return lhs.getPID() < rhs.getPID() ? -1 : lhs.getPID() == rhs.getPID() ? 0 : 1;
        }
    }

    /**
     * Deletes every row whose PID is below the 500th largest PID, found with LIMIT 499,1 (offset
     * 499, one row). For example, 510 rows with PIDs 1 to 510 leave PIDs 11 to 510.
     */
    private static final String DELETE_SQL = String.format("DELETE FROM %s WHERE %s < " +
                    "(SELECT %s FROM %s ORDER BY %s DESC LIMIT %d,1)",
            "BASE_PUSH_MSG", BasePushMsgDao.Properties.PID.name, BasePushMsgDao.Properties.PID.name,
            "BASE_PUSH_MSG", BasePushMsgDao.Properties.PID.name, 499);

    /**
     * Callback for pull and single-message tasks. onPushTaskSuccess gets a message or null when
     * nothing came back, and onPushTaskCancel means no request was made.
     */
    public interface OnPushTaskComplete {
        void onPushTaskSuccess(BasePushMsg lastBasePushMsg);

        void onPushTaskError(Exception e);

        void onPushTaskCancel();
    }

    /**
     * 保存BasePushMsg本地
     *
     * @param basePushMsg  需保存的basePushMsgs
     * @param setResultState 需设置的结果状态
     * @param addErrCount    增加错误次数
     */
    public static void saveBasePushMsgLocal(BasePushMsg basePushMsg, SendState setResultState, int addErrCount) {
        // Replaces any stored row with the same PID by deleting it and inserting this object. The
        // error count is added to the stored one, so a row with errCount 2 saved with addErrCount
        // 1 ends at 3. The state is set on the passed object before it is inserted.
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        basePushMsg.setState(setResultState.getValue());
        List<BasePushMsg> pushMsgs = dao.queryBuilder().where(BasePushMsgDao.Properties.PID.eq(basePushMsg.getPID())).list();
        BasePushMsg existBasePushMsgs = null;
        if (pushMsgs != null && pushMsgs.size() > 0) existBasePushMsgs = pushMsgs.get(0);
        if (existBasePushMsgs != null) {
            basePushMsg.setErrCount(existBasePushMsgs.getErrCount() + addErrCount);
            dao.delete(existBasePushMsgs);
            dao.insert(basePushMsg);
        } else {
            basePushMsg.setErrCount(addErrCount);
            dao.insert(basePushMsg);
        }
    }

    /**
     * 获取本地的BasePushMsg
     *
     * @param pid 推送信息ID
     * @return 返回BasePushMsg
     */
    public static BasePushMsg getBasePushMsgLocal(long pid) {
        // Looks up a stored message by PID and returns null when none exists. Descending order
        // with limit 1 picks one row even if duplicates exist.
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> msgs = dao.queryBuilder().where(BasePushMsgDao.Properties.PID.eq(pid))
                .orderDesc(BasePushMsgDao.Properties.PID).limit(1).list();
        return msgs == null || msgs.size() == 0 ? null : msgs.get(0);
    }

    private static String getJsonFromPushMsg(String pushMsg) {
        // Short form that nests nothing, because with no except keys all pairs go into one flat
        // object.
        return getJsonFromPushMsg(pushMsg, "MSG", null);
    }

    private static String getJsonFromPushMsg(String pushMsg, String retainKey) {
        return getJsonFromPushMsg(pushMsg, retainKey, null);
    }

    /**
     * Parses text shaped as key^value|key^value into a JSON object string. Keys listed in
     * exceptKeys stay at the top level, and all other pairs are encoded as JSON and stored as a
     * string under retainKey. For example, PID^5|CMD^3|GID^9 with except keys PID and CMD gives
     * PID, CMD and MSG as top-level keys, where MSG holds the escaped text {"GID":"9"}.
     */
    private static String getJsonFromPushMsg(String pushMsg,
                                             String retainKey,
                                             List<String> exceptKeys) {
        String json = "";

        HashMap<String, String> dicIn = new HashMap<String, String>();
        HashMap<String, String> dicOut = new HashMap<String, String>();
        // 属性之间以'|'分隔，键值之间以'^'分隔
        String dicProperties[] = pushMsg.split("\\|");
        if (dicProperties.length > 0) {

            for (String s : dicProperties) {
                String proKeyValue[] = s.split("\\^");
                // Only pairs that split into exactly two parts are kept. An empty value such as
                // GID^ loses its trailing empty part in split and is dropped, and so is a part
                // with two '^'.
                if (proKeyValue.length == 2) {
                    if (exceptKeys != null && exceptKeys.contains(proKeyValue[0]))
                        dicOut.put(proKeyValue[0], proKeyValue[1]);
                    else
                        dicIn.put(proKeyValue[0], proKeyValue[1]);

                }

            }
            String jsonIn = getJsonFromDictionary(dicIn);

            // Without except keys the flat object is returned as it is and retainKey is ignored.
            if (exceptKeys != null && exceptKeys.size() > 0) {
                dicOut.put(retainKey, jsonIn);
                json = getJsonFromDictionary(dicOut);
            } else json = jsonIn;

        }
        return json;
    }

    private static String getJsonFromDictionary(HashMap<String, String> dic) {
        // Builds a flat JSON object in which every value is a string. The pairs follow HashMap
        // iteration order, so their order in the output is not fixed. An empty map gives {}.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        Set<String> keySet = dic.keySet();
        for (String string : keySet) {
            // The length is above 1 only once a pair has been written after "{", so commas go only
            // between pairs.
            if (sb.length() > 1) sb.append(",");
            String value = dic.get(string);
            // In values, only double quotes and \r\n pairs are escaped. Keys are written as they
            // are.
            value = value.replace("\"", "\\\"");
            value = value.replace("\r\n", "\\r\\n");
            sb.append(String.format("\"%s\":\"%s\"", string, value));
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Keeps PID, UID and CMD at the top level and packs every other pair as JSON text under MSG,
     * then lets fastjson map the result onto XGPushMsg.
     */
    public static XGPushMsg getXGPushMsg(String xgMsg) {
        ArrayList<String> temps = new ArrayList<String>();
        temps.add("PID");
        temps.add("UID");
        temps.add("CMD");
        String strJson=getJsonFromPushMsg(xgMsg, "MSG", temps);
        XGPushMsg xgPush = com.alibaba.fastjson.JSON.parseObject(strJson, XGPushMsg.class);
        return xgPush;
    }


    /**
     * Takes a push whose text is already JSON for BasePushMsg. A call with exactly one String
     * lands here rather than on the varargs overload, because Java chooses the fixed-arity method
     * first.
     */
    public void processXGPush(int pushSource, String XGMsg) {
        try {
            BasePushMsg basePushMsg = com.alibaba.fastjson.JSON.parseObject(XGMsg, BasePushMsg.class);
            if (basePushMsg != null) {
                // A None command is not stored. It triggers an immediate pull that skips the
                // throttle.
                boolean isDo = basePushMsg.getCmd() == PushCmd.None.getValue();
                if (isDo) {
                    doPushTask(true, null);
                } else {
                    processPushConfirmList(basePushMsg, pushSource);
                }
            } else {
                // A null parse result still starts PushExecutor, because the save step returns
                // early on null.
                processPushConfirmList(basePushMsg, pushSource);
            }
        } catch (Exception ex) {
            Log.d("tag", ex.getMessage());
            ex.printStackTrace();
        }

    }

    /**
     * Handles pushes in the key^value|key^value form, each turned into a Pending BasePushMsg with
     * an empty title and the given source.
     */
    public void processXGPush(int pushSource, String... lstXGMsg) {
        try {
            List<BasePushMsg> lstBasePushMsg = new ArrayList<BasePushMsg>();

            if (lstXGMsg != null && lstXGMsg.length > 0) {
                for (String xgMsg : lstXGMsg) {
                    XGPushMsg xgPush = getXGPushMsg(xgMsg);
                    if (xgPush != null) {
                        BasePushMsg basePushMsg = new BasePushMsg();
                        basePushMsg.setPID(xgPush.PID);
                        basePushMsg.setUID(xgPush.UID);
                        // A Cmd that is not an integer throws here, and the outer catch drops the
                        // whole batch.
                        basePushMsg.setCmd(Integer.parseInt(xgPush.Cmd));
                        basePushMsg.setMsg(xgPush.Msg);
                        basePushMsg.setTitle("");
                        basePushMsg.setSource(pushSource);
                        basePushMsg.setState(SendState.Pending.getValue());
                        lstBasePushMsg.add(basePushMsg);
                    }
                }
            }
            if (lstBasePushMsg.size() > 0) {
                // If any message in the batch has command None, the whole batch is replaced by one
                // immediate pull and none of its messages are stored.
                boolean isDo = false;
                for (BasePushMsg basePushMsg : lstBasePushMsg) {
                    isDo = basePushMsg.getCmd() == PushCmd.None.getValue();
                    if (isDo) break;
                }
                if (isDo) doPushTask(true, null);
                else processPushConfirmList(lstBasePushMsg, pushSource);

            } else processPushConfirmList(lstBasePushMsg, pushSource);
        } catch (Exception ex) {
            Log.d("tag", ex.getMessage());
            ex.printStackTrace();
        }

    }


    /**
     * Storing comes before starting the executor, so the new Pending rows are in the table when it
     * starts.
     */
    public void processPushConfirmList(List<BasePushMsg> lstPush, int pushSource) {
        saveBasePushMsgListLocal(lstPush, pushSource);
        PushExecutor.startPushExecutor();
    }

    /**
     * Single-message form of the list method above.
     */
    public void processPushConfirmList(BasePushMsg lstPush, int pushSource) {
        saveBasePushMsgListLocal(lstPush, pushSource);
        PushExecutor.startPushExecutor();
    }


    /**
     * Inserts each message whose PID is not yet stored, marked Pending with the given source.
     * Stored rows, including ones already Success or Fail, are left untouched.
     */
    private void saveBasePushMsgListLocal(List<BasePushMsg> lstBasePushMsg, int source) {
        if (lstBasePushMsg == null || lstBasePushMsg.size() == 0) return;
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        for (BasePushMsg basePushMsg : lstBasePushMsg) {
            List<BasePushMsg> msgs = dao.queryBuilder()
                    .where(BasePushMsgDao.Properties.PID.eq(basePushMsg.getPID())).limit(1).list();
            // The check runs after earlier inserts in this loop, so a PID that appears twice in
            // one list is inserted once.
            if (msgs != null && msgs.size() != 0) continue;
            basePushMsg.setState(SendState.Pending.getValue());
            basePushMsg.setSource(source);
            dao.insert(basePushMsg);
        }
        // The table is trimmed only once it exceeds 500 rows. For example, 501 rows drop to 500.
        if (dao.count()> 500L)
            dao.getDatabase().execSQL(DELETE_SQL);
    }

    /**
     * Same as the list overload for one message: an unseen PID is inserted as Pending, and the
     * table is then trimmed above 500 rows.
     */
    private void saveBasePushMsgListLocal(BasePushMsg lstBasePushMsg, int source) {
        if (lstBasePushMsg == null ) return;
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            List<BasePushMsg> msgs = dao.queryBuilder()
                    .where(BasePushMsgDao.Properties.PID.eq(lstBasePushMsg.getPID())).limit(1).list();
            if (msgs == null || msgs.size() == 0) {
        lstBasePushMsg.setState(SendState.Pending.getValue());
        lstBasePushMsg.setSource(source);
            dao.insert(lstBasePushMsg);
            }

        if (dao.count()> 500L)
            dao.getDatabase().execSQL(DELETE_SQL);
    }

    @Override
    public void onResponse(List<BasePushMsg> response) {

    }


//region 推送绑定/解绑

    /**
     *
     * @param isBind 是否绑定
     * @param pushUID 推送的UID
     * @return 返回url
     */
    public static String getPushBindUrl(boolean isBind, String pushUID) {
        String url = String.format("/Common/PushBind?isBind=%b&pushUID=%s", isBind, pushUID);
        return PBBiz.getBaseCompleteUrl(url, true);
    }



    /**
     * 信鸽解绑
     */
    public static void  unbindAsync(Context context) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Unbinds the current XG token. The result is only logged, and a failure does not stop the
        // logout steps that follow.
        String url=getPushBindUrl(false,XGPushConfig.getToken(context));
        APIRequest apiRequest=new APIRequest(url, "", new Response.Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                Log.d("unbindAsync", "success");
            } }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("unbindAsync", "error"); } });
        VolleyUtil.start(context, apiRequest);
    }
    //endregion

    //region 服务的开启与停止
    //注册信鸽推送
    public static void registXGPush(Context context) {
        // Starts XGPushBindService to register the device for XG push.
        Intent it = new Intent(context, XGPushBindService.class);
        context.startService(it);
    }


    public static void logoutPush(Context context) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Sends the unbind request first, then stops the polling service and cancels its repeating
        // alarm.
        unbindAsync(context);
        stopPushScheduleService(context);

        stopPushScheduleTask(context);

    }


    /**
     * 开始执行推送定时任务
     */
    public static void startPushScheduleTask(Context context, int radio) {
        // Any running polling service is stopped first. Because the PendingIntent is the same,
        // setRepeating replaces an earlier alarm instead of adding a second one.
        stopPushScheduleService(context);

        //开启定时任务,定时推送任务
        Intent intent = new Intent(context, PushScheduleService.class);
        intent.setAction("repeating");
        PendingIntent sender = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // The first run is one second from now, then it repeats every 5 minutes times radio, with
        // radio below 1 treated as 1. For example, radio 3 gives 900000 ms. RTC_WAKEUP wakes the
        // device for each run.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000,
                1000 * 60 * 5 * Math.max(radio, 1), sender);
        Log.d(TAG, "开始运行推送轮询服务");
    }

    /**
     * 停止执行推送定时任务
     */
    public static void stopPushScheduleTask(Context context) {
        Intent intent = new Intent(context, PushScheduleService.class);
        // The same action as the started alarm's, or the PendingIntent differs and nothing is cancelled.
        intent.setAction("repeating");
        // Request code 0 must also match the start call for the cancel to find the alarm.
        PendingIntent sender = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        Log.d(TAG, "取消定时任务");
    }


    /**
     * 停止PushService服务
     */
    public static void stopPushScheduleService(Context context) {
        // stopService is only called when CommonUtil reports the service as running.
        if (CommonUtil.isServiceRunning(context, PushScheduleService.class.getName())) {
            Intent it = new Intent(context, PushScheduleService.class);
            context.stopService(it);
            Log.d(TAG, "PushScheduleService正在运行，已执行停止请求。");
        }
    }
    //endregion

//region APP中推送消息的处理过程

    public static void processPushMsg(BasePushMsg pushMsg) throws CustomException, InterruptedException, ExecutionException {

        // Runs one push command on the calling thread and throws CustomException when nobody is
        // logged in. Most branches block on a RequestFuture until the server answers. A Volley
        // error comes out as ExecutionException, so the caller can record the failure.
        if (!AppDataManager.instance().isLogin()) {
            throw new CustomException("用户未登录");
        }
        // UID 0 applies to any user. Any other UID must be the logged-in user's.
        if (pushMsg.getUID() != 0 && pushMsg.getUID() != AppDataManager.instance().getUID()) {
            throw new CustomException("非当前用户Push");
        }

        // A PID already stored as Success is not run again. Only the skip note is set on the
        // message, and the method returns normally.
        BasePushMsg existBasePushMsg = getBasePushMsgLocal(pushMsg.getPID());
        if (existBasePushMsg != null && existBasePushMsg.getState() == SendState.Success.getValue()) {
            pushMsg.setErrMsg("已处理成功，跳过执行");
        } else {
            int cmd = pushMsg.getCmd();

            // None and DelComm do nothing here, and a command no branch matches also returns
            // normally.
            if (cmd == PushCmd.None.getValue()) {

            } else if (cmd == PushCmd.NewFriendNotify.getValue()) {
                ContactBookBiz.getUserBookMatchedSync();
            } else if (cmd == PushCmd.GetUserFriend.getValue()) {
                UserFriendPushMsg userFriendPushMsg = com.alibaba.fastjson.JSON.parseObject(pushMsg.getMsg(), UserFriendPushMsg.class);
                userFriendPushMsg.setPID(pushMsg.getPID());
                userFriendPushMsg.setUID(pushMsg.getUID());
                // PID and UID are copied onto the parsed message, but only FUID is passed on.
                pushGetUserFriend(userFriendPushMsg.FUID);
            } else if (cmd == PushCmd.BeFriend.getValue()) {
                UserFriendPushMsg userFriendPushMsg = com.alibaba.fastjson.JSON.parseObject(pushMsg.getMsg(), UserFriendPushMsg.class);
                userFriendPushMsg.setPID(pushMsg.getPID());
                userFriendPushMsg.setUID(pushMsg.getUID());
                pushGetUserFriend(userFriendPushMsg.FUID);
                // Besides refreshing the friend, BeFriend updates the session with a count of 1.
                SessionBiz.instance().updateSessionByFriendRequest(pushMsg, 1);
            } else if (cmd == PushCmd.LogOff.getValue()) {
                // The logout text chosen depends on which fields exist: no payload or no device
                // name gives the generic text, a device name alone names the device, and device
                // plus time names both.
                if (TextUtils.isEmpty(pushMsg.getMsg())) {
                    EventCenter.OtherEvent.postTokenDeny("当前账号已在其他设备上登陆,你被迫下线，如非本人操作，请及时修改密码。");
                } else {
                    ReLoginPushMsg msg = com.alibaba.fastjson.JSON.parseObject(pushMsg.getMsg(), ReLoginPushMsg.class);
                    if (TextUtils.isEmpty(msg.DevName)) {
                        EventCenter.OtherEvent.postTokenDeny("当前账号已在其他设备上登陆,你被迫下线，如非本人操作，请及时修改密码。");
                    } else if (TextUtils.isEmpty(msg.Time)) {
                        EventCenter.OtherEvent.postTokenDeny(String.format("当前账号已在设备'%s'上登陆,你被迫下线，如非本人操作，请及时修改密码。",
                                msg.DevName));
                    } else {
                        EventCenter.OtherEvent.postTokenDeny(String.format("当前账号已于%s在设备'%s'上登陆,你被迫下线，如非本人操作，请及时修改密码。",
                                msg.Time, msg.DevName));
                    }
                }
            } else if (cmd == PushCmd.GetUpdateVers.getValue()) {
                // devType=3 is fixed in the query. The call blocks until the update info arrives,
                // and the result is stored through setUpdateVer before the versions are compared.
                String url = PBBiz.getBaseCompleteUrl("/Auth/GetUpdateVers?devType=3", true);
                Class c = UpdateVer.class;
                RequestFuture<UpdateVer> future = RequestFuture.newFuture();
                APITRequest<UpdateVer> request = new APITRequest<UpdateVer>(url, null, c, future, future);
                VolleyUtil.addToQueue(UXApp.instance(), request);
                UpdateVer ver = future.get();
                AppDataManager.instance().setUpdateVer(ver, true);
                String newVerStr= ver.getCurAppVer();
                String minVerStr= ver.getMinAppVer();
                String curVersionName = CommonUtil.getAppVersionName(UXApp.instance());
                // Versions are compared part by part on '.', numerically where both parts are
                // numbers. A force update is posted only when the current
                // version is below both the newest and the minimum version. Below the newest only
                // gives a suggestion, and otherwise nothing is posted.
                int compareValue= CommonUtil.compareVersion(curVersionName, newVerStr);
                if (compareValue < 0){
                    int compareMinValue = CommonUtil.compareVersion(curVersionName, minVerStr);
                    if (compareMinValue < 0){
                        EventCenter.OtherEvent.postForceVersion(ver);
                    }else
                    {
                        EventCenter.OtherEvent.postSuggestVersion(ver);
                    }
                }
            } else if (cmd == PushCmd.ShowTips.getValue()) {
                ToastPushMsg toastMsg = com.alibaba.fastjson.JSON.parseObject(pushMsg.getMsg(), ToastPushMsg.class);
                // The text is parsed on the calling thread, and the toast is posted to the app
                // handler to be shown later. Errors from the toast are swallowed.
                UXApp.instance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppUtil.showTostMsg(UXApp.instance(), toastMsg.Tips);
                        } catch (Exception e) {
                        }
                    }
                });
            } else if (cmd == PushCmd.ClearPM.getValue()) {
                EMChatManager.getInstance().deleteAllConversation();
            } else if (cmd == PushCmd.ClearMP.getValue()) {
                XgConversation.deleteAllMsg();
            } else if (cmd == PushCmd.ClearImg.getValue()) {
                ImageLoader.getInstance().clearDiskCache();
                String imgDir = Util.getImageDir(UXApp.instance());
                FileUtil.deleteDir(new File(imgDir));
            } else if (cmd == PushCmd.ClearAll.getValue()) {
                // All local data is cleared before the relogin event is posted.
                ClearCacheActivity.clearAllData();
                EventCenter.OtherEvent.postRelogin();
            } else if (cmd == PushCmd.GotoUpdate.getValue()) {
                EventCenter.OtherEvent.postGoUpdateActivity();
            } else if (cmd == PushCmd.ReLogin.getValue()) {
                EventCenter.OtherEvent.postRelogin();
            } else if (cmd == PushCmd.RefreshContact.getValue()) {
                ReloadContactDataRunnalbe.instance().startRequest(null);
            } else if (cmd == PushCmd.GetGroup.getValue()) {
                // Only the GID is used. The copied PID and UID are not passed on.
                GroupPushMsg groupPushMsg = com.alibaba.fastjson.JSON.parseObject(pushMsg.getMsg(), GroupPushMsg.class);
                groupPushMsg.setPID(pushMsg.getPID());
                groupPushMsg.setUID(pushMsg.getUID());
                pushGetGroupAsync(groupPushMsg.getGID(), false);
            } else if (cmd == PushCmd.GetGroups.getValue()) {
                GroupPushMsg groupPushMsg = com.alibaba.fastjson.JSON.parseObject(pushMsg.getMsg(), GroupPushMsg.class);
                groupPushMsg.setPID(pushMsg.getPID());
                groupPushMsg.setUID(pushMsg.getUID());
                pushGetGroupsAsync(groupPushMsg);
            } else if (cmd == PushCmd.GetMember.getValue()) {
                MemberPushMsg memberPushMsg = com.alibaba.fastjson.JSON.parseObject(pushMsg.getMsg(), MemberPushMsg.class);
                memberPushMsg.setPID(pushMsg.getPID());
                memberPushMsg.setUID(pushMsg.getUID());
                pushGetMemberAsync(memberPushMsg);
            } else if (cmd == PushCmd.GetMembers.getValue()) {
                GroupPushMsg groupAndMembersPushMsg = com.alibaba.fastjson.JSON.parseObject(pushMsg.getMsg(), GroupPushMsg.class);
                groupAndMembersPushMsg.setPID(pushMsg.getPID());
                groupAndMembersPushMsg.setUID(pushMsg.getUID());
                pushGetMembersAsync(groupAndMembersPushMsg.getGID(), false);
            } else if (cmd == PushCmd.UserMemberChg.getValue()) {
                MemberPushMsg mPushMsg = com.alibaba.fastjson.JSON.parseObject(pushMsg.getMsg(), MemberPushMsg.class);
                mPushMsg.setPID(pushMsg.getPID());
                mPushMsg.setUID(pushMsg.getUID());
                // The group reload reports back through callbacks that write this message's stored
                // state again: Success, or Fail with one more error, whenever they run.
                pushUserMemberChangeSync(mPushMsg.GID, true, pushMsg, false);
            } else if (cmd == PushCmd.UserInfoPerChg.getValue()) {
                OtherBiz.getGroupPermissionSync();
            } else if (cmd == PushCmd.GrpRequestPass.getValue()) {
                UserRequestMsg grpPushMsg = com.alibaba.fastjson.JSON.parseObject(pushMsg.getMsg(), UserRequestMsg.class);
                // BID is used as the group ID, and the group-request session is updated when the
                // push has a title.
                pushUserMemberChangeSync(grpPushMsg.BID, true, pushMsg, true);
            } else if (cmd == PushCmd.GetUserSubApps.getValue()) {
                SubAppBiz.getUserSavedSubAppsSync(true);
            } else if (cmd == PushCmd.GetGrpSubApps.getValue()) {
                SubAppBiz.getGrpSavedSubAppsSync(0, true);
            } else if (cmd == PushCmd.GetFoundSubApps.getValue()) {
                SubAppBiz.getFroundSubAppsSync(true);
            } else if (cmd == PushCmd.GetExtPlugins.getValue()) {
                SubAppBiz.getExtPluginsSync(false);
            } else if (cmd == PushCmd.FoundPushNew.getValue()) {
                FoundSubAppNewMsg newMsg = com.alibaba.fastjson.JSON.parseObject(pushMsg.getMsg(), FoundSubAppNewMsg.class);
                SubAppBiz.addFoundAppNewTip(newMsg.SubAppID);
            } else if (cmd == PushCmd.GetGrpSubAppsByGID.getValue()) {
                GrpSubAppMsg grpAppMsg = com.alibaba.fastjson.JSON.parseObject(pushMsg.getMsg(), GrpSubAppMsg.class);
                SubAppBiz.getGrpSavedSubAppsSync(grpAppMsg.GID, true);
            } else if (cmd == PushCmd.RefreshAD.getValue()) {
                OtherBiz.refreshAdsSync();
            } else if (cmd == PushCmd.GetAD.getValue()) {
                ADPushMsg adMsg = com.alibaba.fastjson.JSON.parseObject(pushMsg.getMsg(), ADPushMsg.class);
                // An ADID of 0 or below is ignored.
                if (adMsg.ADID > 0) OtherBiz.getADSync(adMsg.ADID, true);
            } else if (cmd == PushCmd.DelInfo.getValue()) {
                InfoPushMsg iMsg = com.alibaba.fastjson.JSON.parseObject(pushMsg.getMsg(), InfoPushMsg.class);
                InfoBiz.deleteInfo(iMsg.GID, iMsg.InfoID, true);
            } else if (cmd == PushCmd.DelComm.getValue()) {

            } else if (cmd == PushCmd.GetRoom.getValue()) {
                RoomPushMsg uMsg = com.alibaba.fastjson.JSON.parseObject(pushMsg.getMsg(), RoomPushMsg.class);
                FBlogBiz.getRoomSync(uMsg.RoomID, true);
            } else if (cmd == PushCmd.RoomApplyPass.getValue()) {
                UserRequestMsg uMsg = com.alibaba.fastjson.JSON.parseObject(pushMsg.getMsg(), UserRequestMsg.class);
                FBlogBiz.getRoomSync(uMsg.BID, true);
                // A title on the push becomes a GetUserRequests session update with count 1, built
                // on a temporary message that carries only the title and command.
                String title = pushMsg.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    BasePushMsg temPushMsg = new BasePushMsg();
                    temPushMsg.setTitle(title);
                    temPushMsg.setCmd(PushCmd.GetUserRequests.getValue());
                    SessionBiz.updateSessionByGroupRequest(temPushMsg, 1);
                }
            } else if (cmd == PushCmd.GetPMSession.getValue()) {
                PMSMemberListPushMsg memberListPushMsg = com.alibaba.fastjson.JSON
                        .parseObject(pushMsg.getMsg(), PMSMemberListPushMsg.class);
                // The chat is only refreshed when its session is already stored locally.
                if (memberListPushMsg != null
                        && PMBiz.getPMSessionResultByPMSID(memberListPushMsg.PMSID) != null) {
                    PMBiz.notifyChatAttributeData(memberListPushMsg.PMSID);
                }
            } else if (cmd == PushCmd.GetPMSMembers.getValue()) {
                PMSMemberListPushMsg memberListPushMsg = com.alibaba.fastjson.JSON
                        .parseObject(pushMsg.getMsg(), PMSMemberListPushMsg.class);
                if (memberListPushMsg != null)
                    PMBiz.NumListJsonNumListJson(memberListPushMsg.PMSID, memberListPushMsg.MembUIDs);
            } else if (cmd == PushCmd.RemovePMSMembers.getValue()) {
                PMSMemberListPushMsg memberListPushMsg = com.alibaba.fastjson.JSON
                        .parseObject(pushMsg.getMsg(), PMSMemberListPushMsg.class);
                if (memberListPushMsg != null)
                    PMBiz.deleteGroupNum(memberListPushMsg.PMSID, memberListPushMsg.MembUIDs);
            } else if (cmd == PushCmd.RemovePMSession.getValue()) {
                PMSMemberListPushMsg memberListPushMsg = com.alibaba.fastjson.JSON
                        .parseObject(pushMsg.getMsg(), PMSMemberListPushMsg.class);
                // The session and its unread data are removed, the unread views are refreshed, and
                // the chat is told it was dissolved.
                if (memberListPushMsg != null) {
                    PMBiz.deletePMSession(memberListPushMsg.PMSID);
                    SDBiz.deleteAPPSDbyUID(memberListPushMsg.PMSID, 2L);
                    UnreadManager.instance().postUpdateAllAppSD();
                    EventCenter.MPorPM.deleteMPChat("当前群聊已解散");
                }
            } else if (cmd == PushCmd.PMSApplyPass.getValue()) {
                UserRequestMsg memberListPushMsg = com.alibaba.fastjson.JSON
                        .parseObject(pushMsg.getMsg(), UserRequestMsg.class);
                if (memberListPushMsg != null
                        && PMBiz.getPMSessionResultByPMSID(memberListPushMsg.BID) != null) {
                    PMBiz.notifyChatAttributeDataSync(memberListPushMsg.BID);
                }
                String title = pushMsg.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    BasePushMsg temPushMsg = new BasePushMsg();
                    temPushMsg.setTitle(title);
                    temPushMsg.setCmd(PushCmd.GetUserRequests.getValue());
                    SessionBiz.updateSessionByGroupRequest(temPushMsg, 1);
                }
            } else if (cmd == PushCmd.GetMPAccount.getValue()) {
                MPAccountMsg mpAccountMsg = com.alibaba.fastjson.JSON
                        .parseObject(pushMsg.getMsg(), MPAccountMsg.class);
                if (mpAccountMsg != null) ChatUtilBiz.GetMPAccountByPush(mpAccountMsg.MPActID);
            }
        }
    }

    /**
     * Blocks until the friend arrives, saves it and posts the contact event. A failed request
     * throws ExecutionException before anything is saved.
     */
    public static void pushGetUserFriend(long fuid) throws InterruptedException, ExecutionException {
        String url = ContactsBiz.getUserFriendUrl(fuid);
        Class c = UserFriend.class;
        RequestFuture<UserFriend> future = RequestFuture.newFuture();
        APITRequest<UserFriend> request = new APITRequest<UserFriend>(url, null, c, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        UserFriend uFriend = future.get();
        ContactsBiz.saveUserFriend(uFriend);
        EventCenter.ContactEvent.updateUserFriendEvent();
    }

    /**
     * Blocks until the group arrives. A null result skips saving, but the contact event is still
     * posted.
     */
    private static void pushGetGroupAsync(long gid, boolean containOtherGroups) throws InterruptedException, ExecutionException {
        String url = GroupBiz.getGroupUrl(gid);
        Class c = Groups.class;
        RequestFuture<Groups> gFuture = RequestFuture.newFuture();
        APITRequest<Groups> gRequest = new APITRequest<Groups>(url, null, c, gFuture, gFuture);
        VolleyUtil.addToQueue(UXApp.instance(), gRequest);
        Groups groups = gFuture.get();
        if (groups != null) GroupBiz.saveGroup(groups);
        EventCenter.ContactEvent.updateContactEvent();
    }

    /**
     * Fetches every member of the group with PageSyncRequest, 500 per page, starting from page
     * index 1. The URL for each page comes from MemberBiz.
     */
    private static List<Member> getGroupMembersSync(final long gid, final boolean containOtherGroups)
            throws InterruptedException, ExecutionException {
        PageSyncRequest<Member> pageRequest = new PageSyncRequest<>(new PageSyncRequest.PageRequestListener() {
            @Override
            public String getPageUrl(int pageSize, int pageIndex) {
                return MemberBiz.getMembersUrl(gid, pageSize, pageIndex, containOtherGroups);
            }
        }, new TypeReference<PageViewModel<Member>>() {
        });
        List<Member> members = pageRequest.getPagesSync(500, 1);
        return members;
    }

    /**
     * Blocks for the sub-group list of the pushed GID, saves it and posts the contact event.
     */
    private static void pushGetGroupsAsync(GroupPushMsg gMsg) throws InterruptedException, ExecutionException {
        String url = GroupBiz.getSubGroupsUrl(gMsg.getGID());
        Class c = Groups.class;
        RequestFuture<List<Groups>> gFuture = RequestFuture.newFuture();
        APIListTRequest<Groups> request = new APIListTRequest<Groups>(url, null, c, gFuture, gFuture);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        List<Groups> groups = gFuture.get();
        GroupBiz.saveGroupsLocal(groups);
        EventCenter.ContactEvent.updateContactEvent();
    }

    private static void pushGetMemberAsync(MemberPushMsg mMsg) throws InterruptedException, ExecutionException {
        String url = MemberBiz.getMemberUrl(mMsg.GID, mMsg.MID);
        Class c = Member.class;
        RequestFuture<Member> future = RequestFuture.newFuture();
        APITRequest<Member> request = new APITRequest<Member>(url, null, c, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        Member member = future.get();
        // A returned member is saved only if its group is stored locally, and otherwise nothing
        // happens and no event is posted. A null result is taken as removal: the local member is
        // deleted and the event is posted.
        if (member != null) {
            Groups grp = GroupBiz.getGroups(member.getGID());
            if (grp != null) {
                MemberBiz.saveMember(member);
                EventCenter.ContactEvent.updateMemberEvent(mMsg.GID);
            }
        } else {
            MemberBiz.deleteMember(mMsg.GID, mMsg.MID);
            EventCenter.ContactEvent.updateMemberEvent(mMsg.GID);
        }
    }

    /**
     * Blocks for the group first. Only when it exists are the group and all its members saved,
     * before one contact event is posted.
     */
    private static void pushGetMembersAsync(long gid, boolean containOtherGroups) throws InterruptedException, ExecutionException {
        String url = GroupBiz.getGroupUrl(gid);
        Class c = Groups.class;
        RequestFuture<Groups> gFuture = RequestFuture.newFuture();
        APITRequest<Groups> request = new APITRequest<Groups>(url, null, c, gFuture, gFuture);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        Groups group = gFuture.get();
        if (group != null) {
            GroupBiz.saveGroup(group);
            List<Member> members = getGroupMembersSync(gid, containOtherGroups);
            MemberBiz.saveMembersOneByOne(members);
            EventCenter.ContactEvent.updateContactEvent();
        }
    }

    /**
     * When changeGroupRequestSd is set and the push has a title, the group-request session is
     * updated first. The group is then reloaded through GroupReloadHelper, whose callbacks record
     * the outcome for basePushMsg.
     */
    private static void pushUserMemberChangeSync(long gid, boolean containOtherGroups, BasePushMsg basePushMsg, boolean changeGroupRequestSd) {
        if (changeGroupRequestSd) {
            String title = basePushMsg.getTitle();
            if (!TextUtils.isEmpty(title)) {
                BasePushMsg temPushMsg = new BasePushMsg();
                temPushMsg.setTitle(basePushMsg.getTitle());
                temPushMsg.setCmd(PushCmd.GetUserRequests.getValue());
                SessionBiz.updateSessionByGroupRequest(temPushMsg, 1);
            }
        }
        GroupReloadHelper groupReloadHelper = new GroupReloadHelper(gid);
        groupReloadHelper.setListener(new GroupReloadHelper.OnGroupReloadCallBack() {
            @Override
            public void onSuccess() {
                // Success with no added error count, so this PID is skipped if it comes up again.
                PushBiz.saveBasePushMsgLocal(basePushMsg, SendState.Success, 0);
            }

            @Override
            public void onGroupsLoading() {

            }

            @Override
            public void onMembersLoading() {

            }

            @Override
            public void onError(Exception e) {
                // Fail with the stored error count increased by 1.
                PushBiz.saveBasePushMsgLocal(basePushMsg, SendState.Fail, 1);
            }
        });
        // The loading callbacks above do nothing, so only the success and error outcomes are
        // recorded.
        groupReloadHelper.reload();
    }

//endregion
}
