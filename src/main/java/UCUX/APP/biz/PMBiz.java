package UCUX.APP.biz;

import UCUX.APP.UXApp;
import UCUX.APP.hxchat.CommonUtils;
import UCUX.APP.hxchat.HXSDKHelper;
import UCUX.APP.hxchat.User;
import UCUX.APP.hxchat.YYHXSDKHelper;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.MessageTranslateUtil;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.SysNotifyContent;
import UXBL.DROID.DAO.AppSDDao;
import UXBL.DROID.DAO.PMSMembersDao;
import UXBL.DROID.DAO.PMSessionResultDao;
import UXBL.DROID.ENUM.AppFuncKey;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.ENUM.SendState;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.CHAT.PMSMSessionSample;
import UXBL.DROID.MODEL.CHAT.PMSMembers;
import UXBL.DROID.MODEL.CHAT.PMSessionAndAppSD;
import UXBL.DROID.MODEL.CHAT.PMSessionAndMembersModel;
import UXBL.DROID.MODEL.CHAT.PMSessionResult;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.OTHER.BasePushMsg;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.UserFriend;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PMBiz {
    public static final String EVENT_TAG_NOTIFY_VIEW = "notify_view";
    public static String getCreateGroupUrl() throws UnsupportedEncodingException {
        String urlEnd = String.format("/PM/CreateGrpPMS");
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }

    public static String AddUserGroupUrl(long pmsID) throws UnsupportedEncodingException {
        String urlEnd = String.format("/PM/AddGrpPMSMembers?pmsID=%s", pmsID);
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }

    public static String getdeleteUserGroupUrl(long pmsID,long membUID) throws UnsupportedEncodingException {
        String urlEnd = String.format("/PM/RemoveGrpPMSMember?pmsID=%s&membUID=%s", pmsID,membUID);
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }

    public static String getModifyChatNameUrl(long pmsID,String name) throws UnsupportedEncodingException {
        // User-entered text is UTF-8 URL-encoded, so spaces, & and non-ASCII characters cannot
        // break the query.
        String urlEnd = String.format("/PM/ModifyGrpPMSName?pmsID=%s&name=%s", pmsID,URLEncoder.encode(name,"UTF-8"));
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }
    public static String takeTransferGrpPMSUrl(long pmsID,long newMembUID) throws UnsupportedEncodingException {
        String urlEnd = String.format("/PM/TransferGrpPMS?pmsID=%s&newMembUID=%s", pmsID,newMembUID);
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }
    public static String getModifyUNameInGroupUrl(long pmsID,String nickName) throws UnsupportedEncodingException {
        String urlEnd = String.format("/PM/ModifyUNameInGrpPMS?pmsID=%s&nickName=%s", pmsID,URLEncoder.encode(nickName,"UTF-8"));
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }
    public static String getModifyDescInGroupUrl(long pmsID,String groupDesc) throws UnsupportedEncodingException {
        String urlEnd = String.format("/PM/ModifyGrpPMSDesc?pmsID=%s&desc=%s", pmsID,URLEncoder.encode(groupDesc,"UTF-8"));
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }
    public static String getSaveInConnectionUrl(long userId,boolean isSave) throws UnsupportedEncodingException {
        // The parameter named userId is sent as pmsID.
        String urlEnd = String.format("/PM/SaveGrpPMS?pmsID=%s&isSave=%b", userId,isSave);
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }
    public static String SetPMSNoDisturb(long pmsID,boolean NoDisturb) throws UnsupportedEncodingException {
        String urlEnd = String.format("/PM/SetPMSNoDisturb?pmsID=%s&noDisturb=%b", pmsID,NoDisturb);
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }
    public static String ForbidPMSession(long pmsID,boolean isForbid) throws UnsupportedEncodingException {
        String urlEnd = String.format("/PM/ForbidPMSession?pmsID=%s&isForbid=%b", pmsID,isForbid);
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }
    public static String modifyGrpPMSPolicy(long pmsid,int policy,String invCode) throws UnsupportedEncodingException {
        String urlEnd = String.format("/PM/ModifyGrpPMSPolicy?pmsID=%s&policy=%d&invCode=%s", pmsid,policy,URLEncoder.encode(invCode,"UTF-8"));
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }
    public static String getAccusedPMSUrl(long pmsID,String reason) throws UnsupportedEncodingException {
        String urlEnd = String.format("/PM/AccusedPMS?pmsID=%s&reason=%s", pmsID,URLEncoder.encode(reason,"UTF-8"));
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }
    public static String QuitFrmGrpPMSUrl(long pmsID) throws UnsupportedEncodingException {
        String urlEnd = String.format("/PM/QuitFrmGrpPMS?pmsID=%s", pmsID);
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }
    public static String ResolveGrpPMS(long pmsID) throws UnsupportedEncodingException {
        String urlEnd = String.format("/PM/ResolveGrpPMS?pmsID=%s", pmsID);
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }
    public static String ApplyGrpPMSMemberUrl(long pmsID,String invCode){
        // An empty or null invitation code is sent as an empty invCode parameter rather than being
        // left out.
        String newInvCode = "";
        if (invCode != null && invCode.length() > 0) {
            try {
                newInvCode = URLEncoder.encode(invCode, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String urlEnd = String.format("/PM/ApplyGrpPMSMember?pmsID=%s&invCode=%s", pmsID, newInvCode);
        return PBBiz.getPMCompleteUrl(urlEnd, true);
    }
    public static String ModifyGrpPMSPicUrl(long pmsID,String pic) throws UnsupportedEncodingException {
        // pic goes into the URL without encoding, unlike the other text parameters; callers pass a
        // value that is safe in a URL.
        String urlEnd = String.format("/PM/ModifyGrpPMSPic?pmsID=%s&pic=%s", pmsID, pic);
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }
    //判断App版本是否支持连线
    public static String IsAppVerSupport(long uid,AppFuncKey funckey){
        // Asks the base service whether the other user's app version supports the given function,
        // using the key's value.
        String urlEnd = String.format("/Auth/IsAppVerSupport?tUID=%s&funcKey=%s",uid,funckey.getValue());
        String url=PBBiz.getBaseCompleteUrl(urlEnd,true);
        return url;
    }
    //对方手机版本是否支持语音连线
    public static void OKLineVoice(long uid,final IGetPMSByIDApiCallBack lCallBack){
        try {
            String url=IsAppVerSupport(uid,AppFuncKey.OnLineVoice);
            APITRequest<Boolean> apitrequest = new APITRequest<>(Request.Method.GET, url, null, Boolean.class,
                    new Response.Listener<Boolean>() {
                        @Override
                        public void onResponse(Boolean response) {
                            // The server's boolean comes back as requestNet; the session argument
                            // is always null here.
                            lCallBack.onSuccess(null,response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    lCallBack.onError(error);
                }
            });
            VolleyUtil.start(UXApp.mInstance, apitrequest);

        } catch (Exception e) {
            e.printStackTrace();
            // URL building or request setup errors go to onResultError; network failures go to
            // onError.
            if (lCallBack != null)
                lCallBack.onResultError(e);
        }

    }
    //对方手机版本是否支持视频连线
    public static void OKLineOnLineVideo(long uid,final IGetPMSByIDApiCallBack lCallBack){
        try {
            String url=IsAppVerSupport(uid,AppFuncKey.OnLineVideo);
            APITRequest<Boolean> apitrequest = new APITRequest<>(Request.Method.GET, url, null, Boolean.class,
                    new Response.Listener<Boolean>() {
                        @Override
                        public void onResponse(Boolean response) {
                            lCallBack.onSuccess(null,response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    lCallBack.onError(error);
                }
            });
            VolleyUtil.start(UXApp.mInstance, apitrequest);

        } catch (Exception e) {
            e.printStackTrace();
            if (lCallBack != null)
                lCallBack.onResultError(e);
        }
    }

    public static String getGroupInfoUrl(String gID) throws UnsupportedEncodingException {
        String urlEnd = String.format("/PM/GetGrpPMSByCompGID?gID=%s", URLEncoder.encode(gID, "UTF-8"));
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }

    public static String getPersonInfoUrl(long pmsID) throws UnsupportedEncodingException {
        String urlEnd = String.format("/PM/GetPMSByID?pmsID=%s", pmsID);
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }
    public static String getPrvtPMSByUserUrl(long targetUID) throws UnsupportedEncodingException {
        String urlEnd = String.format("/PM/GetPrvtPMSByUser?targetUID=%s", targetUID);
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }

    public static String getGrpPMSByCompGidUrl(long gID) throws UnsupportedEncodingException {
        String urlEnd = String.format("/PM/GetGrpPMSByCompGID?gID=%s", gID);
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }
    public static String getGrpPMSList() throws UnsupportedEncodingException {
        String urlEnd = String.format("/PM/GetGrpPMSList");
        String url=PBBiz.getPMCompleteUrl(urlEnd,true);
        return url;
    }
    public static APIListTRequest<PMSessionAndAppSD> getGroupListAsync(
            Response.Listener<List<PMSessionAndAppSD>> successListener,
            Response.ErrorListener errorListener){
        // Returns null when the URL cannot be built, so callers must check before queuing.
        String url=null;
        APIListTRequest<PMSessionAndAppSD> request=null;
        try {
            url= getGrpPMSList();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (url != null) {
            request = new APIListTRequest<>(url, null, PMSessionAndAppSD.class, successListener, errorListener);
        }
        return request;
    }
    @SuppressWarnings("static-access")
    public static List<PMSMembers> searchPMSMembers(String memberName,long pmsid){
        PMSMembersDao lPmSMemDao = DBManager.instance().getDaoSession().getPMSMembersDao();
        List<PMSMembers> resultList= lPmSMemDao.queryBuilder()
                .where(PMSMembersDao.Properties.UName.like("%" + memberName + "%"),PMSMembersDao.Properties.PMSID.eq(pmsid))
                .build().list();
        return  resultList;
    }
    /**
     * 保存群信息
     * @param response
     */
    @SuppressWarnings("static-access")
    public static void handGroupAsyncResult(PMSessionResult response){
        if(response != null){
            PMSessionResultDao lPmSessDao = DBManager.instance().getDaoSession().getPMSessionResultDao();
            PMSMembersDao lPmSMemDao = DBManager.instance().getDaoSession().getPMSMembersDao();
            String lStr = response.getPMSMembers();
            // A null, empty or whitespace-only member string skips the member write, but the
            // session row below is still saved.
            if(lStr != null && !TextUtils.isEmpty(lStr.trim())){
                List<PMSMembers> lPMSMberList = JSON.parseArray(lStr, PMSMembers.class);
                if(lPMSMberList != null && lPMSMberList.size() > 0){
                for(int i = 0; i< lPMSMberList.size(); i++){
                    lPmSMemDao.insertOrReplace(lPMSMberList.get(i));
                    }
                }
            }
            // The member list is cleared before the session row is saved, so the session table
            // never holds the member JSON; members live only in the members table, written just
            // above.
            response.setPMSMembers("");
            lPmSessDao.insertOrReplace(response);
        }
    }
    /**
     * 保存群成员数据
     * @param lPMSMberList
     */
    @SuppressWarnings("static-access")
    public static void saveGroupMembers(final List<PMSMembers> lPMSMberList){
        if(lPMSMberList!=null&&lPMSMberList.size()>=1){
            PMSMembersDao lPmSMemDao = DBManager.instance().getDaoSession().getPMSMembersDao();
            for(int i = 0; i< lPMSMberList.size(); i++){
                lPmSMemDao.insertOrReplace(lPMSMberList.get(i));
            }
        }

    }
    @SuppressWarnings("static-access")
    public static void saveOrUpdateMembers(final List<PMSMembers> lPMSMberList){
        if(lPMSMberList!=null&&lPMSMberList.size()>=1){
            PMSMembersDao lPmSMemDao = DBManager.instance().getDaoSession().getPMSMembersDao();
            for(int i = 0; i< lPMSMberList.size(); i++){
                // When an incoming member is marked admin, the stored admin of the same session is
                // looked up first. Only one admin row is expected, since unique() throws if the
                // query matches more than one.
                if (lPMSMberList.get(i).getIsAdmin()){//当添加管理员后先移除群主
                    PMSMembers lPMMenb=lPmSMemDao.queryBuilder().where(PMSMembersDao.Properties.PMSID.eq(lPMSMberList.get(i).getPMSID()),PMSMembersDao.Properties.IsAdmin.eq(true)).unique();
                    // This changes only the loaded entity; it is not written back by this method.
                    lPMMenb.setIsAdmin(false);
                }
                // insertOrReplace keys on the entity's primary key, so a member already stored is
                // overwritten, not duplicated.
                lPmSMemDao.insertOrReplace(lPMSMberList.get(i));
            }
        }

    }

    @SuppressWarnings("static-access")
    public static PMSessionResult getPMSessionResultByUID(long UID) {
        PMSessionResultDao dao = DBManager.instance().getDaoSession().getPMSessionResultDao();
        // unique() throws when more than one session matches, so at most one row per ExtTargetID
        // is expected.
        PMSessionResult lPMSessionResult = dao.queryBuilder().where(PMSessionResultDao.Properties.ExtTargetID.eq(UID)).unique();
        if (lPMSessionResult == null) {
            lPMSessionResult = null;
        }
        return lPMSessionResult;
    }

    @SuppressWarnings("static-access")
    public static PMSessionResult getPMSessionResultByPMSID(long pmsid) {
        PMSessionResultDao dao = DBManager.instance().getDaoSession().getPMSessionResultDao();
        PMSessionResult lPMSessionResult = dao.queryBuilder().where(PMSessionResultDao.Properties.PMSID.eq(pmsid)).unique();
        if (lPMSessionResult == null) {
            lPMSessionResult = null;
        }
        return lPMSessionResult;
    }
    @SuppressWarnings("static-access")
    public static PMSessionResult getPMSessionResultByGID(long GID){
        PMSessionResultDao dao = DBManager.instance().getDaoSession().getPMSessionResultDao();
        // Several sessions may share a GID; the one with the lowest PMSID is returned, or null
        // when none exists.
        List<PMSessionResult> lPMSessionResult = dao.queryBuilder().where(PMSessionResultDao.Properties.GID.eq(GID)).orderAsc(PMSessionResultDao.Properties.PMSID).list();
        return lPMSessionResult != null && lPMSessionResult.size() >= 1 ? lPMSessionResult.get(0) : null;
    }
    public static APIListTRequest<PMSMembers> getPMSMembersByNet(long pmsid,long maxID,long cnt,Response.Listener<List<PMSMembers>> successListener,Response.ErrorListener errorListener){
        APIListTRequest<PMSMembers> request=null;
        try {
            String url = getPMSMemberUrl(pmsid,maxID,cnt);
            // A blank URL yields a null request, the same as a failed encoding.
            if(url != null && !TextUtils.isEmpty(url.trim())){
                request = new APIListTRequest<>(Request.Method.GET, url, null,
                        PMSMembers.class, successListener, errorListener);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return request;
    }
    public static String getPMSMemberUrl(long pmsID,long maxID,long cnt) throws UnsupportedEncodingException {
        String urlEnd = String.format("/PM/GetGrpPMSMembers?pmsID=%s&maxID=%s&cnt=%s",pmsID,maxID,cnt);
        String url = PBBiz.getPMCompleteUrl(urlEnd, true);
        return url;
    }
    public static String getPMSessionAndMembersUrl(long pmsID) throws UnsupportedEncodingException {
        String urlEnd = String.format("/PM/GetPMSessionAndMembers?pmsID=%s", pmsID);
        String url = PBBiz.getPMCompleteUrl(urlEnd, true);
        return url;
    }
    @SuppressWarnings("static-access")
    public static List<PMSMembers> getPMSMembersByLocal(long pmsid){
        PMSMembersDao dao = DBManager.instance().getDaoSession().getPMSMembersDao();
        // Members are sorted by PY; an empty result is returned as null, never as an empty list.
        List<PMSMembers> lPMember=dao.queryBuilder().where(PMSMembersDao.Properties.PMSID.eq(pmsid)).orderAsc(PMSMembersDao.Properties.PY).list();
        if(lPMember==null||lPMember.size()<1){
            lPMember=null;
        }
        return lPMember;
    }
    @SuppressWarnings("static-access")
    public static void updataPmsMember(PMSMembers pmsmember){
        PMSMembersDao dao = DBManager.instance().getDaoSession().getPMSMembersDao();
        dao.insertOrReplace(pmsmember);
    }
    public static void deletePMSMember(long pmsid){
        PMSMembersDao dao = DBManager.instance().getDaoSession().getPMSMembersDao();
        // pmsid is a long concatenated into the SQL, so only a number can reach the statement.
        String sql = "delete from PMSMEMBERS where PMSID = " + pmsid;
        dao.getDatabase().execSQL(sql);
    }
    public static void deleteGroup(long pmsid) {
        // Members go first, then the summary of type 2, then the session row, so no member rows
        // are left behind for a deleted session.
        deletePMSMember(pmsid);
        SDBiz.deleteAPPSDbyUID(pmsid,2);

        PMSessionResultDao PMSDao = DBManager.instance().getDaoSession().getPMSessionResultDao();
        String sql = "delete from PMSESSION_RESULT where PMSID = " + pmsid;
        PMSDao.getDatabase().execSQL(sql);
    }
    public static void filterMessageNoNotify(EMMessage lMessages){
        // Only system notices are marked read, so they never add to the unread counts.
        if(lMessages != null&& isSystemNotify(lMessages)){
            // Group and chat room conversations are keyed by the receiver id; one-to-one
            // conversations are keyed by the sender.
            String username = lMessages.getChatType() == EMMessage.ChatType.GroupChat || lMessages.getChatType() == EMMessage.ChatType.ChatRoom ? lMessages.getTo()
                    : lMessages.getFrom();
            EMConversation conversation = EMChatManager.getInstance().getConversation(username);
            if (conversation != null) {
                conversation.markMessageAsRead(lMessages.getMsgId());
            }
        }
    }
    public static void getPMSessionResult(long pmsid,final IGetPMSByIDApiCallBack lCallBack){
        PMSessionResultDao dao = DBManager.instance().getDaoSession().getPMSessionResultDao();
        List<PMSessionResult> lPMSessionResult = dao.queryBuilder().where(PMSessionResultDao.Properties.PMSID.eq(pmsid)).orderAsc(PMSessionResultDao.Properties.PMSID).list();
        if(lPMSessionResult!= null && lPMSessionResult.size()>=1){
            // requestNet set to false marks a local hit; otherwise the server is asked and the
            // same callback is answered with true.
            lCallBack.onSuccess(lPMSessionResult.get(0),false);
        }
        else {
            notifyChatAttributeData(pmsid,lCallBack);
        }
    }
    @SuppressWarnings("static-access")
    public static List<PMSessionResult> getPMSessionResult(){
        PMSessionResultDao dao = DBManager.instance().getDaoSession().getPMSessionResultDao();
        List<PMSessionResult> lPMSessionResult = dao.queryBuilder().where(PMSessionResultDao.Properties.IsSave.eq(true)).orderAsc(PMSessionResultDao.Properties.PMSID).list();

        // Only saved sessions (IsSave set to true) are listed; none gives null.
        if (lPMSessionResult == null || lPMSessionResult.size() <= 0) {
            lPMSessionResult = null;
        }
        return lPMSessionResult;
    }

    @SuppressWarnings("static-access")
    public static void deletePMSession(long pmsid){
        PMSessionResultDao dao = DBManager.instance().getDaoSession().getPMSessionResultDao();
        // A bulk delete without detaching entities means copies of these rows already cached by
        // the session may still be returned after the delete.
        dao.queryBuilder().where(PMSessionResultDao.Properties.PMSID.eq(pmsid)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
    @SuppressWarnings("static-access")
    public static void deletePMSessionByExtID(long gid){
        PMSessionResultDao dao = DBManager.instance().getDaoSession().getPMSessionResultDao();
        dao.queryBuilder().where(PMSessionResultDao.Properties.ExtTargetID.eq(gid)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
    public static void getAPPSD(long pmsid,final IGetAPPSDByIDApiCallBack lCallBack){
        AppSDDao dao = DBManager.instance().getDaoSession().getAppSDDao();
        PMSessionResultDao pmDao = DBManager.instance().getDaoSession().getPMSessionResultDao();
        List<PMSessionResult> lPMSessionResult = pmDao.queryBuilder().where(PMSessionResultDao.Properties.PMSID.eq(pmsid)).orderAsc(PMSessionResultDao.Properties.PMSID).list();
        List<AppSD> lAppSd = dao.queryBuilder().where(AppSDDao.Properties.BID.eq(pmsid)).orderAsc(AppSDDao.Properties.BID).list();
        // A local hit needs a stored AppSD with this BID; the session list is indexed at 0 and so
        // is expected to hold a row too. Otherwise the server fetch answers the callback.
        if(lAppSd != null && lAppSd.size()>=1){
            lCallBack.onSuccess(lAppSd.get(0),lPMSessionResult.get(0),false);
        }else {
            notifyChatAttributeData(pmsid,lCallBack);
        }
    }
    public static void updateSessionName(long uid,String newName){

        PMSessionResult pmSeesion = PMBiz.getPMSessionResultByUID(uid);
        if(pmSeesion != null){
            AppSD sd = SessionBiz.getAppSdByPMSID(pmSeesion.getPMSID());
            if(sd != null){
                sd.setTitle(newName);
                SessionBiz.insertSD(sd);
                UnreadManager.instance().postUpdateAppSd(sd);
            }
        }
    }
    public static void getAPPSD(final Context context,final EMMessage message,long pmsid, boolean selflsh) throws EaseMobException {

        AppSDDao dao = DBManager.instance().getDaoSession().getAppSDDao();
        PMSessionResultDao pmDao = DBManager.instance().getDaoSession().getPMSessionResultDao();

        PMSessionResult lPMSessionResult = pmDao.queryBuilder().where(PMSessionResultDao.Properties.PMSID.eq(pmsid)).unique();
        AppSD appSD = dao.queryBuilder().where(AppSDDao.Properties.BID.eq(pmsid)).unique();
        // If either the session row or the summary is missing locally, both are fetched from the
        // server, and notification is decided in the response handler instead.
        if(lPMSessionResult==null || appSD == null){
            getPMSessionAndSdAsync(context,message,pmsid);
        }else {
            updateSessionAppSd(context,message,appSD);
            boolean IsShowMsg=false;
            // selflsh set to true suppresses the notification entirely. When false, NoDisturb set
            // to true suppresses it, since IsShowMsg carries the no-disturb flag.
            if(!selflsh){
                if (lPMSessionResult!=null)
                    IsShowMsg=lPMSessionResult.getNoDisturb();
                if(!IsShowMsg){
                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                }
            }
        }
    }

    private static void getPMSessionAndSdAsync(final Context context,final EMMessage message,long pmsid){
        try {
            String url = getPersonInfoUrl(pmsid);
            APITRequest<PMSessionAndAppSD> apitrequest = new APITRequest<>(Request.Method.GET, url, null, PMSessionAndAppSD.class,
                    new Response.Listener<PMSessionAndAppSD>() {
                        @Override
                        public void onResponse(PMSessionAndAppSD response) {
                            try {
                                AppSD appSD=response.getAppSD();
                                if(appSD != null){
                                    appSD.setDate(new Date(message.getMsgTime()));
                                    EMConversation conversation=null;
                                    String username = message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom ? message.getTo()
                                            : message.getFrom();
                                    conversation = EMChatManager.getInstance().getConversation(username);
                                    if(conversation!=null){
                                        appSD.setDesc(CommonUtils.getMessageDigest(message, context));
                                        appSD.setUnReadCnt(conversation.getUnreadMsgCount());
                                    }

                                    PMBiz.updateSessionAppSd(context,
                                            message,
                                            response.getAppSD());

                                }
                                PMSessionResult pmSession=response.getPMSession();
                                if(pmSession!=null){
                                    PMBiz.handGroupAsyncResult(response.getPMSession());
                                    // The no-disturb flag decides here, as in getAPPSD: true means
                                    // no notifier call.
                                    boolean IsShowMsg=pmSession.getNoDisturb();
                                    if(!IsShowMsg){
                                        HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                                    }
                                }
                            } catch (EaseMobException e) {
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
            VolleyUtil.start(UXApp.mInstance, apitrequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
    private static void updateSessionAppSd(final Context context,final EMMessage message,AppSD appSD) throws EaseMobException {
        AppSDDao dao = DBManager.instance().getDaoSession().getAppSDDao();
        AppSD localSd = dao.queryBuilder().where(AppSDDao.Properties.BID.eq(appSD.getBID())).unique();
        appSD.setDate(new Date(message.getMsgTime()));
        EMConversation conversation = null;
        String username = message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom ? message.getTo()
                : message.getFrom();
        conversation = EMChatManager.getInstance().getConversation(username);
        if (conversation != null) {
            appSD.setDesc(CommonUtils.getMessageDigest(message, context));
            appSD.setUnReadCnt(conversation.getUnreadMsgCount());
        }
        // A new summary is inserted and announced as an addition; an existing one is replaced and
        // announced as an update, so listeners can tell a new row from a changed one.
        if (localSd == null) {
            SessionBiz.insertSD(appSD);
            UnreadManager.instance().postAddAppSd(appSD);
        } else {
            SessionBiz.insertOrReplaceSD(appSD);
            UnreadManager.instance().postUpdateAppSd(appSD);
        }
        // Any message makes one more update post; the loop checks the incoming message, not the
        // list item, so it posts once at most and then stops.
        List<EMMessage> lAllEMMessage = conversation.getAllMessages();
        if (lAllEMMessage != null && lAllEMMessage.size() > 0) {
            for (int i = 0; i < lAllEMMessage.size(); i++) {
                if (isSystemNotify(message)) {
                    continue;
                } else {
                    UnreadManager.instance().postUpdateAppSd(appSD);
                    break;
                }
            }
        }

    }
    @SuppressWarnings("static-access")
    public static AppSD getAppSD(long pmsid) {
        AppSDDao dao = DBManager.instance().getDaoSession().getAppSDDao();
        AppSD lAppSd = dao.queryBuilder().where(AppSDDao.Properties.BID.eq(pmsid)).unique();
        if (lAppSd == null) {
            lAppSd = null;
        }
        return lAppSd;
    }

    public static void notifyChatAttributeData(final long mPmsId,final IGetPMSByIDApiCallBack lCallBack){
        try {
            String url = getPersonInfoUrl(mPmsId);
            APITRequest<PMSessionAndAppSD> apitrequest = new APITRequest<>(Request.Method.GET, url, null, PMSessionAndAppSD.class,
                    new Response.Listener<PMSessionAndAppSD>() {
                        @Override
                        public void onResponse(PMSessionAndAppSD response) {
                            // A null response is reported as an error only when a callback exists;
                            // the callback text tells the user the group was not found.
                            if(response == null && lCallBack != null){
                                lCallBack.onError(new Exception("查询不到此群聊，请重试"));
                                return;
                            }

                            // Local storage needs both parts. A session without its summary still
                            // reaches onSuccess, but it is not saved.
                            if (response.getAppSD() != null && response.getPMSession() != null) {
                                SessionBiz.insertOrUpdate(response.getAppSD());
                                PMBiz.handGroupAsyncResult(response.getPMSession());
                            }
                            if (response.getPMSession() != null&&lCallBack!=null) {
                                // requestNet set to true tells the caller the data came from the
                                // server and not the local tables.
                                lCallBack.onSuccess(response.getPMSession(), true);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            VolleyUtil.start(UXApp.mInstance, apitrequest);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if (lCallBack!=null)
                lCallBack.onResultError(e);
        }
    }
    @SuppressWarnings("static-access")
    public static void notifyChatAttributeData(final long mPmsId) {
        try {
            String url = getPersonInfoUrl(mPmsId);
            APITRequest<PMSessionAndAppSD> apitrequest = new APITRequest<>(Request.Method.GET, url, null, PMSessionAndAppSD.class,
                    new Response.Listener<PMSessionAndAppSD>() {
                        @Override
                        public void onResponse(PMSessionAndAppSD response) {
                            try {
                                if (response.getAppSD() != null) {
                                    String lName = ContactsBiz.getUserFriendName(response.getAppSD().getBID(), response.getAppSD().getName());
                                    if (lName != null) {
                                        response.getAppSD().setTitle(lName);
                                    }
                                    SessionBiz.insertOrUpdate(response.getAppSD());
                                    UnreadManager.instance().postUpdateAppSd(response.getAppSD());
                                }
                                if(response.getPMSession() != null){
                                    PMSessionResult lPMSession=PMBiz.getPMSessionResultByPMSID(mPmsId);
                                    // Keeps the local pinned state, because the server copy would
                                    // otherwise overwrite the user's local pin flag when saved
                                    // below.
                                    if (lPMSession!=null&&response.getPMSession()!=null){ //保留本地的置顶状态
                                        response.getPMSession().setIsTop(lPMSession.getIsTop());
                                    }
                                    // Posts a chat update only when the status or the current
                                    // member count differs from the stored row. The comparison
                                    // reads the stored row before handGroupAsyncResult overwrites
                                    // it, so this check must stay before that call.
                                    if (response.getPMSession().getStatus()!=lPMSession.getStatus()){
                                        EventCenter.MPorPM.postUpdatePMSessionChat(response.getPMSession());
                                    }else {
                                        if (lPMSession.getCurUserCnt()!=response.getPMSession().getCurUserCnt()){
                                            EventCenter.MPorPM.postUpdatePMSessionChat(response.getPMSession());
                                        }
                                    }
                                    // Saving happens after the comparison above, so the comparison
                                    // sees the old local values.
                                    PMBiz.handGroupAsyncResult(response.getPMSession());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            VolleyUtil.start(UXApp.mInstance, apitrequest);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
    @SuppressWarnings("static-access")
    public static void notifyChatAttributeDataSync(final long mPmsId) throws InterruptedException, ExecutionException {
        try {
            RequestFuture<PMSessionAndAppSD> future = RequestFuture.newFuture();
            String url = getPersonInfoUrl(mPmsId);
            APITRequest<PMSessionAndAppSD> apitrequest = new APITRequest<>(Request.Method.GET, url, null, PMSessionAndAppSD.class, future, future);
            VolleyUtil.addToQueue(UXApp.instance(), apitrequest);

            // Blocks the calling thread until Volley delivers the response or the error, so this
            // must not run on the main thread. Volley errors come out of get() as
            // ExecutionException to the caller.
            PMSessionAndAppSD response = future.get();
            if (response.getAppSD() != null) {
                String lName = ContactsBiz.getUserFriendName(response.getAppSD().getBID(), response.getAppSD().getName());
                if (lName != null) {
                    response.getAppSD().setTitle(lName);
                }
                SessionBiz.insertOrUpdate(response.getAppSD());
                UnreadManager.instance().postUpdateAppSd(response.getAppSD());
            }
            if(response.getPMSession() != null){
                PMSessionResult lPMSession=PMBiz.getPMSessionResultByPMSID(mPmsId);
                // Same pinned-state carry-over as the asynchronous version, so both paths save the
                // same thing.
                if (lPMSession!=null&&response.getPMSession()!=null){ //保留本地的置顶状态
                    response.getPMSession().setIsTop(lPMSession.getIsTop());
                }
                // Unlike the asynchronous version, only a status change posts an update here; a
                // member count change alone does not.
                if (response.getPMSession().getStatus()!=lPMSession.getStatus()){
                    EventCenter.MPorPM.postUpdatePMSessionChat(response.getPMSession());
                }

                PMBiz.handGroupAsyncResult(response.getPMSession());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
    public static void getPrvtPMSByUser(long targetUID,final IGetAPPSDByIDApiCallBack lCallBack){
        try {
            String url = getPrvtPMSByUserUrl(targetUID);
            APITRequest<PMSessionAndAppSD> apitrequest = new APITRequest<>(Request.Method.GET, url, null, PMSessionAndAppSD.class,
                    new Response.Listener<PMSessionAndAppSD>() {
                        @Override
                        public void onResponse(PMSessionAndAppSD response) {
                            PMSessionResult mPMSessionResult = response.getPMSession();
                            if (mPMSessionResult != null) {
                                // The data is saved before the callback, which may read it from the local tables.
                                PMBiz.handGroupAsyncResult(mPMSessionResult);
                                lCallBack.onSuccess(response.getAppSD(), mPMSessionResult, true);
                            }
                            if (response.getAppSD() != null) {
                                SessionBiz.insertOrUpdate(response.getAppSD());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            VolleyUtil.start(UXApp.mInstance, apitrequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    public static void notifyChatAttributeData(final long mPmsId,final IGetAPPSDByIDApiCallBack lCallBack){
        try {
            String url = getPersonInfoUrl(mPmsId);
            APITRequest<PMSessionAndAppSD> apitrequest = new APITRequest<>(Request.Method.GET, url, null, PMSessionAndAppSD.class,
                    new Response.Listener<PMSessionAndAppSD>() {
                        @Override
                        public void onResponse(PMSessionAndAppSD response) {
                            if (response.getAppSD() != null) {
                                SessionBiz.insertOrUpdate(response.getAppSD());
                            }
                            if (response.getPMSession() != null) {
                                PMBiz.handGroupAsyncResult(response.getPMSession());
                            }
                            // This is called even when both parts are null, so callers must accept
                            // null arguments.
                            lCallBack.onSuccess(response.getAppSD(), response.getPMSession(), true);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    lCallBack.onError(error);
                }
            });
            VolleyUtil.start(UXApp.mInstance, apitrequest);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            lCallBack.onResultError(e);
        }

    }
    @SuppressWarnings("static-access")

    public static void deleteMumber(long PMSMID){
        String sql = "delete from PMSMEMBERS where PMSMID = " + PMSMID;
        PMSMembersDao dao = DBManager.instance().getDaoSession().getPMSMembersDao();
        dao.getDatabase().execSQL(sql);
    }
    /**
     * 删除群成员，并通知刷新会话列表数据
     * @param PMSID
     * @param uid
     */
    @SuppressWarnings("static-access")

    public static void  deleteMumber(long PMSID, long uid){
        String sql = "delete from PMSMEMBERS where PMSID = " + PMSID + " and UID = " + uid;
        PMSMembersDao dao = DBManager.instance().getDaoSession().getPMSMembersDao();
        // The refresh is posted before the delete runs, so listeners that read at once may still
        // see the removed member.
        UnreadManager.instance().postUpdateAllAppSD();
        dao.getDatabase().execSQL(sql);
    }
    @SuppressWarnings("static-access")
    public static void  deleteAPPSDMumber(long PMSID, long uid){
        String sql = "delete from PMSMEMBERS where PMSID = " + PMSID + " and UID = " + uid;
        PMSMembersDao dao = DBManager.instance().getDaoSession().getPMSMembersDao();
        dao.getDatabase().execSQL(sql);
    }

    @SuppressWarnings("static-access")
    public static String getNumberHeader(long PMSMID,long uid){
        PMSMembersDao dao = DBManager.instance().getDaoSession().getPMSMembersDao();
        List<PMSMembers> lMember=dao.queryBuilder().where(PMSMembersDao.Properties.PMSID.eq(PMSMID),PMSMembersDao.Properties.UID.eq(uid)).orderAsc(PMSMembersDao.Properties.PMSID).list();
        // Returns the first matching member's picture, or null when the member is not stored.
        return lMember!=null&&lMember.size()>0?lMember.get(0).getUPic():null;
    }
    @SuppressWarnings("static-access")
    public static String getNumberName(long PMSMID,long uid){
        PMSMembersDao dao = DBManager.instance().getDaoSession().getPMSMembersDao();
        List<PMSMembers> lMember=dao.queryBuilder().where(PMSMembersDao.Properties.PMSID.eq(PMSMID),PMSMembersDao.Properties.UID.eq(uid)).orderAsc(PMSMembersDao.Properties.PMSID).list();
        return lMember!=null&&lMember.size()>0?lMember.get(0).getUName():null;
    }
   @SuppressWarnings("static-access")

    public static void craeteGroup(){
        try {
            String url = getCreateGroupUrl();
            PMSMSessionSample lPmSession=new PMSMSessionSample();
            lPmSession.setMaxUserCnt(200);
            lPmSession.setType(1);
            lPmSession.setGroupPolicy(0);
            lPmSession.setNoDisturb(false);
            lPmSession.setName("科技_IIII");
            PMSMSessionSample.PMSMember lPMember=lPmSession.new PMSMember();
            lPMember.setType(1);
            lPMember.setUID(682213313656134l);

            PMSMSessionSample.PMSMember lPMember2=lPmSession.new PMSMember();
            lPMember2.setType(1);
            lPMember2.setUID(666894703834674l);

            lPmSession.setPMSMembers(lPMember2);
            lPmSession.setPMSMembers(lPMember);
            JSONObject jsonObj = (JSONObject) JSON.toJSON(lPmSession);
            String str = jsonObj.toString();
            APITRequest<PMSessionAndAppSD> apitrequest = new APITRequest<>(Request.Method.POST, url, str, PMSessionAndAppSD.class,
                    new Response.Listener<PMSessionAndAppSD>() {
                        @Override
                        public void onResponse(PMSessionAndAppSD response) {
                            PMSessionResult mPMSessionResult=response.getPMSession();
                            if(mPMSessionResult != null){
                                    PMBiz.handGroupAsyncResult(mPMSessionResult);
                            }
                            if (response.getAppSD() != null) {
                                SessionBiz.insertOrUpdate(response.getAppSD());
                            }
                        }},
                    new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    System.out.println("error:" + error);
                }
            });

            VolleyUtil.start(UXApp.mInstance, apitrequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    public static void AnalyticalIContactBook(List<IContactBook> ICList, UIDListener listener){
        // Members report their UID and friends their FUID; other IContactBook types are skipped.
        for (int i=0;i<ICList.size();i++){
            if (ICList.get(i) instanceof Member) {
                Member lMB=(Member)ICList.get(i);
                    listener.onSuccess(lMB.getUID());
            }else if (ICList.get(i) instanceof UserFriend){
                UserFriend lMB=(UserFriend)ICList.get(i);
                listener.onSuccess(lMB.getFUID());
            }
        }

    }
    public static  void notifyConversation(PMSessionResult mPMSessionResult,Context context){
        if (mPMSessionResult!=null&&mPMSessionResult.getExtTargetID()!=null) {
            EMConversation conversation = EMChatManager.getInstance().getConversation(mPMSessionResult.getExtTargetID());
                // The conversation for the external target id is expected to exist; nothing
                // happens when it has no messages.
                if (conversation.getMsgCount()>0){
                    List<EMMessage> lMessage=new ArrayList<>();
                    List<EMMessage> allMessages = conversation.getAllMessages();
                    try {
                        List<EMMessage> msgs = allMessages;
                        if (msgs!=null&&msgs.size()>0) {
                            // Walks from the newest message backwards and keeps only the first
                            // message that is not a system notice. If the conversation holds only
                            // notices, notifyAPPSD gets an empty list and does nothing.
                            for (int i=msgs.size()-1;i>=0;i--) {
                                if (isSystemNotify(msgs.get(i))){
                                    continue;
                                }else {
                                    lMessage.add(msgs.get(i));
                                    break;
                                }
                            }

                        }
                        notifyAPPSD(lMessage,UXApp.mInstance);
                    }catch (Exception e){
                    e.printStackTrace();
                    }

                }

        }

    }
    public static void notifyAPPSDBYCreateGroup(AppSD lAPPSD,PMSessionResult response){

        if (response!=null&&lAPPSD!=null){
            try {
                String invited=response.getName();
                String name=AppDataManager.instance().getUser().getName();
                 invited=invited.replace(name,"");
                // More than 3 members switches the summary to the "and N people" form. The current
                // user's name is removed from the group name to list the invited members.
                if (response.getCurUserCnt()>3){
                    lAPPSD.setDesc("你邀请了:"+invited+"等"+response.getCurUserCnt()+"人参加群聊");
                }else {
                    lAPPSD.setDesc("你邀请了:"+invited+"参加群聊");
                }

                // The date is set to now and unread to 0, so the new group shows as read; the
                // AppSD is only changed in memory, not saved here.
                lAPPSD.setDate(new Date());
                lAPPSD.setUnReadCnt(0);
            }catch (Exception e){
            e.printStackTrace();
            }

        }

    }

    /**
     *  踢出群成员
     * @param pmsid
     * @param str
     */
    public static void deleteGroupNum(long pmsid ,String str ){
        try {

               if (str!=null&&!TextUtils.isEmpty(str.trim())&&pmsid >= 0) {
                boolean isMySelf=false;
                // str is expected as a bracketed, comma-separated list of UIDs. For example,
                // "[12,34]" gives "12" and "34". Spaces after the commas would make parseLong
                // throw, and the catch below would then abandon the rest.
                String [] strA=str.substring(1,str.length()-1).split(",");
                for (int i=0;i<strA.length;i++){
                    Long str2=Long.parseLong(strA[i]);
                    // Marks the case where the current user is among the removed members.
                    if (AppDataManager.instance().getUser().getName()!=null&&str2.longValue()==AppDataManager.instance().getUser().getUID()){//判断是否是自己
                        isMySelf=true;
                    }
                    // Only positive UIDs are deleted.
                    if(str2!=null&&str2>0)
                        deleteMumber(pmsid,str2);
                }
                   // If others were removed, the group is refreshed from the server. If the
                   // current user was removed, the session and its summary are deleted locally and
                   // the chat screen is closed with a notice.
                   if (!isMySelf)
                       notifyChatAttributeData(pmsid);
                   else {
                       deletePMSession(pmsid);
                       SDBiz.deleteAPPSDbyUID(pmsid,2);
                       UnreadManager.instance().postUpdateAllAppSD();
                       EventCenter.MPorPM.deleteMPChat("您已被踢出当前群聊");
                   }
               }
        }catch (Exception e){
        e.printStackTrace();

        }

    }
    @SuppressWarnings("static-access")
    public static void NumListJsonNumListJson(final long pmsid ,String NumListJson){
        try {
            String url = getPMSessionAndMembersUrl(pmsid);
            APITRequest<PMSessionAndMembersModel> apitrequest = new APITRequest<>(Request.Method.POST, url, NumListJson, PMSessionAndMembersModel.class,
                    new Response.Listener<PMSessionAndMembersModel>() {
                        @Override
                        public void onResponse(PMSessionAndMembersModel response) {
                            if (response!=null){
                                PMSessionResult mPMSessionResult=response.getPMSession();
                                if(mPMSessionResult != null){
                                    PMSessionResult lPMSession=PMBiz.getPMSessionResultByPMSID(pmsid);
                                    // Same pinned-state carry-over; the pushed session then
                                    // replaces the stored row, and the members are merged after
                                    // it.
                                    if (lPMSession!=null&&mPMSessionResult!=null){ //保留本地的置顶状态
                                        mPMSessionResult.setIsTop(lPMSession.getIsTop());
                                    }

                                    PMBiz.handGroupAsyncResult(mPMSessionResult);
                                }
                                if (response.getMembers()!=null){
                                    PMBiz.saveOrUpdateMembers(response.getMembers());
                                }

                            }
                        }},
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });

            VolleyUtil.start(UXApp.mInstance, apitrequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收消息方
     * @param message
     * @param context
     * @throws EaseMobException
     */
    public static void MessageNotify(final EMMessage message,Context context) throws EaseMobException {
        // The returned conversation is not used; the call only looks up the conversation for this
        // user name.
        EMChatManager.getInstance().getConversation(message.getUserName());
        long mPmsid= MessageTranslateUtil.getPmsid(message);
            // Messages without a positive session id are ignored. selflsh is true here, so no
            // notification is raised.
            if(mPmsid > 0){
                getAPPSD(context,message,mPmsid,true);
            }
    }

    /**
     * 接收的消息方
     * @param message
     * @param context
     * @param selfesh  isSelf
     */
    public static void  MessageOFFLineNotify(final EMMessage message,final Context context,final boolean selfesh){
        final long mPmsid= MessageTranslateUtil.getPmsid(message);
        if(mPmsid > 0){
            getAPPSD(mPmsid,new IGetAPPSDByIDApiCallBack() {
                @Override
                public void onSuccess(AppSD isSuccess, PMSessionResult iPMSession, boolean requestNet) {
                    // Runs only when a session came back; the summary is then rebuilt from the
                    // conversation before the session is saved.
                    if(iPMSession!=null&&iPMSession!=null){
                    PMSessionResult  mPMSession=iPMSession;
                    try {
                        PMBiz.NotifiHomeView( message, isSuccess, requestNet,context,iPMSession.getCUID());
                        boolean IsShowMsg=false;
                        if(mPMSession!=null){
                            IsShowMsg=mPMSession.getNoDisturb();
                            PMBiz.handGroupAsyncResult(mPMSession);
                        }
                        // The notifier is called only when no-disturb is off and the message is
                        // not the user's own.
                        if(!IsShowMsg&&!selfesh){
                            HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                        }
                    } catch (Exception e) {
                     e.printStackTrace();
                    }
                    }
                }
                @Override
                public void onResultError(Exception msg) {

                }

                @Override
                public void onError(Exception msg) {

                }
            });
        }
    }

    /**
     * 处理主页面View 数据
     * @param message
     * @param lAPPSD
     * @param requestNet
     * @param context
     */
    public static void NotifiHomeView(EMMessage message,AppSD lAPPSD,boolean requestNet,Context context,long uid){
        try {
            String username = message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom ? message.getTo()
                    : message.getFrom();

            EMConversation conversation = EMChatManager.getInstance().getConversation(username);
            AppSD mAppSD=lAPPSD;

            long time=0;
            if(conversation!=null) {
                List<EMMessage> lAllMsg=conversation.getAllMessages();
                if (lAllMsg!=null&&lAllMsg.size()>=1){
                    // Newest-first search for the latest non-notice message; it sets the title,
                    // time and digest and stops there.
                    for (int i=lAllMsg.size()-1;i>=0;i--){
                        if (!isSystemNotify(lAllMsg.get(i))){
                            String lName=ContactsBiz.getUserFriendName(lAPPSD.getBID(),lAPPSD.getName());
                            if(lName!=null){
                                mAppSD.setTitle(lName);
                            }
                            mAppSD.setDate(new Date(lAllMsg.get(i).getMsgTime()));
                            mAppSD.setDesc(CommonUtils.getMessageDigest(lAllMsg.get(i), context));
                            break;
                        }
                    }
                    //显示最后通知消息当群里没有消息记录的时候
                    if (mAppSD.getDesc()==null && uid == AppDataManager.instance().getUser().getUID()){
                        for (int i=0;i<lAllMsg.size();i++){
                            if (isSystemNotify(lAllMsg.get(i))){
                                // Keeps the notice with the greatest timestamp, whatever the list
                                // order.
                                if(time <  lAllMsg.get(i).getMsgTime()) {
                                    mAppSD.setDesc(CommonUtils.getMessageDigest(lAllMsg.get(i), context));
                                    time = lAllMsg.get(i).getMsgTime();
                                }
                            }
                        }
                        mAppSD.setDate(new Date(time));
                    }
                    // Unread count and storage run only when the conversation has at least one
                    // message.
                    mAppSD.setUnReadCnt(conversation.getUnreadMsgCount());
                    SessionBiz.insertSD(mAppSD);
                    UnreadManager.instance().postUpdateAppSd(mAppSD);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void getMessageLine(List<EMMessage> messages,Context mContext,boolean selfesh){
        if(messages!=null&&messages.size()>=1){
            List<Long> mPmsids=new ArrayList<Long>();
            long lPmsid =0;
            mPmsids.clear();
            for(int i=0;i<messages.size();i++){
                lPmsid= MessageTranslateUtil.getPmsid(messages.get(i));
                // Only the first message of each session with no stored session row is handled.
                // Sessions already known locally are skipped, and each new pmsid triggers one
                // lookup at most.
                if(!mPmsids.contains(lPmsid) && getPMSessionResultByPMSID(lPmsid) == null){
                    mPmsids.add(lPmsid);
                    MessageOFFLineNotify(messages.get(i), mContext, selfesh);
                }
            }
        }
    }

    public static void notifyAPPSD(List<EMMessage> messages, Context mContext){

        if(messages!=null&&messages.size()>=1){
            try {
                List<EMMessage> mMessages=new ArrayList<EMMessage>();
                List<Long> mPmsids=new ArrayList<Long>();
                long lPmsid =0;
                mPmsids.clear();
                mMessages.clear();
                for(int i=0;i<messages.size();i++){
                    lPmsid= MessageTranslateUtil.getPmsid(messages.get(i));
                    // System notices are left out, so the session summary shows the latest user
                    // message.
                    if (!isSystemNotify(messages.get(i))){
                        if(!mPmsids.contains(lPmsid)){
                            mPmsids.add(lPmsid);
                            mMessages.add(messages.get(i));
                        }
                        else{
                            // mPmsids and mMessages are parallel lists: index j in one matches
                            // index j in the other. For the same pmsid, the message with the later
                            // timestamp wins. For example, times 100 then 250 for one pmsid leave
                            // the 250 message.
                            for(int j=0; j<mPmsids.size();j++){
                                // Long objects are compared here against a primitive long, so the
                                // value is unboxed and the values are compared, not the
                                // references.
                                if(mPmsids.get(j) ==lPmsid){
                                    if(mMessages.get(j).getMsgTime()<messages.get(i).getMsgTime()){
                                        mMessages.set(j,messages.get(i));
                                    }
                                }
                            }
                        }
                    }
                }
                for (int i=0;i<mMessages.size();i++){

                    // Sessions with no stored AppSD are skipped; this method only updates
                    // summaries, it never creates them.
                    AppSD lAPPSD = PMBiz.getAppSD(mPmsids.get(i));
                    if (lAPPSD != null) {
                        EMConversation conversation = null;
                        String username = mMessages.get(i).getChatType() == EMMessage.ChatType.GroupChat || mMessages.get(i).getChatType() == EMMessage.ChatType.ChatRoom ? mMessages.get(i).getTo()
                                : mMessages.get(i).getFrom();
                        // Group and chat room messages keep the group picture. Only a received
                        // one-to-one message replaces the picture with the sender's, and only when
                        // the message carries one.
                        if (mMessages.get(i).getChatType() == EMMessage.ChatType.GroupChat
                                || mMessages.get(i).getChatType() == EMMessage.ChatType.ChatRoom) {
                        } else {
                            String lHead = MessageTranslateUtil.getUPic(mMessages.get(i));
                            if (mMessages.get(i).direct == EMMessage.Direct.RECEIVE && lHead != null) {
                                lAPPSD.setPic(lHead);
                            }
                        }
                        conversation = EMChatManager.getInstance().getConversation(username);
                        lAPPSD.setDate(new Date(mMessages.get(i).getMsgTime()));
                        lAPPSD.setDesc(CommonUtils.getMessageDigest(mMessages.get(i), mContext));
                        if(conversation!=null)
                            lAPPSD.setUnReadCnt(conversation.getUnreadMsgCount());
                        SessionBiz.insertOrReplaceSD(lAPPSD);
                        UnreadManager.instance().postUpdateAppSd(lAPPSD);
                    }
                }
            } catch (EaseMobException e) {
               e.printStackTrace();
            }
        }
    }


    /**
     * 判断是否是通知消息
     * @param message
     * @return
     */
    public static boolean isSystemNotify(EMMessage message){
        // A message counts as a notice when its parsed content type is PMNOTIFY; content that
        // cannot be parsed (null) counts as a normal message.
        BaseContent mBaseContent=MessageTranslateUtil.TranformBasecont(message);
        if (mBaseContent!=null&&mBaseContent.getType()== ContentType.PMNOTIFY){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 客户端确认通知消息
     * @param message
     */
    public static void tookQueueNotify(EMMessage message) {
        BaseContent mBaseContent=MessageTranslateUtil.TranformBasecont(message);
        if (mBaseContent!=null&&mBaseContent.getType()== ContentType.PMNOTIFY){
            BasePushMsg lBasePush=((SysNotifyContent)mBaseContent).getPushMsg();
            if(lBasePush!=null){
                // The push is marked Pending before it is handed to the confirm list with argument
                // 0.
                lBasePush.setState(SendState.Pending.getValue());
                PushBiz.instance().processPushConfirmList(lBasePush,0);
            }

        }
    }
    /**
     * 获取未读申请与通知数
     * @return
     */
    public static int getUnreadAddressCountTotal() {
        int unreadAddressCountTotal = 0;
        // Reads the unread count of the "item_new_friends" entry from the contact list; 0 when the
        // list or the entry is missing.
        if(((YYHXSDKHelper)HXSDKHelper.getInstance()).getContactList()!=null&&((YYHXSDKHelper)HXSDKHelper.getInstance()).getContactList().get("item_new_friends")!=null)
            unreadAddressCountTotal = ((User)(((YYHXSDKHelper)HXSDKHelper.getInstance()).getContactList().get("item_new_friends"))).getUnreadMsgCount();
        return unreadAddressCountTotal;
    }


    public static int getUnreadMsgCountTotal() {
        int unreadMsgCountTotal = 0;

        int chatroomUnreadMsgCount = 0;
        unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
        for(EMConversation conversation:EMChatManager.getInstance().getAllConversations().values()){
            if(conversation.getType() == EMConversation.EMConversationType.ChatRoom)
                chatroomUnreadMsgCount=chatroomUnreadMsgCount+conversation.getUnreadMsgCount();
        }
        // Chat room messages are taken out of the global unread total. For example, 12 unread with
        // 5 in chat rooms gives 7.
        return unreadMsgCountTotal-chatroomUnreadMsgCount;
    }

    /**
     * requestNet tells whether the session came from the server (true) or the local table (false).
     */
    public interface IGetPMSByIDApiCallBack{
        void onSuccess(PMSessionResult isSuccess,boolean requestNet);
        void onError(Exception msg);
        void onResultError(Exception msg);
    }
    /**
     * Same contract, with the summary passed alongside the session.
     */
    public interface IGetAPPSDByIDApiCallBack{
        void onSuccess(AppSD isSuccess, PMSessionResult iPMSession,boolean requestNet);
        void onError(Exception msg);
        void onResultError(Exception msg);
    }

    public interface UIDListener{
        public void onSuccess(long uid );
    }
}
