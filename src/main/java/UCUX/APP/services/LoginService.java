/*
 * Logs a user in and, on a first login, preloads their data, reporting the outcome on EventBus
 * tags. onHandleIntent builds a token URL from the account and password and sends it. The
 * AccessToken comes back through the "volley_response" subscriber. If this UID has no cached data,
 * a set of tagged requests is queued. Each success marks its entry in requestArray and advances
 * currentRequest, which drives "login_progress" and finally "login_success". Any Volley error,
 * from the token request or a preload, cancels every request tagged with REQUEST_TAG and posts
 * "login_faield". isRunning, requestArray, the counters, encryPsd and REQUEST_TAG are shared by
 * all these callbacks.
 */
package UCUX.APP.services;

import UCUX.APP.UXApp;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.MemberBiz;
import UCUX.APP.biz.OtherBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.biz.SDBiz;
import UCUX.APP.biz.SubAppBiz;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.biz.UserSettingBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.UserCacheManager;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.PageRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.MODEL.INFO.GroupSDApiModel;
import UXBL.DROID.MODEL.OTHER.AccessToken;
import UXBL.DROID.MODEL.OTHER.PageViewModel;
import UXBL.DROID.MODEL.OTHER.SubAppFullModel;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.User;
import UXBL.DROID.MODEL.RELATION.UserFriend;
import UXBL.DROID.MODEL.RELATION.UserSetting;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import self.lucio.component.utils.CommonUtil;
import self.lucio.component.utils.DeviceUtil;
import self.lucio.tools.EncryptionUtility;

public class LoginService extends IntentService implements Response.ErrorListener {
    public LoginService() {
        super(LoginService.class.getName());
    }

    public LoginService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        if (!isRegist) {
            EventBus.getDefault().register(this);
            isRegist = true;
            Log.d(TAG, "onCreate-EventBus#register");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        if (!isRunning) {
            AppUtil.unregistEventBus(this);
            Log.d(TAG, "onDestroy-EventBus#unregister");
        }
    }

    /**
     * Set when the token request is sent and cleared only by onHandleFinish. While it is set, a
     * second login intent is dropped.
     */
    private boolean isRunning = false;
    private boolean isRegist = false;

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (isRunning) {
                Log.d(TAG, "onHandleIntent-isRunning");
                return;
            } else if (intent == null) {
                Log.d(TAG, "onHandleIntent-intent == null");
                return;
            }
            Log.d(TAG, "onHandleIntent");
            // Built before isRunning is set, so a failure while building the URL, such as a
            // missing password extra, reaches the catch with isRunning still false.
            String tokenUrl = getTokenRequestUrl(intent);
            isRunning = true;
            // Errors on this request are routed to this class's onErrorResponse.
            APITRequest<AccessToken> apitRequest = new APITRequest<>(tokenUrl, null, AccessToken.class, tagToken, this);
            VolleyUtil.start(this, apitRequest);
        } catch (Exception e) {
            EventBus.getDefault().post(
                    "登录失败：" + ExceptionUtil.getMessage(e),
                    "login_faield");
            isRunning = false;
        }
    }

    //账号，密码
    private String getTokenRequestUrl(Intent intent) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // EXTRA_STRING carries the user code and EXTRA_STRING2 carries the password.
        String userCode = intent.getStringExtra("EXTRA_STRING");
        encryPsd = intent.getStringExtra("EXTRA_STRING2");
        // The user code is appended to the tag used by setTag and cancelAll, which ties
        // cancellation to this login's account.
        REQUEST_TAG += userCode;
        String getDeviceUUid = DeviceUtil.getUUID(this);
        // A 32-character value, the length of an MD5 hex string, is sent as is. Any other length
        // is hashed first. The result is also the payload of "login_success".
        encryPsd = encryPsd.length() == 32 ? encryPsd : EncryptionUtility.getMD5Str(encryPsd);
        return PBBiz.getAccessTokenUrl(userCode, encryPsd, (byte) 3, getDeviceUUid,
                DeviceUtil.getDeviceModel(),
                DeviceUtil.getDeviceName(),
                DeviceUtil.getDeviceOSVerCode(),
                CommonUtil.getAppVersionName(this)
        );
    }

    //region 【数据预加载】
    private int maxRequestCnt;
    private static final int tagToken = 0;
    /**
     * Keys into requestArray. Each success callback passes its key to onRequestSuccessBack so the
     * matching entry can be marked done.
     */
    private static final int KEY_USER = 1;
    private static final int KEY_GROUP_SD = 2;
    private static final int KEY_USER_SETTING = 3;
    private static final int KEY_GROUPS = 4;
    private static final int KEY_EXT_GROUPS = 5;
    private static final int KEY_MEMBERS = 6;
    private static final int KEY_SUB_APP = 7;
    private static final int KEY_VALUE_LIST = 9;
    private static final int KEY_USER_FRIEND = 10;
    private static final int KEY_G_TYPE = 50;
    private static final int KEY_M_TYPE = 51;

    private String REQUEST_TAG = "LoginServiceRequest";
    /**
     * Receives any AccessToken posted on the "volley_response" tag while this instance is
     * registered.
     */
    @Subscriber(tag = "volley_response")
    public void onTokenRespone(AccessToken token) {
        try {
            Log.d(TAG, "Data-Token获取成功");
            //region 保存该用户
            token.setLastLoginDate(new Date());
            // The token is stored with the current login time, and the database is connected,
            // before either branch runs.
            AppDataManager.instance().setAccessToken(token);
            DBManager.instance().connect();
            //endregion

            //region 初始化请求
            if (requestArray == null) {
                requestArray = new SparseArray<Object[]>();
            }
            // Only a UID flagged for first load runs the preload. Otherwise state is reset and
            // success is posted straight away.
            if (UserCacheManager.isFirstLoadData(token.getUID())) {
                Log.d(TAG, "Data-第一次使用加载数据");
                prepareFirstLoginRequest();
                //开始请求
                startRequest();
            } else {
                Log.d(TAG, "Data-不是第一次使用加载数据");
                //状态重置
                onHandleFinish();
                //通知登录成功
                EventBus.getDefault().post(encryPsd, "login_success");
            }
            //endregion
        } catch (Exception e) {
            EventBus.getDefault().post(
                    "登录失败：" + ExceptionUtil.getMessage(e),
                    "login_faield");
        }
    }

    /**
     * Maps a key to a two-element array holding the Request and a Boolean that says whether it has
     * finished.
     */
    private SparseArray<Object[]> requestArray;


    /**
     * 在正常登陆情况下，第一次登陆需要加载的数据说明
     */
    public void prepareFirstLoginRequest() {
        // Refilled with just the user and user-setting entries, so maxRequestCnt becomes 2 and
        // each success moves progress by 50.
        requestArray.clear();
        requestArray.put(KEY_USER, getUserRequest());
        requestArray.put(KEY_USER_SETTING, getUserSettingRequest());
    }

    private int currentRequest = 0;
    private String encryPsd = "";

    /**
     * Entries already marked done are counted up front instead of being resent. For example, with
     * 2 entries and one already done, currentRequest starts at 1 and only one request is queued.
     */
    private void startRequest() {
        maxRequestCnt = requestArray.size();
        currentRequest = 0;//重置为0
        Log.d(TAG, String.format("startRequest-总共请求%d,当前请求%d", maxRequestCnt, currentRequest));
        for (int i = 0; i < requestArray.size(); i++) {
            Object temObjects[] = requestArray.valueAt(i);
            //判断是否已经完成
            boolean isSuccess = (boolean) temObjects[1];
            if (isSuccess) {
                Log.d(TAG, String.format("startRequest-%d之前已完成，不再重新请求", i));
                currentRequest++;
            } else {
                Request request = (Request) temObjects[0];
                Log.d(TAG, String.format("startRequest-%d开始请求", i));
                // Adds the request directly to the shared RequestQueue. The tag set on it earlier
                // is what cancelAll matches.
                VolleyUtil.getInstance(UXApp.instance()).getRequestQueue().add(request);
            }
        }
    }

    //region 请求加载的数据
    private Object[] getUserRequest() {
        // A success reports KEY_USER. A failure goes to this service's onErrorResponse.
        Request<?> userRequest = UserBiz.getCurUserAsync(new PBBiz.OnBizSuccessListener<User>() {
            @Override
            public void onBizSuccessBack(User data) {
                onRequestSuccessBack(KEY_USER);
            }
        }, LoginService.this);
        // Without this tag the request would survive cancelAll when another request fails.
        userRequest.setTag(REQUEST_TAG);
        return getRequestArray(userRequest);
    }

    //endregion

    //region 分组类型
    private Object[] getGTypeRequest() {
        Request<?> gtRequest = OtherBiz.getGroupTypeRequest(this, new PBBiz.OnBizSuccessNotify() {
            @Override
            public void OnSuccessNotify() {
                onRequestSuccessBack(KEY_G_TYPE);
            }
        });
        gtRequest.setTag(REQUEST_TAG);
        return getRequestArray(gtRequest);
    }
    //endregion

    //region 成员类型
    private Object[] getMTypeRequest() {
        Request<?> gtRequest = OtherBiz.getMemberTypeRequest(this, new PBBiz.OnBizSuccessNotify() {
            @Override
            public void OnSuccessNotify() {
                onRequestSuccessBack(KEY_M_TYPE);
            }
        });
        gtRequest.setTag(REQUEST_TAG);
        return getRequestArray(gtRequest);
    }
    //endregion

    //region 好友
    private Object[] getUserFriendsRequest() {
        Request request = UserBiz.getUserFriendsAsync(new PBBiz.OnBizSuccessListener<List<UserFriend>>() {
            @Override
            public void onBizSuccessBack(List<UserFriend> data) {
                onRequestSuccessBack(KEY_USER_FRIEND);
            }
        }, LoginService.this);
        request.setTag(REQUEST_TAG);
        return getRequestArray(request);
    }
    //endregion

    //region 子应用
    private Object[] getAllSubAppAndExtRequest() {
        Request request = SubAppBiz.getAllSubAppAndExtAsync(new PBBiz.OnBizSuccessListener<SubAppFullModel>() {
            @Override
            public void onBizSuccessBack(SubAppFullModel data) {
                onRequestSuccessBack(KEY_SUB_APP);
            }
        }, this);
        request.setTag(REQUEST_TAG);
        return getRequestArray(request);
    }
    //endregion

    //region 组织架构
    private Object[] getAppSdReuqest() {
        // Requests page 1 with page size 200. Each page delivered is saved through SDBiz before
        // its key is reported.
        Request request = new PageRequest<GroupSDApiModel>(
                new PBBiz.OnBizViewPageSize<GroupSDApiModel>() {
                    @Override
                    public String getUrl(int pageSize, int pageIndex) {
                        return SDBiz.getInitGroupSDs(pageSize, pageIndex);
                    }

                    @Override
                    public void onBizSuccessBack(List<GroupSDApiModel> datas, boolean isFinished) {
                        SDBiz.saveGroupSDApiModels(datas);
                        onRequestSuccessBack(KEY_GROUP_SD);
                    }
                },
                this,
                new TypeReference<PageViewModel<GroupSDApiModel>>() {
                }).get(200, 1);
        request.setTag(REQUEST_TAG);
        return getRequestArray(request);
    }
    //endregion

    //region 我的分组
    private Object[] getGroupReuqest() {
        // Page size 100, with results stored by GroupBiz.saveGroupsLocal.
        Request request = new PageRequest<Groups>(
                new PBBiz.OnBizViewPageSize<Groups>() {
                    @Override
                    public String getUrl(int pageSize, int pageIndex) {
                        return GroupBiz.getGroupsUrl(pageSize, pageIndex);
                    }

                    @Override
                    public void onBizSuccessBack(List<Groups> datas, boolean isFinished) {
                        GroupBiz.saveGroupsLocal(datas);
                        onRequestSuccessBack(KEY_GROUPS);
                    }
                },
                this,
                new TypeReference<PageViewModel<Groups>>() {
                }).get(100, 1);
        request.setTag(REQUEST_TAG);
        return getRequestArray(request);
    }
    //endregion

    //region 外部分组
    private Object[] getExtGroupReuqest() {
        // Same shape as getGroupReuqest, with page size 100, but it uses the external-groups URL
        // and reports KEY_EXT_GROUPS.
        Request request = new PageRequest<Groups>(
                new PBBiz.OnBizViewPageSize<Groups>() {
                    @Override
                    public String getUrl(int pageSize, int pageIndex) {
                        return GroupBiz.getExtGroupsUrl(pageSize, pageIndex);
                    }

                    @Override
                    public void onBizSuccessBack(List<Groups> datas, boolean isFinished) {
                        GroupBiz.saveGroupsLocal(datas);
                        onRequestSuccessBack(KEY_EXT_GROUPS);
                    }
                },
                this,
                new TypeReference<PageViewModel<Groups>>() {
                }).get(100, 1);
        request.setTag(REQUEST_TAG);
        return getRequestArray(request);
    }
    //endregion

    //region 成员
    private Object[] getMemberReuqest() {
        // Page size 500. Results go through MemberBiz.saveAfterClear before KEY_MEMBERS is
        // reported.
        Request request = new PageRequest<Member>(
                new PBBiz.OnBizViewPageSize<Member>() {
                    @Override
                    public String getUrl(int pageSize, int pageIndex) {
                        return MemberBiz.getMembersUrl(pageSize, pageIndex);
                    }

                    @Override
                    public void onBizSuccessBack(List<Member> datas, boolean isFinished) {
                        MemberBiz.saveAfterClear(datas);
                        onRequestSuccessBack(KEY_MEMBERS);
                    }
                },
                this,
                new TypeReference<PageViewModel<Member>>() {
                }).get(500, 1);
        request.setTag(REQUEST_TAG);
        return getRequestArray(request);
    }
    //endregion

    //region 值列表
    private Object[] getValueListRequest() {
        Request<?> request = OtherBiz.getValueListRequest(this, new PBBiz.OnBizSuccessNotify() {
            @Override
            public void OnSuccessNotify() {
                onRequestSuccessBack(KEY_VALUE_LIST);
            }
        });
        request.setTag(REQUEST_TAG);
        return getRequestArray(request);
    }
    //endregion

    //region 用户配置
    private Object[] getUserSettingRequest() {
        Request<?> userSettingRequest = UserSettingBiz.getUserSettingsRequestAsync(new PBBiz.OnBizSuccessListener<List<UserSetting>>() {
            @Override
            public void onBizSuccessBack(List<UserSetting> data) {
                onRequestSuccessBack(KEY_USER_SETTING);
            }
        }, this);
        userSettingRequest.setTag(REQUEST_TAG);
        return getRequestArray(userSettingRequest);
    }
    //endregion

    private Object[] getRequestArray(Request<?> request) {
        // Index 0 holds the request and index 1 holds the done flag, which starts false.
        // startRequest and onRequestSuccessBack both rely on this layout.
        Object mArray[] = {request, false};
        return mArray;
    }
    //endregion

    //region 子规程成功返回
    private void onRequestSuccessBack(int key) {
        // Marks the entry done so a later startRequest skips it, then advances the count. The
        // final success resets state and posts encryPsd. Earlier ones post integer progress: with
        // 2 requests, the first success posts 1 * 100 / 2 = 50.
        Log.d(TAG, String.format("onRequestSuccessBack-%d请求成功结束", key));
        Object[] temObjects = requestArray.get(key);
        // A key missing from requestArray still advances currentRequest, but no entry is marked.
        if (temObjects != null && temObjects.length == 2) {
            temObjects[1] = true;
        }
        currentRequest++;
        if (currentRequest == maxRequestCnt) {
            Log.d(TAG, "onRequestSuccessBack-currentRequest == maxRequestCnt，所有请求成功结束");
            //状态重置
            onHandleFinish();
            //通知登录成功
            EventBus.getDefault().post(encryPsd, "login_success");
        } else {
            Log.d(TAG, String.format("onRequestSuccessBack-请求继续，currentRequest =%d, maxRequestCnt=%d", currentRequest, maxRequestCnt));
            //返回进度消息
            EventBus.getDefault().post(currentRequest * 100 / maxRequestCnt, "login_progress");
        }
    }
    //endregion

    public static final String TAG = "LoginService";

    //region 异常处理
    @Override
    public void onErrorResponse(VolleyError error) {
        // Any failure stops the whole login. Everything tagged with REQUEST_TAG is cancelled,
        // state is reset and the error text is posted. Exceptions thrown here are swallowed.
        try {
            Log.d(TAG, "onErrorResponse-有请求出现异常，停止请求");
            //停止请求，发送错误消息
            VolleyUtil.getInstance(UXApp.instance()).getRequestQueue().cancelAll(REQUEST_TAG);
            onHandleFinish();
            String errMsg = ExceptionUtil.getMessage(error);
            EventBus.getDefault().post(errMsg, "login_faield");
        } catch (Exception e) {
        }
    }
    //endregion

    //region 停止
    private void onHandleFinish() {
        // Clears isRunning so the next intent is accepted. It also unregisters from EventBus and
        // clears isRegist, so a later onCreate registers again.
        isRunning = false;
        AppUtil.unregistEventBus(this);
        isRegist = false;
    }
    //endregion
}
