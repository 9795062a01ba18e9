/*
 * Loads the data a session needs after login as five keyed background requests: current user, user
 * settings, grouped sessions, sub-apps with extensions, and the subscription-account list.
 * startTask stores userCode and entcyPwd, builds the requests when the user changes, and then runs
 * this object on the thread pool. run starts each request that has not yet succeeded. Each request
 * reports back through onRequestSuccess or onRequestError with its key. The inherited progress,
 * completion and error hooks become EventBus posts tagged login_progress, login_success or
 * login_faield.
 */
package UCUX.APP.components;

import UCUX.APP.biz.MPBiz;
import UCUX.APP.biz.SDBiz;
import UCUX.APP.biz.SessionBiz;
import UCUX.APP.biz.SubAppBiz;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.biz.UserSettingBiz;
import UCUX.APP.hxchat.ChatUtilBiz;
import UCUX.APP.hxchat.XgConversation;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.network.PageSyncRequest;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.MODEL.CHAT.MPAccountSDAndAppSD;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.INFO.GroupSDApiModel;
import UXBL.DROID.MODEL.OTHER.MPMsg;
import UXBL.DROID.MODEL.OTHER.PageViewModel;
import UXBL.DROID.MODEL.RELATION.MPAccount;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import org.simple.eventbus.EventBus;

/***
 * 用于登录时后加载必要数据
 */
public class LoginNecessaryDataRunnalbe extends DataTaskRunnable implements Runnable {
    //常量

    private static final String TAG = "LoginNecessaryDataRunnalbe";

    /**
     * Keys into requestRunnables. Each request reports success or error under the same key it was
     * stored with, so the five keys must stay distinct.
     */
    private static final int KEY_USER = 1;
    private static final int KEY_USER_SETTING = 2;
    private static final int KEY_APP_SD = 3;
    private static final int KEY_SUB_APP = 4;
    private static final int KEY_MP_LIST = 5;

    //发起请求任务
    String userCode;
    /**
     * Kept from the call that built the tasks and posted as the payload of login_success once
     * every request has finished.
     */
    String entcyPwd;
    private void init(String userCode,String entcyPwd) {
        // Tasks are rebuilt only for a new userCode. A repeat call for the same user keeps the
        // earlier request objects, so run skips the ones that already succeeded, and entcyPwd is
        // not replaced. The argument is dereferenced first, so a null userCode throws
        // NullPointerException.
        if(!userCode.equals(this.userCode)){
            prepareTasks();
            this.userCode =userCode;
            this.entcyPwd = entcyPwd;
        }
    }
    public void startTask(String userCode,String entcyPwd){
        init(userCode,entcyPwd);
        // run executes on a pool thread, so startTask returns before any request has begun.
        TheadPoolManager.getInstance().start(this);
    }
    @Override
    public void run() {
        try {
            // Counters reset on every run: maxRequestCnt is the total and currentRequest counts
            // requests already done. For example, 5 requests with 2 kept from a previous run gives
            // 5 and 2 before the other 3 are started.
            maxRequestCnt = requestRunnables.size();
            currentRequest = 0;
            Log.d(TAG, String.format("startRequest-总共请求%d,当前请求%d", maxRequestCnt, currentRequest));
            for (int j = 0; j < requestRunnables.size(); j++) {
                StateRunnable temp = requestRunnables.valueAt(j);
                if (temp.isSuccess()) {
                    Log.d(TAG, String.format("startRequest-[%s]之前已完成，不再重新请求", temp.getTag()));
                    currentRequest++;
                } else {
                    // start is called in key order from this loop; whether the requests then run
                    // one after another or side by side is decided inside StateRunnable.
                    temp.start();
                }
            }
        } catch (Exception e) {
            // An exception while iterating or starting is reported as a login failure rather than
            // escaping the pool thread.
            this.onTaskError(ExceptionUtil.getMessage(e));
        }
    }
    //准备请求任务
    private void prepareTasks() {
        // put under an existing key replaces the earlier runnable, so switching user discards the
        // previous success state.
        requestRunnables.put(KEY_USER, getUserRunnable());
        requestRunnables.put(KEY_USER_SETTING, getUserSettingRunnable());
        requestRunnables.put(KEY_APP_SD, getAppSdRunnable());
        requestRunnables.put(KEY_SUB_APP, getAllSubAppAndExtRunnable());
        requestRunnables.put(KEY_MP_LIST, getMPListRunnable());
    }
    //获取当前用户记录
    private StateRunnable getUserRunnable() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    // The Sync calls block this thread; success is reported only after they return
                    // without throwing.
                    UserBiz.getCurUserSync();
                    onRequestSuccess(KEY_USER);
                } catch (Exception e) {
                    onRequestError(KEY_USER, ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable("User请求", run, false);
    }
    //获取用户设置信息
    private StateRunnable getUserSettingRunnable() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {

                    UserSettingBiz.getUserSettingsSync();
                    onRequestSuccess(KEY_USER_SETTING);
                } catch (Exception e) {
                    onRequestError(KEY_USER_SETTING, ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable("UserSetting请求", run, false);
    }
    //获取会话列表
    private StateRunnable getAppSdRunnable() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    long tt = System.currentTimeMillis();
                    Log.i(TAG,"用户会话请求-开始时间："+tt);

                    PageSyncRequest<GroupSDApiModel> request = new PageSyncRequest<>(new PageSyncRequest.PageRequestListener() {
                        @Override
                        public String getPageUrl(int pageSize, int page) {
                            // PageSyncRequest asks this listener for the URL of each page it
                            // fetches, passing the page size and page number.
                            return SDBiz.getInitGroupSDs(pageSize, page);
                        }
                    }, new TypeReference<PageViewModel<GroupSDApiModel>>() {
                    });
                    // Pages of 200 items starting at page 1; the returned list is handed to
                    // SDBiz.saveGroupSDApiModels in one call.
                    List<GroupSDApiModel> sdBeans =request.getPagesSync(200,1);

                    // Both timing logs print milliseconds elapsed since tt, so the gap between
                    // them is the save time.
                    Log.i(TAG,"用户会话请求-数据请求结束时间："+(System.currentTimeMillis()-tt));

                    SDBiz.saveGroupSDApiModels(sdBeans);
                    Log.i(TAG,"用户会话请求-结束时间："+(System.currentTimeMillis()-tt));
                    onRequestSuccess(KEY_APP_SD);
                } catch (Exception e) {
                    onRequestError(KEY_APP_SD, ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable("AppSd请求", run, false);
    }
    //获取所有子应用及扩展信息
    private StateRunnable getAllSubAppAndExtRunnable() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {

                    SubAppBiz.getAllSubAppAndExtSync();
                    onRequestSuccess(KEY_SUB_APP);
                } catch (Exception e) {
                    onRequestError(KEY_SUB_APP, ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable("SubApp请求", run, false);
    }
    //加载订阅号列表
    private StateRunnable getMPListRunnable() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    long tt = System.currentTimeMillis();
                    Log.i(TAG,"订阅号列表-开始时间："+tt);

                    PageSyncRequest<MPAccountSDAndAppSD> request = new PageSyncRequest<>(new PageSyncRequest.PageRequestListener() {
                        @Override
                        public String getPageUrl(int pageSize, int page) {
                            return MPBiz.getMyMPAccountsUrl(pageSize, page);
                        }
                    }, new TypeReference<PageViewModel<MPAccountSDAndAppSD>>() {
                    });
                    // Subscription accounts come in pages of 20 starting at page 1. A null or
                    // empty result skips the loop, and the request still counts as a success.
                    List<MPAccountSDAndAppSD> sdBeans =request.getPagesSync(20,1);
                    Log.i(TAG,"订阅号列表-获取数据结束时间："+(System.currentTimeMillis()-tt));

                    if(sdBeans != null && sdBeans.size()>0){
                        for(int i =0;i<sdBeans.size();i++){
                            AppSD sd = sdBeans.get(i).getSD();
                            MPAccount account =sdBeans.get(i).getMPAccount();
                            try{
                                String rpy = account.getReply();
                                if(!TextUtils.isEmpty(rpy)){
                                    // The account's reply holds JSON for its latest message. It is
                                    // parsed, given a fresh local id and added to the conversation
                                    // store, and its date becomes the session date.
                                    MPMsg lMPMsg = JSON.parseObject(rpy, MPMsg.class);
                                    lMPMsg.setLOCALID(ChatUtilBiz.getLocalId());
                                    XgConversation.addMessage(lMPMsg);
                                    if(sd != null){
                                        sd.setDate(lMPMsg.getDate());
                                        BaseContent lBase = lMPMsg.getBaseContent();
                                        // Webpage, SingleWebPage and MultiWebpage content show
                                        // their title as the session description; every other type
                                        // shows its desc.
                                        if (lBase.getType() == ContentType.Webpage
                                                ||lBase.getType() == ContentType.SingleWebPage
                                                ||lBase.getType() == ContentType.MultiWebpage){
                                            sd.setDesc(lBase.getTitle());
                                        }else {
                                            sd.setDesc(lBase.getDesc());
                                        }
                                    }
                                }
                            }catch (Exception ex){

                            }
                            // Parse failures above are swallowed, so a bad reply only loses that
                            // preview. Unread state is set only when the account has a non-empty
                            // reply and XgConversation returns no messages for its account ID.
                            if(sd != null && account != null && account.getReply() != null && !TextUtils.isEmpty(account.getReply())){
                                if(XgConversation.getConversationByACountID(account.getAccountID()).size() < 1){
                                    // With message notification off, the session gets one unread
                                    // at tip level 0. With it on, tip level 1 adds one to the
                                    // existing count (4 becomes 5), and any other level is raised
                                    // to 1 with the count set to 1.
                                    if(!account.getMsgNotify()){
                                        sd.setUnReadCnt(1);
                                        sd.setTipLevel((short) 0);
                                    }else if(sd.getTipLevel() ==1){
                                        sd.setUnReadCnt(sd.getUnreadCnt()+1);
                                    }else{
                                        sd.setTipLevel((short) 1);
                                        sd.setUnReadCnt(1);
                                    }
                                }
                            }
                            if(sd != null){
                                // account is read here without a null check, so a null account
                                // paired with a non-null session ends the loop in the outer catch
                                // and reports KEY_MP_LIST as failed.
                                sd.setFollowST(account.getFollowST());
                                SessionBiz.insertOrUpdate(sd);
                            }
                            // Saved for every item, after its session.
                            MPBiz.saveOrUpdateMpAccount(account);
                        }
                    }
                    Log.i(TAG,"订阅号列表-处理结束时间："+(System.currentTimeMillis()-tt));

                    onRequestSuccess(KEY_MP_LIST);
                } catch (Exception e) {
                    onRequestError(KEY_MP_LIST, ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable("MPList请求", run, false);
    }
    //完成和错误事件处理
    @Override
    protected void onTaskError(String erroMsg) {
        // Subscribers must listen on this exact tag spelling to receive the failure message.
        EventBus.getDefault().post(erroMsg, "login_faield");
    }
    @Override
    protected void onTasksComplete() {
        EventBus.getDefault().post(entcyPwd, "login_success");
        // The delayed loader is started only after login_success has been posted.
        TheadPoolManager.getInstance().start(new FirstLoginDelayDataLoaderRunnable());
    }

    @Override
    protected void onTasksProcess(int finished, int total) {
        // Integer percent: 3 of 5 finished gives 60, and 2 of 3 gives 66. A total of zero would
        // throw ArithmeticException.
        EventBus.getDefault().post(finished * 100 / total, "login_progress");
    }
}
