/*
 * Application singleton that owns app-wide state: the list of live activities, a main-thread
 * Handler and the chat SDK helper. onCreate stores mInstance, registers on the EventBus and starts
 * crash handling, image loading and chat. The @Subscriber methods then turn tagged events into
 * toasts, notifications, update dialogs and logouts. Each logout path runs logoutBiz first and
 * then the chat logout. Both the success and the error callbacks of that logout start the login
 * screen, and both finish every tracked activity.
 */
package UCUX.APP;

import UCUX.APP.activitys.LoginActivity;
import UCUX.APP.biz.PushBiz;
import UCUX.APP.hxchat.User;
import UCUX.APP.hxchat.YYHXSDKHelper;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.InitialManager;
import UCUX.APP.managers.UXNotificationManager;
import UCUX.APP.services.DailyService;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.ENUM.AttachmentType;
import UXBL.DROID.ENUM.AttachmentTypeDeserializer;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.ENUM.ContentTypeDeserializer;
import UXBL.DROID.ENUM.GroupPer;
import UXBL.DROID.ENUM.GroupPerDeserializer;
import UXBL.DROID.MODEL.INFO.Info;
import UXBL.DROID.MODEL.INFO.Topic;
import UXBL.DROID.MODEL.OTHER.UpdateVer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.ParserConfig;
import com.easemob.EMCallBack;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.utils.CommonUtil;

public class UXApp extends Application {

    /**
     * Activities join in their onCreate and leave in their onDestroy through the base classes. The
     * last element is treated as the top activity.
     */
    private List<Activity> actyList;

    private Handler appHandler;

    /**
     * Time in milliseconds of the last shown toast, used to throttle toast events.
     */
    private long lastToastTime = 0;

    /**
     * Set in onCreate, so instance() returns null before the application is created.
     */
    public static UXApp mInstance = null;

    /**
     * Read by onTokenDeby: while true, token-denial events are ignored.
     */
    public static boolean isLoginActivity = false;

    /**
     * Created at class load; onCreate later calls onInit on it with the application context.
     */
    public static YYHXSDKHelper hxSDKHelper = new YYHXSDKHelper();

    static {
        // Registers fastjson deserializers for three enum types in the global parser config at
        // class load, so every later parse of those types in the process uses them.
        ParserConfig.getGlobalInstance().putDeserializer(new TypeReference<ContentType>() {
        }.getType(), new ContentTypeDeserializer());
        ParserConfig.getGlobalInstance().putDeserializer(new TypeReference<AttachmentType>() {
        }.getType(), new AttachmentTypeDeserializer());
        ParserConfig.getGlobalInstance().putDeserializer(new TypeReference<GroupPer>() {
        }.getType(), new GroupPerDeserializer());
    }

    public static UXApp instance() {
        return mInstance;
    }

    public Handler getHandler() {
        return this.appHandler;
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        // Only the first Application instance created is kept as the singleton.
        if (mInstance == null) {
            mInstance = this;
        }
        // Created in onCreate, which runs on the main thread, so posted work runs there.
        this.appHandler = new Handler();
        EventBus.getDefault().register(this);
        this.actyList = new ArrayList<>();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        ImageLoadManager.initImageLoader(this);
        intiHxChat();
    }

    public void addActivity(Activity activity) {
        this.actyList.add(activity);
    }

    public void removeActivity(Activity activity) {
        this.actyList.remove(activity);
    }

    @Subscriber(tag = "TOAST_INFO_MSG")
    private void onToastInfoMsgEvent(final String msg) {
        try {
            // 1秒内只显示一次
            if (System.currentTimeMillis() - this.lastToastTime >= 1000) {
                getHandler().post(new Runnable() {

                    public void run() {
                        UXApp.this.lastToastTime = System.currentTimeMillis();
                        AppUtil.showTostMsg(UXApp.mInstance, msg);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @Subscriber(tag = "INFO_SENDING")
    private void onInfoSending(Info info) {
        UXNotificationManager.showInfoSendingNotify();
    }

    @Subscriber(tag = "INFO_SEND_SUCCESS")
    private void onInfoSendSuccess(Info info) {
        UXNotificationManager.showInfoSendSuccessNotify();
    }

    /**
     * Tags must match the posting side character for character, including the doubled underscores.
     */
    @Subscriber(tag = "INFOSEND__FAILED")
    private void onInfoSendFailed(Info info) {
        UXNotificationManager.showInfoSendFailedNotify();
    }

    @Subscriber(tag = "TOPIC_SENDING")
    private void onTopicSending(Topic topic) {
        UXNotificationManager.showTopicSendingNotify();
    }

    @Subscriber(tag = "TOPIC_SEND_SUCCESS")
    private void onTopicSendSuccess(Topic topic) {
        UXNotificationManager.showTopicSendSuccessNotify();
    }

    @Subscriber(tag = "TOPIC_SEND__FAILED")
    private void onTopicSendFailed(Topic topic) {
        UXNotificationManager.showTopicSendFailedNotify();
    }

    @Subscriber(tag = "EVENT_UPDATE_VERSION_SUGGEST")
    private void onVersionSuggest(UpdateVer ver) {
        try {
            // The dialog attaches to the most recently added activity. With no tracked activity,
            // the suggestion is dropped without notice.
            if (this.actyList.size() > 0) {
                final Activity activity = this.actyList.get(this.actyList.size() - 1);
                final SweetAlertDialog dialog = new SweetAlertDialog(activity, 3);
                dialog.setTitleText("发现新版本");
                dialog.setContentText(ver.getCurVerWords());
                // Confirm opens the download screen from the same activity and then dismisses the
                // dialog.
                dialog.setConfirmText("立即更新").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override // self.lucio.component.sweetdialog.SweetAlertDialog.OnSweetClickListener
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        try {
                            IntentUtil.runDownloadApkActy(activity, true);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setCancelText("以后再说").setCancelable(false);
                // Touching outside does not close the dialog. Only the confirm and cancel buttons
                // act on it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.getContenTextView().setGravity(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_VERSION_FORCED")
    private void onVersionForced(UpdateVer ver) {
        // A forced update always ends the session and hands the version to the login screen.
        logoutByForceUpdate(instance(), ver);
    }

    @Subscriber(tag = "EVENT_GO_UPDATE_ACTIVITY")
    private void onGoToUpdate(int type) {
        try {
            // Falls back to the application context when no activity is tracked.
            Context context = getTopActivity();
            if (context == null) {
                context = instance();
            }
            IntentUtil.runDownloadApkActy(context, false);
        } catch (Exception e) {
        }
    }

    @Subscriber(tag = "EVENT_RELOGIN")
    private void onRelogin(int type) {
        try {
            Context context = getTopActivity();
            if (context == null) {
                context = instance();
            }
            // Type 3 with an empty message separates this path, in the login screen's EXTRA_TYPE,
            // from token denial (1) and forced update (2).
            logoutByTokenDeny(context, 3, "");
        } catch (Exception e) {
        }
    }

    @Subscriber(tag = "EVENT_TOKEN_DENY")
    private void onTokenDeby(String message) {
        try {
            if (!isLoginActivity && AppDataManager.instance().isLogin()) {
                // Skipped while the login screen is showing or once logged out (requests denied
                // together), so repeated denials do not restart it or overwrite the kept account.
                logoutByTokenDeny(this, 1, message);
            }
        } catch (Exception e) {
            // If logout throws, the login screen is still started directly, with the same flags
            // used for every login start in this class.
            IntentUtil.runLoginActy(this, 335544320);
        }
    }

    /**
     * Stops push and the daily service task. When containsPwd is true, it copies the current user
     * code and password into InitialManager's last-login values before AppDataManager.logout()
     * runs, then clears the session.
     */
    private void logoutBiz(Context context, boolean containsPwd) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        PushBiz.logoutPush(this);
        DailyService.stopDailyServiceTask(this);
        if (containsPwd) {
            InitialManager.setLastLoginUserCode(AppDataManager.instance().getUserCode());
            InitialManager.setLastLoginPsd(AppDataManager.instance().getPassword());
        }
        AppDataManager.instance().logout();
    }

    /**
     * Explicit logout. dialog may be null, and runLoginActiy decides whether the login screen
     * opens. Both callbacks do the same work, so the UI closes whether or not the chat logout
     * succeeds.
     */
    public void logout(Context context, final SweetAlertDialog dialog, boolean containsPwd, final boolean runLoginActiy) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        logoutBiz(context, containsPwd);
        YYHXSDKHelper.getInstance().logout(true, new EMCallBack() {

            @Override // com.easemob.EMCallBack
            public void onSuccess() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (runLoginActiy) {
                    IntentUtil.runLoginActy(UXApp.instance(), 335544320);
                }
                UXApp.this.closeAllActivitys();
            }

            @Override // com.easemob.EMCallBack
            public void onProgress(int i, String s) {
            }

            @Override // com.easemob.EMCallBack
            public void onError(int i, String s) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (runLoginActiy) {
                    IntentUtil.runLoginActy(UXApp.instance(), 335544320);
                }
                UXApp.this.closeAllActivitys();
            }
        });
    }

    /**
     * Token-denial logout: the credentials are always kept (containsPwd is true). type and
     * denyMessage reach the login screen as extras.
     */
    public void logoutByTokenDeny(final Context context, final int type, final String denyMessage) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        logoutBiz(context, true);
        YYHXSDKHelper.getInstance().logout(true, new EMCallBack() {

            @Override // com.easemob.EMCallBack
            public void onSuccess() {
                UXApp.this.runLoginActivity(context, type, denyMessage);
                UXApp.this.closeAllActivitys();
            }

            @Override // com.easemob.EMCallBack
            public void onProgress(int i, String s) {
            }

            @Override // com.easemob.EMCallBack
            public void onError(int i, String s) {
                UXApp.this.runLoginActivity(context, type, denyMessage);
                UXApp.this.closeAllActivitys();
            }
        });
    }

    private void runLoginActivity(Context context, int type, String msg) {
        // The login screen is started only while the app is in the foreground. The callers still
        // finish all activities either way.
        if (CommonUtil.isAppRunningForeground(context)) {
            Intent it = new Intent(context, LoginActivity.class);
            it.addFlags(335544320);
            it.putExtra("EXTRA_TYPE", type);
            it.putExtra("EXTRA_STRING", msg);
            // Started from the application context, which is why the flags are added to the
            // intent.
            instance().startActivity(it);
        }
    }

    public void logoutByForceUpdate(Context context, final UpdateVer ver) {
        try {
            // Unlike the other logout paths, which throw these exceptions, this one swallows them,
            // so the chat logout and the login screen still follow.
            logoutBiz(context, true);
        } catch (NoSuchAlgorithmException e1) {
        } catch (UnsupportedEncodingException e2) {
        }
        YYHXSDKHelper.getInstance().logout(true, new EMCallBack() {

            @Override // com.easemob.EMCallBack
            public void onSuccess() {
                Intent it = new Intent(UXApp.instance(), LoginActivity.class);
                it.addFlags(335544320);
                it.putExtra("EXTRA_TYPE", 2);
                // putExtra accepts ver only because UpdateVer is Serializable or Parcelable.
                it.putExtra("EXTRA_DATA", ver);
                UXApp.instance().startActivity(it);
                UXApp.this.closeAllActivitys();
            }

            @Override // com.easemob.EMCallBack
            public void onProgress(int i, String s) {
            }

            @Override // com.easemob.EMCallBack
            public void onError(int i, String s) {
                Intent it = new Intent(UXApp.instance(), LoginActivity.class);
                it.addFlags(335544320);
                it.putExtra("EXTRA_TYPE", 2);
                it.putExtra("EXTRA_DATA", ver);
                UXApp.instance().startActivity(it);
                UXApp.this.closeAllActivitys();
            }
        });
    }

    public void closeAllActivitys() {
        // finish() only asks each activity to close. Each entry leaves the list later, in that
        // activity's onDestroy.
        for (Activity item : this.actyList) {
            item.finish();
        }
    }

    public Activity getTopActivity() {
        // A null list covers calls made before onCreate has built it.
        if (this.actyList == null || this.actyList.size() == 0) {
            return null;
        }
        return this.actyList.get(this.actyList.size() - 1);
    }

    private void intiHxChat() {
        hxSDKHelper.onInit(getApplicationContext());
    }

    /**
     * The contact map is read and replaced under the application instance's lock and is held by
     * the chat helper.
     */
    public synchronized Map<String, User> getContactList() {
        return hxSDKHelper.getContactList();
    }

    public synchronized void setContactList(Map<String, User> contactList) {
        hxSDKHelper.setContactList(contactList);
    }

    /**
     * The user name and password here are the chat helper's, kept apart from AppDataManager's
     * session credentials.
     */
    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    /**
     * A thin delegate: unlike logout(Context, ...), it does not clear the session or close
     * activities.
     */
    public void logout(boolean isGCM, EMCallBack emCallBack) {
        hxSDKHelper.logout(isGCM, emCallBack);
    }
}
