/*
 * Runs the login sequence in the background. It requests an access token using the hashed
 * password, a signed timestamp and a JSON description of the device, then stores the token,
 * connects the database and compares app versions. If the app is older than the server's current
 * version, an update event is posted and the sequence stops. Otherwise contact books and policy
 * are cleared, member data is fetched, and LoginNecessaryDataRunnalbe continues with the same user
 * code and hashed password. Every failure is posted on EventBus under login_faield instead of
 * being thrown.
 */
package UCUX.APP.components;

import UCUX.APP.UXApp;
import UCUX.APP.biz.ContactBookBiz;
import UCUX.APP.biz.MemberBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.InitialManager;
import UCUX.APP.managers.PolicyManger;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.managers.UserCacheManager;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.MODEL.OTHER.AccessToken;
import UXBL.DROID.MODEL.OTHER.DeviceApiModel;
import UXBL.DROID.MODEL.OTHER.UpdateVer;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.RequestFuture;

import java.util.Date;

import org.simple.eventbus.EventBus;

import self.lucio.component.utils.CommonUtil;
import self.lucio.component.utils.DeviceUtil;
import self.lucio.tools.EncryptionUtility;

public class LoginExcutor implements Runnable {
    private String Tag = "LoginThead";
    String userCode;
    String pwd;
    String md5Pwd;
    String deviceUUid;
    LoginNecessaryDataRunnalbe necessaryDataRunnalbe;


    /**
     * Stores the credentials before handing this object to the single-thread pool, so that run()
     * can read them there.
     */
    public void startTask(String userCode, String pwd) {
        this.userCode = userCode;
        this.pwd = pwd;
        TheadPoolManager.getInstance().startSingle(this);
    }

    private long getTokenTS() {
        // Returns seconds, not milliseconds: 12345678 ms gives 12345.
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public void run() {
        try {
            // The device id is looked up once and kept for later runs and for the device check in
            // processLogin.
            if (TextUtils.isEmpty(deviceUUid)) {
                deviceUUid = DeviceUtil.getUUID(UXApp.instance());
            }
            // a 32-character password is taken as an already computed MD5 digest
            pwd = pwd.length() == 32 ? pwd : EncryptionUtility.getMD5Str(pwd);
            long ts = getTokenTS();
            // Signs the timestamp by hashing the app secret followed by the seconds value; the
            // same ts is also sent in the URL.
            String md5ts = EncryptionUtility.getMD5Str(AppDataManager.instance().getAppSecret() + ts);
            DeviceApiModel apiModel = new DeviceApiModel();
            apiModel.DevType = 3;
            apiModel.AppVer = CommonUtil.getAppVersionName(UXApp.instance());
            apiModel.DevName = DeviceUtil.getDeviceName();
            apiModel.DevModel = DeviceUtil.getDeviceModel();
            apiModel.DevSN = deviceUUid;
            apiModel.DevOSVer = DeviceUtil.getDeviceOSVerCode();
            apiModel.PushUID = InitialManager.getPushToken();
            String apiModeStr = JSON.toJSONString(apiModel);
            String tokenUrl = PBBiz.getAppTokenUrl(userCode, pwd, AppDataManager.instance().getAppID(), ts, md5ts, apiModeStr);
            RequestFuture<AccessToken> future = RequestFuture.newFuture();
            APITRequest<AccessToken> request = new APITRequest<AccessToken>(tokenUrl, null, AccessToken.class, future, future);
            request.setAddTokenToHeader(false);
            VolleyUtil.addToQueue(UXApp.instance(), request);
            // Blocks this worker thread until Volley delivers the token or an error, which get()
            // rethrows into the catch below.
            AccessToken accessToken = future.get();
            onTokenRespone(accessToken);
        } catch (Exception e) {
            EventBus.getDefault().post(ExceptionUtil.getMessage(e), "login_faield");
        }

    }

    public void onTokenRespone(AccessToken token) {
        try {
            Log.i(Tag, "获取Token成功");
            // The token is stored before the database is connected and versions are checked,
            // because processLogin reads the UID and token back from AppDataManager.
            token.setLastLoginDate(new Date());
            AppDataManager.instance().setAccessToken(token);
            Log.i(Tag, "保存Token");
            DBManager.instance().connect();
            checkUpdate(token.getVer());
        } catch (Exception e) {
            EventBus.getDefault().post(ExceptionUtil.getMessage(e),"login_faield");
        }
    }

    private void checkUpdate(UpdateVer ver) {
        String newVerStr = ver.getCurAppVer();
        String minVerStr = ver.getMinAppVer();
        String curVersionName = CommonUtil.getAppVersionName(UXApp.instance());
        // A negative comparison is treated as the running version being behind.
        int compareValue = CommonUtil.compareVersion(curVersionName, newVerStr);
        if (compareValue < 0) {
            int compareMinValue = CommonUtil.compareVersion(curVersionName, minVerStr);
            // Being behind the minimum version forces an update, while being behind only the
            // current version suggests one; neither branch goes on to processLogin.
            if (compareMinValue < 0) {
                EventBus.getDefault().post(ver, "EVENT_FORCE_UPDATE");
            } else {
                EventBus.getDefault().post(ver, "EVENT_SUGESST_UPDATE");
            }
        } else {
            processLogin();
        }
    }

    public void processLogin() {
        // Every branch ends in reloadData; the first-load branch and the changed-device branch
        // also set the contact book upload flag for the UID first.
        if (UserCacheManager.isFirstLoadData(AppDataManager.instance().getUID())) {
            UserCacheManager.setUserBookFirstUploadFlag(AppDataManager.instance().getUID(), true);
            reloadData();
        } else {
            AccessToken token = AppDataManager.instance().getAccessToken();
            if (token == null) {
                reloadData();
            } else {
                // An empty last device SN counts as a different device.
                if (TextUtils.isEmpty(token.getLastDevSN()) || !token.getLastDevSN().equals(deviceUUid)) {
                    UserCacheManager.setUserBookFirstUploadFlag(AppDataManager.instance().getUID(), true);
                    reloadData();
                } else {
                    long lastLoginTime = UserCacheManager.getLastLoginDate(AppDataManager.instance().getUID());
                    // 30 days in milliseconds
                    if(System.currentTimeMillis()-lastLoginTime>30L*24*60*60*1000){
                        reloadData();
                    }else {
                        reloadData();
                    }
                }
            }

        }
    }

    private void reloadData() {
        // Local contact books and policy are cleared before fetching, so the new data replaces
        // them.
        ContactBookBiz.clearUserBooks();
        PolicyManger.clearPolicy(AppDataManager.instance().getUID());
        startGetData();
    }


    private void startGetData() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the general pool. The member relation must finish before the
                    // necessary-data task starts, and an error here skips that task.
                    MemberBiz.relateUserMembersSync();
                    // Created once and reused on later logins by the same executor.
                    if(necessaryDataRunnalbe==null){
                        necessaryDataRunnalbe = new LoginNecessaryDataRunnalbe();
                    }
                    necessaryDataRunnalbe.startTask(userCode, pwd);
                } catch (Exception e) {
                    EventBus.getDefault().post(ExceptionUtil.getMessage(e), "login_faield");
                }

            }
        };
        TheadPoolManager.getInstance().start(runnable);
    }

}
