/*
 * Shows and saves the user's message notification settings as a set of switches. initViews takes
 * the locally stored UserMsgSetting. If there is none and the device is online, it starts an async
 * fetch, and a UserMsgSetting posted on the "volley_response" EventBus tag is handled by
 * onSettingDataBack; offline or on fetch error a fresh default object is used instead. setUiValue
 * copies the settings into the switches and clones them into cacheSetting as a baseline. On save,
 * the switch states are written back into msgSetting and only the settings that differ from the
 * baseline are sent; an APIResult posted on "volley_response" then stores them locally and closes
 * the screen.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.UserSettingBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.UserCacheManager;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AlarmUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.UserMsgSetting;
import UXBL.DROID.MODEL.RELATION.UserSetting;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;
import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.CustomException;

public class MsgSettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {


    /**
     * The save request is tagged with the same text, so cancelAll in onDestroy also drops a save
     * still in flight.
     */
    private static final String TAG = "MsgSettingActivity";
    // ====================fields
    private RelativeLayout backRLot;
    private RelativeLayout contentContainer;
    private TextView appTitle;
    private TextView headRightTxt;
    ProgressBar loading;
    SwitchButton pushAllowCheck;
    SwitchButton shareLocationCheck;
    SwitchButton checkTvStrangerMsg;
    SwitchButton voiceAllowCheck;
    SwitchButton vibrateAllowCheck;
    SweetAlertDialog dialog;
    private RelativeLayout voiceRLot;
    private RelativeLayout vibrateRLot;
    /**
     * Working copy that onSaveClick reads the switches into; onSettingChange may swap it for the
     * object posted by the push-time screen.
     */
    UserMsgSetting msgSetting;
    /**
     * Clone of msgSetting taken each time setUiValue runs; onSaveClick diffs against it, so
     * settings unchanged since the last load are not uploaded.
     */
    UserMsgSetting cacheSetting;

    // ====================活动生命周期
    //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_msg_setting);
            // Registration lets the @Subscriber methods below receive the fetch result, the save
            // result and edits from the push-time screen; it is undone in onDestroy.
            EventBus.getDefault().register(this);
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, "MsgSettingActivity->onCreate:", e);
        }
    }


    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }


    @Override
    protected void onDestroy() {
        try {
            // Cancels queued requests carrying this tag, so their callbacks do not run against a
            // destroyed screen.
            VolleyUtil.getInstance(this).getRequestQueue().cancelAll(TAG);
            AppUtil.unregistEventBus(this);
            msgSetting = null;
        } catch (Exception e) {
        }
        super.onDestroy();
    }


    private void findViews() {
        backRLot = (RelativeLayout) findViewById(R.id.backRLot);
        backRLot.setOnClickListener(this);

        contentContainer = (RelativeLayout) findViewById(R.id.contentContainer);
        appTitle = (TextView) findViewById(R.id.appTitle);
        headRightTxt = (TextView) findViewById(R.id.headRightTxt);
        headRightTxt.setOnClickListener(this);
        // The save button stays hidden until showContentView runs, so it cannot be tapped before
        // msgSetting has been set.
        headRightTxt.setVisibility(View.GONE);
        loading = (ProgressBar) findViewById(R.id.loading);
        findViewById(R.id.pushTimeRLot).setOnClickListener(this);
        voiceRLot =(RelativeLayout)findViewById(R.id.voiceRLot);
        vibrateRLot =(RelativeLayout)findViewById(R.id.vibrateRLot);

        pushAllowCheck = (SwitchButton) findViewById(R.id.pushAllowCheck);
        pushAllowCheck.setOnCheckedChangeListener(this);
        voiceAllowCheck = (SwitchButton) findViewById(R.id.voiceAllowCheck);
        vibrateAllowCheck = (SwitchButton) findViewById(R.id.vibrateAllowCheck);
        shareLocationCheck = (SwitchButton) findViewById(R.id.shareLocationCheck);
        checkTvStrangerMsg=(SwitchButton) findViewById(R.id.check_rv_stranger_msg);
    }

    private void initViews() {
        appTitle.setText("消息设置");
        headRightTxt.setText("保存");

        msgSetting = UserSettingBiz.getLocalUserMsgSetting();
        if (msgSetting == null) {
            if (CommonUtil.isOnLine(this)) {
                loading.setVisibility(View.VISIBLE);
                // Only an error listener is passed here; on success this code fills msgSetting and
                // the switches only through onSettingDataBack.
                UserSettingBiz.getUserMsgSettingsAsync(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure a default object is used, so the switches still show and the
                        // screen can still be saved.
                        msgSetting = new UserMsgSetting();
                        setUiValue();
                        // The toast appears only while isFocus is true; the defaults are shown
                        // either way.
                        if (isFocus) {
                            AppUtil.showTostMsg(MsgSettingActivity.this, "获取用户设置信息失败!\n"
                                    + ExceptionUtil.getMessage(error));
                        }
                        loading.setVisibility(View.GONE);
                    }
                });
            } else {
                msgSetting = new UserMsgSetting();
                setUiValue();
            }

        } else {
            setUiValue();
        }
    }


    private void setUiValue() {
        // Hides the spinner shown during the fetch, whichever path led here.
        loading.setVisibility(View.GONE);

        boolean isAllowPush=msgSetting.isIsAllowNotifi();
        pushAllowCheck.setChecked(isAllowPush);
        // setPushState is also called directly, so the voice and vibrate rows match the stored
        // push flag.
        setPushState(isAllowPush);
        voiceAllowCheck.setChecked(msgSetting.isIsAllowVoice());
        vibrateAllowCheck.setChecked(msgSetting.isIsAllowVibra());
        shareLocationCheck.setChecked(msgSetting.isShareLocation());
        checkTvStrangerMsg.setChecked(msgSetting.isRvStrangerMsg());
        showContentView();
        // Cloning after the switches are set makes the shown values the baseline; a later
        // onSettingDataBack clones again, so fetched data replaces the baseline.
        cacheSetting = (UserMsgSetting) msgSetting.clone();
    }

    private void showContentView() {
        contentContainer.startAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in));
        contentContainer.setVisibility(View.VISIBLE);
        headRightTxt.setVisibility(View.VISIBLE);
    }

    @Subscriber(tag = "volley_response")
    private void onSettingDataBack(UserMsgSetting msgSetting) {
        try {
            this.msgSetting = msgSetting;
            // Keeps AlarmUtil's copy in step with the fetched settings, as onUpladSucc does after
            // a save.
            AlarmUtil.instance().setUserMsgSetting(msgSetting);
            setUiValue();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
    @Subscriber(tag = "EVENT_BUS_DATA")
    private void onSettingChange(UserMsgSetting msgSetting) {
        // Only the reference is replaced and the switches are not refreshed. cacheSetting still
        // holds the older clone, so push-time fields edited on the other screen differ from it and
        // are uploaded on the next save here.
        this.msgSetting = msgSetting;
    }
    // ========================事件监听
    //
    /* (non-Javadoc)
     * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // Only pushAllowCheck has this listener, so toggling it shows or hides the voice and
            // vibrate rows that depend on push.
            setPushState(isChecked);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }

    }

    private void setPushState(boolean isChecked) {
        if(isChecked){
            voiceRLot.setVisibility(View.VISIBLE);
            vibrateRLot.setVisibility(View.VISIBLE);
        }else{
            voiceRLot.setVisibility(View.GONE);
            vibrateRLot.setVisibility(View.GONE);
        }
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.pushTimeRLot: {
                    // Hands the current working object to the push-time screen, which posts its
                    // edits back on EVENT_BUS_DATA.
                    IntentUtil.runMsgPushTimeActy(this, msgSetting);
                    break;
                }
                case R.id.headRightTxt: {
                    onSaveClick();
                    break;
                }
                case R.id.backRLot: {
                    finish();
                    break;
                }
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onSaveClick() throws CustomException {
         // The switch states are copied in first, so the diff below compares the user's choices
         // with the baseline; a null or empty result sends nothing and the screen just closes.
         msgSetting.setIsAllowNotifi(pushAllowCheck.isChecked());
        msgSetting.setIsAllowVibra(vibrateAllowCheck.isChecked());
        msgSetting.setIsAllowVoice(voiceAllowCheck.isChecked());
        msgSetting.setShareLocation(shareLocationCheck.isChecked());
        msgSetting.setRvStrangerMsg(checkTvStrangerMsg.isChecked());
        List<UserSetting> userSettings = UserSettingBiz.getUnequalUserSettings(msgSetting, cacheSetting);
        if (userSettings != null && userSettings.size() > 0) {
            // When offline with changes, this throws; onClick catches it and shows the message,
            // and the screen stays open with the edits.
            if (!CommonUtil.isOnLine(this)) {
                throw new CustomException("当前无网络连接，请检查您的网络。");
            }
            // alert type 5: progress
            dialog = new SweetAlertDialog(this, 5);
            dialog.setContentText("正在保存设置,请稍后...");
            dialog.show();

            // Only failures are handled in this listener: the progress dialog turns into an error
            // message and stays up.
            Request<?> r = UserSettingBiz.getSaveUserSettingsRequest(userSettings, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // alert type 1: error
                    dialog.changeAlertType(1);
                    dialog.setContentText("保存设置失败:" + ExceptionUtil.getMessage(error));
                }
            });
            // This is the same text as TAG, which is what lets onDestroy cancel the request.
            r.setTag("MsgSettingActivity");
            VolleyUtil.start(this, r);
        } else {
            finish();
        }
    }

    @Subscriber(tag = "volley_response")
    private void onUpladSucc(APIResult result) {
        try {
            UserCacheManager.saveUserMsgSetting(AppDataManager.instance().getUID(), msgSetting);
            AlarmUtil.instance().setUserMsgSetting(msgSetting);
            AppUtil.showTostMsg(this, "保存成功");
            dialog.dismiss();
            dialog=null;
            finish();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
