/*
 * Runs the login screen: it restores the last used environment, account and password, checks the
 * input and hands it to a LoginExcutor, showing progress in a dialog. Results come back through
 * event-bus subscribers tagged with this class's constants, which save the session and open the
 * home screen or show the failure reason. An intent extra selects the start mode: show a
 * token-denied message, check for an app update, or log in again at once. Hidden gestures on the
 * logo switch the server environment or set a custom web address. All these paths share the single
 * loginDialog field, each reusing or replacing it.
 */
package UCUX.APP.activitys;

import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.biz.PushBiz;
import UCUX.APP.components.LoginExcutor;
import UCUX.APP.hxchat.HXLoginThread;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.InitialManager;
import UCUX.APP.managers.InputChecker;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.managers.UserCacheManager;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.MODEL.OTHER.UpdateVer;
import UXBL.DROID.MODEL.PB.AppEnv;
import UXBL.DROID.MODEL.PB.AppEnvDef;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.ActionSheet;
import self.lucio.component.ui.widgets.ClearEditText;
import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.CustomException;

/**
 * 登录界面
 */
public class LoginActivity extends FragmentActivity implements ActionSheet.ActionSheetListener {
    public static final String EVENT_FORCE_UPDATE = "EVENT_FORCE_UPDATE";
    public static final String EVENT_SUGESST_UPDATE = "EVENT_SUGESST_UPDATE";
    public static final String EVENT_TAG_FAIELD = "login_faield";
    public static final String EVENT_TAG_PROGRESS = "login_progress";
    public static final String EVENT_TAG_SUCCESS = "login_success";
    private final static String TAG = LoginActivity.class.getSimpleName();
    /**
     * Values read from the "EXTRA_TYPE" intent extra in initByRunType; any other value, including
     * the default 0, opens the plain login screen.
     */
    public static final int TYPE_FORCE_UPDATE = 2;
    public static final int TYPE_RELOGIN = 3;
    public static final int TYPE_TOKEN_DENY = 1;
    protected ClearEditText accETxt;
    /**
     * Shared by the update check, login progress and failure paths, which restyle or replace it in
     * turn.
     */
    SweetAlertDialog loginDialog;
    private TextView loginTxtV;
    protected ClearEditText psdETxt;
    /**
     * A long press on the logo asks for a custom address and applies it through setDefEnv.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        public boolean onLongClick(View v) {
            InputAlertDialog dialog = new InputAlertDialog(LoginActivity.this);
            dialog.setContentText("自定义地址");
            dialog.setHintText("自定义地址");
            dialog.setConfirmText("确定").setCancelText("取消");
            dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                public void onClick(InputAlertDialog dialog) {
                    dialog.dismiss();
                    LoginActivity.this.setDefEnv(dialog.getEditText());
                }
            });
            dialog.show();
            return true;
        }
    };
    /**
     * Created on the first login attempt and then reused, so the "later" choice in sugesstUpdate
     * can resume a login through it.
     */
    LoginExcutor loginExcutor = null;
    /**
     * Tap counter and window start time for logoClickHandle; the window start begins at 0, so the
     * first tap always opens a new window.
     */
    int clickCnt = 0;
    long downSecs = 0l;

    /**
     * The order matters: views must be found before initialData fills them, and the event bus is
     * registered before initByRunType, which may start a login whose result events need a
     * registered receiver.
     */
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Raised here and cleared in onDestroy's finally block, so the flag is true only while
            // this screen exists.
            UXApp.isLoginActivity = true;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login);
            findViews();
            findViewById(R.id.logoImgV).setOnLongClickListener(this.onLongClickListener);
            initialData();
            EventBus.getDefault().register(this);
            initByRunType();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, "LoginActivity->onCreate:", e);
        }
    }

    private void initByRunType() {
        // The update path reads an UpdateVer from "EXTRA_DATA"; the token-denied path reads its
        // message from "EXTRA_STRING".
        int type = getIntent().getIntExtra("EXTRA_TYPE", 0);
        String msg;
        SweetAlertDialog dialog;
        if (type == TYPE_TOKEN_DENY) {
            msg = getIntent().getStringExtra("EXTRA_STRING");
            dialog = new SweetAlertDialog(this, 1).setContentText(msg).setConfirmText("确定");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else if (type == TYPE_FORCE_UPDATE) {
            try {
                UpdateVer ver = (UpdateVer) getIntent().getSerializableExtra("EXTRA_DATA");
                // The same dialog first shows the check and is then restyled by forceUpdate or
                // sugesstUpdate, or dismissed when no update is needed.
                this.loginDialog = new SweetAlertDialog(this, 5);
                this.loginDialog.setContentText("检查更新中...");
                this.loginDialog.show();
                String newVerStr = ver.getCurAppVer();
                String minVerStr = ver.getMinAppVer();
                String curVersionName = CommonUtil.getAppVersionName(UXApp.instance());
                // Versions are compared part by part as numbers, so "1.10" sorts after "1.9"; an
                // update is offered only when the current version sorts below the newest.
                if (CommonUtil.compareVersion(curVersionName, newVerStr) < 0) {
                    // The newest version sorts above the current one; if the current one is also
                    // below the minimum, the update is forced, otherwise it is only suggested.
                    if (CommonUtil.compareVersion(curVersionName, minVerStr) < 0) {
                        forceUpdate(ver);
                    } else {
                        sugesstUpdate(ver);
                    }
                } else {
                    this.loginDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == TYPE_RELOGIN
                && !TextUtils.isEmpty(this.accETxt.getText().toString())
                && !TextUtils.isEmpty(this.psdETxt.getText().toString())) {
            // Relogin works only when initialData restored both fields; it simulates a tap on the
            // login button.
            this.loginTxtV.performClick();
        }
    }

    private void setDefEnv(String webSite) {
        // The default environment instance is cast to AppEnvDef so its web site can be set to the
        // text the user typed.
        AppEnv appEnv = AppEnv.instance(AppEnv.AppEnvType.DEF);
        ((AppEnvDef) appEnv).setWEB_SITE(webSite);
        AppDataManager.instance().setAppEnv(appEnv);
        // The button label is rebuilt so it names the environment now in use.
        this.loginTxtV.setText("登录" + appEnv.getDesc());
    }

    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        try {
            AppUtil.unregistEventBus(this);
            // Any dialog still showing is closed here so it does not outlive the activity's
            // window.
            if (this.loginDialog != null && this.loginDialog.isShowing()) {
                this.loginDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            UXApp.isLoginActivity = false;
        }
    }

    private void findViews() {
        this.accETxt = (ClearEditText) findViewById(R.id.accETxt);
        // Clearing the account also clears the password, so a restored password is never left
        // paired with a new account.
        this.accETxt.setClearListener(new ClearEditText.OnEdittextClearListener() {
            public void onCleared() {
                LoginActivity.this.psdETxt.setText("");
            }
        });
        this.psdETxt = (ClearEditText) findViewById(R.id.psdETxt);
        this.loginTxtV = (TextView) findViewById(R.id.loginTxtV);
    }

    private void initialData() {
        // Restores the environment saved by loginSuccess, so logins go to the server used last
        // time.
        AppDataManager.instance().setAppEnv(AppEnv.instance(InitialManager.getLastLoginAppEnv()));
        String phoString = InitialManager.getLastLoginUserCode();
        String pwdStr = InitialManager.getLastLoginPsd();
        if (!TextUtils.isEmpty(phoString)) {
            this.accETxt.setText(phoString);
            // Places the cursor at the end of the restored text.
            this.accETxt.setSelection(phoString.length());
        }

        if (!TextUtils.isEmpty(pwdStr)) {
            this.psdETxt.setText(pwdStr);
            this.psdETxt.setSelection(pwdStr.length());
        }

        this.loginTxtV.setText("登录" + AppDataManager.instance().getAppEnvDesc());
    }

    @org.simple.eventbus.Subscriber(tag = "EVENT_SUGESST_UPDATE")
    private void sugesstUpdate(UpdateVer ver) {
        this.loginDialog.changeAlertType(3);
        this.loginDialog.setTitleText("发现新版本");
        this.loginDialog.getContenTextView().setGravity(3);
        this.loginDialog.setContentText(ver.getCurVerWords());
        this.loginDialog.setConfirmText("立即更新").setConfirmClickListener(
                new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        try {
                            IntentUtil.runDownloadApkActy(LoginActivity.this, true);
                            LoginActivity.this.loginDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setCancelText("以后再说").setCancelClickListener(
                new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        try {
                            // Choosing "later" turns the same dialog into the login progress
                            // dialog and starts the login. When loginExcutor was not yet created
                            // by an earlier loginHandle, the login starts through loginHandle.
                            if (LoginActivity.this.loginExcutor == null) {
                                LoginActivity.this.loginDialog.dismiss();
                                LoginActivity.this.loginHandle();
                                return;
                            }
                            LoginActivity.this.loginDialog.changeAlertType(5);
                            LoginActivity.this.loginDialog.getContenTextView().setGravity(3);
                            LoginActivity.this.loginDialog.setTitleText("");
                            LoginActivity.this.loginDialog.setContentText("正在登录...");
                            LoginActivity.this.loginDialog.showCancelButton(false);
                            LoginActivity.this.loginDialog.setCancelClickListener(null);
                            LoginActivity.this.loginExcutor.processLogin();
                        } catch (Exception e) {
                            if (LoginActivity.this.loginDialog != null) {
                                LoginActivity.this.loginDialog.dismiss();
                            }
                            AppUtil.showExceptionMsg(LoginActivity.this, e);
                        }
                    }
                }).setCancelable(false);
        this.loginDialog.setCanceledOnTouchOutside(false);
    }

    @org.simple.eventbus.Subscriber(tag = "EVENT_FORCE_UPDATE")
    private void forceUpdate(UpdateVer ver) {
        this.loginDialog.changeAlertType(3);
        this.loginDialog.setTitleText("发现新版本");
        this.loginDialog.setContentText(ver.getMinVerWords());
        this.loginDialog.getContenTextView().setGravity(3);
        this.loginDialog.setCancelText("稍后更新").setConfirmText("立即更新").setConfirmClickListener(
                new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        IntentUtil.runDownloadApkActy(LoginActivity.this, true);
                        LoginActivity.this.loginDialog.dismiss();
                    }
                }).setCancelable(false);
        this.loginDialog.setCanceledOnTouchOutside(false);
    }

    @org.simple.eventbus.Subscriber(tag = "login_progress")
    private void loginProgress(int progress) {
        this.loginDialog.getProgressHelper().setProgressText(progress);
    }

    @org.simple.eventbus.Subscriber(tag = "login_success")
    private void loginSuccess(String encryPsd) {
        if (this.loginDialog != null && this.loginDialog.isShowing()) {
            this.loginDialog.dismiss();
        }
        String userAcc = this.accETxt.getText().toString().trim();
        try {
            AppDataManager.instance().setUserCode(userAcc);
            AppDataManager.instance().setPassword(encryPsd);
        } catch (Exception e) {
        }
        // Saved only after the account and password are set, so the cache holds the new
        // credentials.
        AppDataManager.instance().saveCache();
        // The account and environment saved here are what initialData restores on the next start.
        InitialManager.setLastLoginUserCode(userAcc);
        InitialManager.setLastLoginAppEnv(AppDataManager.instance().getAppEnvType());
        UserCacheManager.setFirstLoadValue(AppDataManager.instance().getUID(), false);
        UserCacheManager.setLastLoginDate(AppDataManager.instance().getUID());
        PushBiz.registXGPush(this);
        // After the per-user flags are set, push registration and a background chat login thread
        // start before the home screen opens and this screen closes.
        TheadPoolManager.getInstance().start(new HXLoginThread());
        IntentUtil.runHomeActy(this);
        finish();
        AppUtil.showTostMsg(this, "登录成功，欢迎来到优信。");
    }

    @org.simple.eventbus.Subscriber(tag = "login_faield")
    private void loginFaield(String msg) {
        // Reuses the progress dialog when it is still open; otherwise a fresh dialog is built,
        // because a dismissed one cannot be shown again.
        if (this.loginDialog == null || this.loginDialog.isDissmissed()) {
            this.loginDialog = new SweetAlertDialog(this, 1);
            // Unlike the progress dialog, the failure dialog can be dismissed, so the user can
            // correct the input and retry.
            this.loginDialog.setCancelable(true);
            this.loginDialog.setCanceledOnTouchOutside(true);
        } else {
            this.loginDialog.changeAlertType(1);
            this.loginDialog.setCancelable(true);
            this.loginDialog.setCanceledOnTouchOutside(true);
        }
        this.loginDialog.setTitleText("").setContentText(String.format("登录失败,原因：%s。请检查网络或联系优信客服：400-0000-000", new Object[]{msg}));
        this.loginDialog.show();
    }

    /**
     * Dispatches taps by view id; any exception, including each CustomException from loginHandle,
     * is reported and shown to the user as a message.
     */
    public void onViewClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.registTxtV:
                    // Both screens get the trimmed account so they can prefill it.
                    IntentUtil.runSubmitPhoActivity(this, this.accETxt.getText().toString().trim());
                    break;
                case R.id.forgetTxtV:
                    IntentUtil.runRetrievePsdActy(this, this.accETxt.getText().toString().trim());
                    break;
                case R.id.tv_hot_phone:
                    CommonUtil.callPhone(this, "4000000000");
                    break;
                case R.id.tv_help:
                    PBIntentUtl.runInnerBrowser(this, PBBiz.getHelpUrl());
                    break;
                case R.id.loginTxtV:
                    loginHandle();
                    break;
                case R.id.logoImgV:
                    logoClickHandle();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            MTAManager.reportMsg(this, "LoginActivity->onViewClick:", e);
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Checks run in order: network, then account, then password; the first failure throws a
     * CustomException whose text is the tip shown by onViewClick.
     */
    private void loginHandle() throws CustomException {

        if (!CommonUtil.isOnLine(this)) {
            throw new CustomException("当前无网络连接，请检查你的网络！");
        }
        String userAcc = this.accETxt.getText().toString().trim();
        if (InputChecker.isValidAccount(userAcc)) {
            String userPwd = this.psdETxt.getText().toString().trim();
            if (InputChecker.isValidPassword(userPwd)) {
                // A new, non-cancelable progress dialog replaces any earlier one before the task
                // starts.
                this.loginDialog = new SweetAlertDialog(this, 5).setTitleText("").setContentText("正在登录...");
                this.loginDialog.setCancelable(false);
                this.loginDialog.setShowProgressStyle(true);
                this.loginDialog.show();
                if (this.loginExcutor == null) {
                    this.loginExcutor = new LoginExcutor();
                }
                // The trimmed account and password are passed on; the result arrives later through
                // the "login_success" or "login_failed" subscribers.
                this.loginExcutor.startTask(userAcc, userPwd);
                return;
            }
            throw new CustomException(InputChecker.getInvalidPsdTipStr());
        }
        throw new CustomException(InputChecker.getInValidAccountTipStr());
    }

    // Five logo taps, each within 1.5s of the first, open the environment switch
    private void logoClickHandle() {
        // Example: taps at 0, 300, 600, 900 and 1200 ms count 1 to 5 and open the switch; a tap at
        // 1600 ms after a first one at 0 instead starts a new window with count 1.
        if (System.currentTimeMillis() - this.downSecs > 1500) {
            this.downSecs = System.currentTimeMillis();
            this.clickCnt = 1;
        } else {
            this.clickCnt++;
        }

        if (this.clickCnt >= 5) {
            // The counter is reset so a sixth fast tap does not open the sheet again.
            this.clickCnt = 0;
            showEnvirSwich();
        }
    }

    private void showEnvirSwich() {
        // The theme is set before the sheet is built so the sheet takes on this style.
        setTheme(R.style.ActionSheetStyleIOS7);
        // The button order fixes the indexes handled in onOtherButtonClick: 0 development, 1 test,
        // 2 production.
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("开发版", "测试版", "正式版").setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    /**
     * Nothing to do on dismissal; the method exists only to satisfy the ActionSheet listener.
     */
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Choosing the environment already in use does nothing; any other index is ignored.
        AppEnv.AppEnvType envType = AppDataManager.instance().getAppEnvType();
        switch (index) {
            case 0:
                if (envType != AppEnv.AppEnvType.DEV) {
                    onEnvSwitch(AppEnv.AppEnvType.DEV);
                    break;
                }
                break;
            case 1:
                if (envType != AppEnv.AppEnvType.TEST) {
                    onEnvSwitch(AppEnv.AppEnvType.TEST);
                    break;
                }
                break;
            case 2:
                if (envType != AppEnv.AppEnvType.PRD) {
                    onEnvSwitch(AppEnv.AppEnvType.PRD);
                    break;
                }
                break;
        }
    }

    private void onEnvSwitch(AppEnv.AppEnvType type) {
        // The choice applies at once to this session but is stored as the last environment only
        // after a successful login.
        AppEnv appEnv = AppEnv.instance(type);
        AppDataManager.instance().setAppEnv(appEnv);
        this.loginTxtV.setText("登录" + appEnv.getDesc());
    }
}
