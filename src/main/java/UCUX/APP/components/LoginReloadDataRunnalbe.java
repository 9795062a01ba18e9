/*
 * Reloads the data a session needs after login with five keyed background requests: current user,
 * user settings, grouped sessions, sub-apps with extensions, and subscription accounts. startTask
 * keeps userCode and entcyPwd, rebuilds the requests only for a different user, and runs this
 * object on the thread pool. run starts every request not yet successful. Results come back per
 * key, and progress, completion and failure go out on EventBus tags. The subscription step stores
 * each account's latest reply as a message and saves session and account, but leaves the session's
 * date, description and unread count unchanged.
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
public class LoginReloadDataRunnalbe extends DataTaskRunnable implements Runnable {
    //常量

    private static final String TAG = "LoginNecessaryDataRunnalbe";

    /**
     * Each request reports its result under the key it is stored with, so the keys must not
     * collide.
     */
    private static final int KEY_USER = 1;
    private static final int KEY_USER_SETTING = 2;
    private static final int KEY_APP_SD = 3;
    private static final int KEY_SUB_APP = 4;
    private static final int KEY_MP_LIST = 5;

    //发起请求任务
    String userCode;
    /**
     * Payload of login_success; set only together with userCode when the user changes.
     */
    String entcyPwd;
    private void init(String userCode,String entcyPwd) {
        // A repeated call for the same userCode keeps the existing requests, so earlier successes
        // are not fetched again and entcyPwd keeps its first value. A null userCode throws
        // NullPointerException here.
        if(!userCode.equals(this.userCode)){
            prepareTasks();
            this.userCode =userCode;
            this.entcyPwd = entcyPwd;
        }
    }
    public void startTask(String userCode,String entcyPwd){
        init(userCode,entcyPwd);
        // Requests start on a pool thread; startTask does not wait for them.
        TheadPoolManager.getInstance().start(this);
    }
    @Override
    public void run() {
        try {
            // currentRequest ends this loop equal to the number of requests already successful;
            // the rest are started and counted as they report back.
            maxRequestCnt = requestRunnables.size();
            currentRequest = 0;
            Log.d(TAG, String.format("startRequest-总共请求%d,当前请求%d", maxRequestCnt, currentRequest));
            for (int j = 0; j < requestRunnables.size(); j++) {
                StateRunnable temp = requestRunnables.valueAt(j);
                if (temp.isSuccess()) {
                    Log.d(TAG, String.format("startRequest-[%s]之前已完成，不再重新请求", temp.getTag()));
                    currentRequest++;
                } else {
                    temp.start();
                }
            }
        } catch (Exception e) {
            // Failures while starting requests are turned into a login_faield post.
            this.onTaskError(ExceptionUtil.getMessage(e));
        }
    }
    //准备请求任务
    private void prepareTasks() {
        // Replacing existing keys drops the success state of the previous user's requests.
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
                    // Blocking call; an exception marks KEY_USER as failed instead of reaching the
                    // pool thread.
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
                            // Called by PageSyncRequest once per page with the page size and page
                            // number it wants.
                            return SDBiz.getInitGroupSDs(pageSize, page);
                        }
                    }, new TypeReference<PageViewModel<GroupSDApiModel>>() {
                    });
                    // Fetches in pages of 200 starting at page 1 and saves the returned list in
                    // one call.
                    List<GroupSDApiModel> sdBeans =request.getPagesSync(200,1);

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
                    // Pages of 20 starting at page 1. A null or empty list skips the loop, and the
                    // request still succeeds.
                    List<MPAccountSDAndAppSD> sdBeans =request.getPagesSync(20,1);
                    Log.i(TAG,"订阅号列表-获取数据结束时间："+(System.currentTimeMillis()-tt));

                    if(sdBeans != null && sdBeans.size()>0){
                        for(int i =0;i<sdBeans.size();i++){
                            AppSD sd = sdBeans.get(i).getSD();
                            MPAccount account =sdBeans.get(i).getMPAccount();
                            try{
                                String rpy = account.getReply();
                                if(!TextUtils.isEmpty(rpy)){
                                    // The reply JSON becomes a message with a new local id in the
                                    // conversation store. A parse error is swallowed, so the
                                    // account is still saved below.
                                    MPMsg lMPMsg = JSON.parseObject(rpy, MPMsg.class);
                                    lMPMsg.setLOCALID(ChatUtilBiz.getLocalId());
                                    XgConversation.addMessage(lMPMsg);
                                }
                            }catch (Exception ex){

                            }
                            if(sd != null){
                                // account is dereferenced without a null check, so a null account
                                // with a non-null session ends the loop through the outer catch as
                                // an MP list failure.
                                sd.setFollowST(account.getFollowST());
                                SessionBiz.insertOrUpdate(sd);
                            }
                            // Stored for every item whether or not it had a session.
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
        // Error text goes out under this exact tag spelling.
        EventBus.getDefault().post(erroMsg, "login_faield");
    }
    @Override
    protected void onTasksComplete() {
        EventBus.getDefault().post(entcyPwd, "login_success");
        // The follow-up loader starts only after the success post.
        TheadPoolManager.getInstance().start(new FirstLoginDelayDataLoaderRunnable());
    }

    @Override
    protected void onTasksProcess(int finished, int total) {
        // Integer percentage, so 1 of 3 reports 33. A total of zero throws ArithmeticException.
        EventBus.getDefault().post(finished * 100 / total, "login_progress");
    }
}
