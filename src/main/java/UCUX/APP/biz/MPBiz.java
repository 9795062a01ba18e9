/*
 * Static helpers for official-account (MP) data. They build service paths, complete them through
 * PBBiz.getMPCompleteUrl (every builder passes true), wrap them in Volley requests, and keep the
 * local greenDAO tables for accounts, tags and members in step with server replies. Push handling
 * runs through getAppSDListSync, which blocks on two RequestFutures in turn. It first fetches the
 * full messages for the pushed IDs, then fetches session descriptors and accounts for accounts
 * missing locally or outdated by a newer version. Reply handling stamps each AppSD with its
 * account's follow status, saves it through SessionBiz, then stores the account, and raises the
 * alarm when a touched account has message notification on.
 */
package UCUX.APP.biz;

import UCUX.APP.UXApp;
import UCUX.APP.hxchat.ChatUtilBiz;
import UCUX.APP.hxchat.XgConversation;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AlarmUtil;

import UXBL.DROID.DAO.MPAccountDao;
import UXBL.DROID.DAO.MPTagDao;
import UXBL.DROID.DAO.MemberDao;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.ENUM.MPAccountSetting;
import UXBL.DROID.ENUM.MPFollowStatus;
import UXBL.DROID.MODEL.CHAT.MPAccountSDAndAppSD;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.OTHER.MPMsg;
import UXBL.DROID.MODEL.PUSH.MPPushMsg;
import UXBL.DROID.MODEL.RELATION.MPAccount;
import UXBL.DROID.MODEL.RELATION.MPTag;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class MPBiz {

    /**
     * Shared page size for account listings; the paged URL builders below take pageSize as an
     * argument rather than reading this constant.
     */
    public static final int MP_ACCOUNT_PAGE_SIZE = 20;

    //get the MPAccount by mpAccountID
    public static MPAccount getMpAccount(long mpAccountId) {
        MPAccountDao dao = DBManager.instance().getDaoSession().getMPAccountDao();
        // greenDAO's unique() yields null when no row matches and throws if more than one row
        // matches the ID.
        return dao.queryBuilder().where(MPAccountDao.Properties.AccountID.eq(mpAccountId)).unique();
    }

    //save or update MPAccount
    public static boolean saveOrUpdateMpAccount(MPAccount mpaccount) {
        if (mpaccount == null) {
            return false;
        }
        MPAccountDao dao = DBManager.instance().getDaoSession().getMPAccountDao();
        // insertOrReplace overwrites any row with the same primary key, so saving the same account
        // twice updates it instead of failing.
        dao.insertOrReplace(mpaccount);
        return true;
    }

    /**
     * Removes the account's messages first, then its AppSD entry (owner ID plus the type value 3),
     * then the account row. The result is always true because no step reports an outcome.
     */
    public static boolean deletesAccountAndAPPSD(long MPAccountID) {
        boolean flag = false;
        // delete all msg of the MPAccount
        XgConversation.deleteMsyByAccountID(MPAccountID);
        //delete appsd
        SDBiz.deleteAPPSDbyUID(MPAccountID, 3L);
        //delete MPAccount
        deleteAccountbyUID(MPAccountID);
        flag = true;
        return flag;
    }

    public static void deleteAccountbyUID(long ACCOUNT_ID) {
        String sql = "delete from MPACCOUNT where ACCOUNT_ID = " + ACCOUNT_ID;
        MPAccountDao dao = DBManager.instance().getDaoSession().getMPAccountDao();
        // Raw SQL removes every MPACCOUNT row whose ACCOUNT_ID column matches, going around the
        // DAO's own delete methods.
        dao.getDatabase().execSQL(sql);
    }

    //get MyMPAccounts from local
    public static List<MPAccount> getMyMpAccountsLocal() {
        MPAccountDao dao = DBManager.instance().getDaoSession().getMPAccountDao();
        // Returns every stored account row, whatever its follow status; an empty table gives an
        // empty list.
        return dao.loadAll();
    }

    public static String getMPTagGetUrl() {
        return PBBiz.getMPCompleteUrl("/MP/GetTags", true);
    }

    public static String getMPTagGetUrl(long tagID, int pageSize, int pageIndex) {
        // Example: tagID 5, pageSize 20, pageIndex 1 gives
        // /MP/GetMPAccountsByTag?tagID=5&pageSize=20&pageIndex=1 before PBBiz completes it.
        String relateUrl = String.format("/MP/GetMPAccountsByTag?tagID=%d&pageSize=%d&pageIndex=%d", tagID, pageSize, pageIndex);
        return PBBiz.getMPCompleteUrl(relateUrl, true);
    }

    public static String getMPAccountByKeyWordUrl(String keyWord, int pageSize, int pageIndex) throws UnsupportedEncodingException {
        // The keyword is URL-encoded as UTF-8, so "math club" becomes "math+club". A null keyword
        // makes URLEncoder.encode throw NullPointerException.
        String relateUrl = String.format("/MP/GetMPAccountByKeyWord?keyWord=%s&pageSize=%d&pageIndex=%d", URLEncoder.encode(keyWord, "utf-8"), pageSize, pageIndex);
        return PBBiz.getMPCompleteUrl(relateUrl, true);
    }

    //tag to local
    public void saveAfterClear(final List<MPTag> mpTags) {
        // The whole tag table is replaced: deleteAll runs before the insert, so a null or empty
        // list leaves no tags stored. The insert runs as one transaction.
        MPTagDao dao = DBManager.instance().getDaoSession().getMPTagDao();
        dao.deleteAll();
        //加载数据
        if (mpTags != null && mpTags.size() > 0) {
            dao.insertInTx(mpTags);
        }
    }

    // get MPTags
    public static APIListTRequest<MPTag> getMPTagsAsync(Response.Listener<List<MPTag>> successListener, Response.ErrorListener errorListener) {
        String url = getMPTagGetUrl();
        // The request is returned unstarted and has no body; the caller must add it to a Volley
        // queue for the listeners to fire.
        APIListTRequest<MPTag> request = new APIListTRequest<MPTag>(url, null, MPTag.class,
                successListener,errorListener);
        return request;
    }

    public static String getInitMPAccountSDsUrl() {
        // String.format with no arguments returns the path unchanged.
        return PBBiz.getMPCompleteUrl(String.format("/MP/GetInitMPAccountSDs"), true);
    }

    public static String getMPAccountSDUrl(long mpAccountID) {
        String relateUrl = String.format("/MP/GetMPAccountSD?mpAccountID=%d", mpAccountID);
        return PBBiz.getMPCompleteUrl(relateUrl, true);
    }

    public static String  GetMPAccount (long mpAccount) {

        // Same endpoint as GetMPAccountByPush, but the ID goes in a parameter named mpAccount
        // rather than mpAccountID.
        String relateUrl = String.format("/MP/GetMPAccount?mpAccount=%d", mpAccount);
        return PBBiz.getMPCompleteUrl(relateUrl, true);

    }

    public static String  GetMPAccountByPush (long mpAccountID) {

        // Used with an account ID taken from a push; the parameter name mpAccountID is what tells
        // it apart from GetMPAccount.
        String relateUrl = String.format("/MP/GetMPAccount?mpAccountID=%d", mpAccountID);
        return PBBiz.getMPCompleteUrl(relateUrl, true);

    }

    public static String getMPMsgs() {
        return PBBiz.getMPCompleteUrl(String.format("/MP/GetMPMsgs"), true);
    }

    //GetMPAccountSDs
    public static String getMPAccountSDs() {
        return PBBiz.getMPCompleteUrl(String.format("/MP/GetMPAccountSDs"), true);
    }

    public static APIListTRequest<MPMsg> getMPMsgAsync(String json,Response.Listener<List<MPMsg>> successListener, Response.ErrorListener errorListener) {
        String url = getMPMsgs();
        // POSTs the JSON body to GetMPMsgs; getAppSDListSync sends a JSON array of message IDs and
        // expects a list of MPMsg back.
        APIListTRequest<MPMsg> request = new APIListTRequest<MPMsg>(Request.Method.POST,url, json, MPMsg.class,
                successListener,errorListener);
        return request;
    }

    public static APIListTRequest<MPAccountSDAndAppSD> GetMPAccountSDs(String json, Response.Listener<List<MPAccountSDAndAppSD>> successListener, Response.ErrorListener errorListener) {
        String url = getMPAccountSDs();
        // POSTs a JSON array of account IDs and parses a list of SD/account pairs; the request is
        // returned unstarted.
        APIListTRequest<MPAccountSDAndAppSD> request = new APIListTRequest<MPAccountSDAndAppSD>(Request.Method.POST,url, json, MPAccountSDAndAppSD.class,
                successListener,errorListener);
        return request;
    }

    /**
     * 有更新时 从服务器获取更新的MPAccountSD And MPAccount列表
     * @param json  传入的更新的MPAccount列表
     * @param context
     */
    public static void getAppSDList(String json, Context context) {

        // Asynchronous variant: the request is started at the end, and the reply is stored later
        // on the listener callback.
        APIListTRequest<MPAccountSDAndAppSD> request = GetMPAccountSDs(json,
                new Response.Listener<List<MPAccountSDAndAppSD>>() {

                    @Override
                    public void onResponse(List<MPAccountSDAndAppSD> response) {
                        try {
                            // For each pair with an SD, the SD takes the account's follow status,
                            // or UnFollow when the pair has no account, before it is saved. The
                            // account is stored separately whenever present. The first exception
                            // stops the loop for the remaining items and is only printed.
                            for (int i = 0; i < response.size(); i++) {
                                if (response != null && response.get(i).getSD() != null){
                                    AppSD sd = response.get(i).getSD();
                                    MPAccount account = response.get(i).getMPAccount();
                                    sd.setFollowST(account == null?MPFollowStatus.UnFollow.getValue():account.getFollowST());
                                    SessionBiz.insertOrUpdate(response.get(i).getSD());
                                }

                                if (response != null && response.get(i).getMPAccount() != null){
                                    MPBiz.saveOrUpdateMpAccount(response.get(i).getMPAccount());
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Failures leave local data untouched and report nothing to the caller.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        VolleyUtil.start(context, request);
    }

    /**
     * App在前台或者后台时，收到用户公众号推送消息后，更新消息内容和更新SD，Account
     * @param lMPMsgList 推送的用户公众号Msg 列表
     */
    public static void getAppSDListSync(List<MPPushMsg> lMPMsgList) throws InterruptedException, ExecutionException,IllegalArgumentException,SecurityException,IllegalStateException, IOException {
        // Blocks the calling thread on future.get twice. Every exception inside is caught and
        // printed, so the declared checked exceptions never reach the caller.
        try {
            if (lMPMsgList == null || lMPMsgList.size() < 1)
                return;

            //将接收的ID列表
            List<Long> IdList = new ArrayList<Long>();

            for (int i = 0; i < lMPMsgList.size(); i++) {
                // One ID per pushed message, in push order.
                IdList.add(lMPMsgList.get(i).MsgID);
            }

            if (IdList == null || IdList.size() < 1)
                return;

            RequestFuture<List<MPMsg>> future = RequestFuture.newFuture();
            // The same future serves as success and error listener, so a failed request makes
            // get() throw ExecutionException, which lands in the catch below.
            APIListTRequest<MPMsg> request = getMPMsgAsync(JSON.toJSONString(IdList), future, future);
            VolleyUtil.addToQueue(UXApp.instance(), request);
            List<MPMsg> response = future.get();

            if (response == null || response.size() < 1)
                return;

            //收到消息的MPAccount ID列表
            List<Long> lListId = new ArrayList<Long>();

            // Every returned message is stored. Account IDs are collected once each in first-seen
            // order, so messages from accounts 7, 7, 9 give [7, 9].
            for (int i = 0; i < response.size(); i++) {
                //添加Msg
                XgConversation.addMessage(response.get(i));
                if (!lListId.contains(response.get(i).getMPAccountID()))
                    lListId.add(response.get(i).getMPAccountID());
            }

            if (lListId.size() < 1)
                return;

            //本地不存在的MPAccount ID列表
            List<Long> lNoMPAccountList = new ArrayList<Long>();
            //存在和MPAccount ID列表
            List<Long> lHasMPAccountList = new ArrayList<Long>();
            boolean isAlarm = false;
            boolean isVersion = false;
            for (int i = 0; i < lListId.size(); i++) {
                AppSD lAppSd = PMBiz.getAppSD(lListId.get(i));
                MPAccount account = getMpAccount(lListId.get(i));
                // An account counts as missing when either its AppSD or its account row is absent;
                // both are then fetched in the second request.
                if (account == null || lAppSd == null) {
                    lNoMPAccountList.add(lListId.get(i));
                    continue;
                }
                {//与推送消息中的公众号版本对比
                    // Scans the pushes for this account and stops at the first whose Ver exceeds
                    // the stored version. Example: stored Ver 3 with a push at Ver 4 marks it
                    // outdated; a push at Ver 3 keeps it current.
                    for (int j = 0; j < lMPMsgList.size(); j++) {
                        isVersion = false;
                        if ((account.getAccountID() == lMPMsgList.get(j).MPActID) && (account.getVer() < lMPMsgList.get(j).Ver)) {
                            lNoMPAccountList.add(lListId.get(i));
                            isVersion = true;
                            break;
                        }
                    }
                }
                if (isVersion) {//版本不同 则请求对应的MPAccount和sd
                    // Outdated accounts are requested through ChatUtilBiz and are also queued in
                    // lNoMPAccountList for the bulk fetch below.
                    ChatUtilBiz.GetMPAccountByPush(account.getAccountID());
                } else {
                    // Current accounts refresh their conversation, are saved again, and are listed
                    // for the chat-time update.
                    ChatUtilBiz.notifyConversation(account,false);
                    lHasMPAccountList.add(lListId.get(i));
                    if (account !=null) {
                        MPBiz.saveOrUpdateMpAccount(account);
                        if (account.getMsgNotify()) {
                            isAlarm = true;
                        }
                    }
                }
            }

            // A single alarm fires for the whole batch, however many current accounts have
            // notification on. The flag is reset so the second batch decides its own alarm.
            if (isAlarm) {
                AlarmUtil.instance().excuteAlarm();
                isAlarm = false;
            }

            //更新聊天列表中MPAccount的Time
            if (lHasMPAccountList.size()> 0) {
                // Posts the current account IDs as one JSON array so the chat list can update
                // their times.
                EventCenter.MPorPM.postUpdateMPChat(JSON.toJSONString(lHasMPAccountList));
            }

            // Second blocking request, made only when some account was missing or outdated.
            if (lNoMPAccountList.size() >= 1) {
                //将列表作为Json String 传入
                RequestFuture<List<MPAccountSDAndAppSD>> future2 = RequestFuture.newFuture();
                //获得MPAccountSD And MPAccount列表
                APIListTRequest<MPAccountSDAndAppSD> request2 = MPBiz.GetMPAccountSDs(JSON.toJSONString(lNoMPAccountList), future2, future2);
                //启动请求
                VolleyUtil.addToQueue(UXApp.instance(), request2);

                List<MPAccountSDAndAppSD> lMPAconAndAPPSd = future2.get();
                if (lMPAconAndAPPSd == null || lMPAconAndAPPSd.size() == 0)
                    return;

                for (int i = 0; i < lMPAconAndAPPSd.size(); i++) {
                    if (lMPAconAndAPPSd != null && lMPAconAndAPPSd.get(i).getSD() != null){
                        AppSD sd = lMPAconAndAPPSd.get(i).getSD();
                        MPAccount account = lMPAconAndAPPSd.get(i).getMPAccount();
                        // As in getAppSDList, the SD takes the paired account's follow status, or
                        // UnFollow when the account is absent, and is saved before the
                        // conversation is notified.
                        sd.setFollowST(account == null? MPFollowStatus.UnFollow.getValue():account.getFollowST());
                        SessionBiz.insertOrUpdate(lMPAconAndAPPSd.get(i).getSD());
                        ChatUtilBiz.notifyConversation(account,false);
                    }

                    if (lMPAconAndAPPSd != null && lMPAconAndAPPSd.get(i).getMPAccount() != null){
                        MPBiz.saveOrUpdateMpAccount(lMPAconAndAPPSd.get(i).getMPAccount());
                        // Any returned account with notification on makes the alarm below fire
                        // once.
                        if (lMPAconAndAPPSd.get(i).getMPAccount().getMsgNotify()) {
                            isAlarm = true;
                        }
                    }
                }

                if (isAlarm) {
                    AlarmUtil.instance().excuteAlarm();
                }
            }
        } catch (Exception  e) {
            e.printStackTrace();
        }
    }


    //menu msg url
    public static String getMenuMsgUrl(long mpAccountID,long menuID) {
        // Example: account 12 and menu 4 give /MP/GetMenuMsg?mpAccountID=12&menuID=4.
        String relateUrl = String.format("/MP/GetMenuMsg?mpAccountID=%d&menuID=%d", mpAccountID,menuID);
        return PBBiz.getMPCompleteUrl(relateUrl, true);
    }

    //设置参数
    public static String getSetUserMPAccountSetting(int mpAccountID, int item, String val) {
        // item and val are inserted as given: item as a decimal number and val as text.
        String relateUrl = String.format("/MP/SetUserMPAccountSetting?mpAccountID=%d&item=%d&val=%s", mpAccountID, item, val);
        return PBBiz.getMPCompleteUrl(relateUrl, true);
    }

    public static String getMyMPAccountsUrl(int pageSize, int pageIndex) {

        // pageIndex and pageSize pass straight through; nothing here checks their range.
        String relateUrl = String.format("/MP/GetMyMPAccounts?pageSize=%d&pageIndex=%d", pageSize, pageIndex);
        return PBBiz.getMPCompleteUrl(relateUrl, true);

    }

    public static String getFollowMPAccountUrl(long mpAccountID) {
        String relateUrl = String.format("/MP/FollowMPAccount?mpAccountID=%d", mpAccountID);
        return PBBiz.getMPCompleteUrl(relateUrl, true);
    }

    public interface IFollowMPAccountCallBack {
        void onSuccess(Object obj, boolean isNet);

        void onError(Exception e);

        void onResultError(Exception e);
    }

    //公众号设置
    public static String SetUserMPAccountSetting(long mpAccountID, MPAccountSetting item, boolean val) {
        // The setting goes in as its numeric value and the flag as "true" or "false" through %b.
        String relateUrl = String.format("/MP/SetUserMPAccountSetting?mpAccountID=%d&item=%d&val=%b", mpAccountID, item.getValue(), val);
        return PBBiz.getMPCompleteUrl(relateUrl, true);
    }

    //cancel Follow MPAccount
    public static String getCancelFollowMPAccount(long mpAccountID) {
        // Builds the unfollow path; it is the counterpart of getFollowMPAccountUrl and uses the
        // same parameter.
        String relateUrl = String.format("/MP/CancelFollowMPAccount?mpAccountID=%d", mpAccountID);
        return PBBiz.getMPCompleteUrl(relateUrl, true);
    }

    public static String getAddMpMsgUrl(long mpAccountID) {
        // The account ID goes in the query string, while the message itself travels in the POST
        // body built in sendMPMessage.
        String relateUrl = String.format("/MP/AddMPMsg?mpAccountID=%d", mpAccountID);
        return PBBiz.getMPCompleteUrl(relateUrl, true);
    }

    public interface IFollowMPMsgCallBack {
        void onSuccess(Object obj, boolean isNet);

        void onError(Object obj);

        void onResultError(Object obj);
    }

    /**
     * send msg
     * @param mpAccountID
     * @param lMsg
     * @param lCallBack
     */
    public static void sendMPMessage(long mpAccountID, MPMsg lMsg, final ISendMPMsgApiCallBack lCallBack) {

        // A null message sends nothing and fires no callback.
        if (lMsg != null) {
            try {
                String url = MPBiz.getAddMpMsgUrl(mpAccountID);

                // The body is the message serialized by FastJsonUtil, and the reply is parsed back
                // into a single MPMsg.
                APITRequest<MPMsg> apitrequest = new APITRequest<MPMsg>(
                        Request.Method.POST, url, FastJsonUtil.toJson(lMsg),
                        MPMsg.class, new Response.Listener<MPMsg>() {
                    @Override
                    public void onResponse(MPMsg response) {
                        // isNet is always true on this path because the result comes from the
                        // server reply.
                        lCallBack.onSuccess(response, true);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A VolleyError is an Exception, so it fits onError's parameter directly.
                        lCallBack.onError(error);
                    }
                });

                VolleyUtil.start(UXApp.mInstance, apitrequest);
            } catch (Exception e) {
                // Exceptions thrown while building or starting the request go to onResultError
                // rather than onError.
                e.printStackTrace();
                lCallBack.onResultError(e);
            }
        }
    }


    /**
     * sendMPMessage reports server replies through onSuccess, Volley failures through onError, and
     * local exceptions through onResultError.
     */
    public interface ISendMPMsgApiCallBack {
        void onSuccess(MPMsg msg, boolean isNet);

        void onError(Exception e);

        void onResultError(Exception e);
    }

    public static long getCanSendInfoCnt(long gid) {

        MemberDao dao = DBManager.instance().getDaoSession().getMemberDao();
        // Counts the members of group gid whose AllowSendInfo is true; the result is 0 when there
        // are none.
        return dao.queryBuilder().where(MemberDao.Properties.GID.eq(gid), MemberDao.Properties.AllowSendInfo.eq(true)).count();

    }

}
