/*
 * Edits two privacy switches: matching against the address book, and hiding the phone number from
 * strangers. Each switch is loaded from the local settings store when the screen starts. The
 * confirm button appears only while a switch differs from the value it was loaded with. On
 * confirm, both settings are posted to the server as one JSON array. Only after the server
 * responds are they written back to the local store and the screen closed. If the request fails,
 * the screen stays open.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.UserSettingBiz;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.UserSetting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;
import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.CustomException;

public class MinePrivacySecurityActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "MinePrivacySecurityActivity";
    private TextView appTitle;
    private RelativeLayout backRLot;
    private TextView headRightTxt;
    private SwitchButton recomndCheck,hideTelCheck;
    UserSetting hideTelSetting, recomandSetting;
    /**
     * Starting values read in initViews and compared against in onCheckedChanged; they are not
     * updated later, because a successful save closes the screen.
     */
    boolean isRecommandCache = true,isHideTelCache = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure while inflating or binding views goes to screenLoadError instead of crashing
        // the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_privacy_security);
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, "MinePrivacySecurityActivity->onCreate:", e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied right after the activity is asked to finish.
        AppUtil.finishActivityAnim(this);
    }

    private void findViews() {
        backRLot = (RelativeLayout) findViewById(R.id.backRLot);
        backRLot.setOnClickListener(this);
        appTitle = (TextView) findViewById(R.id.appTitle);
        headRightTxt = (TextView) findViewById(R.id.headRightTxt);
        headRightTxt.setOnClickListener(this);
        recomndCheck = (SwitchButton) findViewById(R.id.recomnd_check);
        hideTelCheck = (SwitchButton) findViewById(R.id.check_hide_tel);
    }

    private void initViews() {
        appTitle.setText("隐私设置");
        headRightTxt.setText("确定");
        // Hidden at start because nothing has changed yet; onCheckedChanged decides when it shows.
        headRightTxt.setVisibility(View.GONE);
        // Both settings are read with a second argument of the string "true" or "false", matching
        // the field initializers of the two caches.
        recomandSetting = UserSettingBiz.getFromDB("IsMatchAddrBook", String.valueOf(true));
        hideTelSetting = UserSettingBiz.getFromDB("IsHideTelToStranger", String.valueOf(false));
        isRecommandCache = recomandSetting.getBooleanValue();
        isHideTelCache = hideTelSetting.getBooleanValue();
        // Each switch is set before its listener is attached, so loading the stored state does not
        // fire onCheckedChanged.
        recomndCheck.setChecked(isRecommandCache);
        recomndCheck.setOnCheckedChangeListener(this);
        hideTelCheck.setChecked(isHideTelCache);
        hideTelCheck.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.headRightTxt:
                    onOkClick();
                    break;
                case R.id.backRLot:
                    finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Errors from onOkClick land here, including the offline CustomException, and are
            // shown as a message.
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onOkClick() throws CustomException {
        // The network check comes before the loading dialog, so the offline path leaves no dialog
        // to dismiss.
        if (!CommonUtil.isOnLine(this)) {
            throw new CustomException("当前无网络连接，请检查您的网络设置。");
        }
        final SweetAlertDialog mdDialog = AppUtil.showLoading(this, "正在保存设置，请稍后...");
        // The values are written into the loaded UserSetting objects as the strings "true" or
        // "false" before the request is sent.
        recomandSetting.setVal(String.valueOf(recomndCheck.isChecked()));
        hideTelSetting.setVal(String.valueOf(hideTelCheck.isChecked()));
        List<UserSetting> settings = new ArrayList<UserSetting>(2);
        settings.add(recomandSetting);
        settings.add(hideTelSetting);
        String url = UserSettingBiz.getUserSettingSaveUrl();
        // The body is a two-element JSON array: the recommend setting first, then the hide-phone
        // setting.
        String dataJson = JSON.toJSONString(settings);
        APIRequest req = new APIRequest(Request.Method.POST, url, dataJson, new Response.Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                try {
                    mdDialog.dismiss();
                    // The local store is updated only after the server accepted the change, so the
                    // two never diverge on a failed request.
                    UserSettingBiz.saveToDB(recomandSetting);
                    UserSettingBiz.saveToDB(hideTelSetting);
                    AppUtil.showTostMsg(MinePrivacySecurityActivity.this, "设置成功。");
                    finish();
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(MinePrivacySecurityActivity.this, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // toError deals with the loading dialog; the activity stays open so the user can
                // confirm again.
                AppUtil.toError(mdDialog, error);
            }
        });
        VolleyUtil.start(this, req);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches are compared, so toggling one back cancels the change. For example, with
        // values loaded as true and false, turning recommend off shows the button, and turning it
        // on again hides it.
        if(isRecommandCache == recomndCheck.isChecked() && isHideTelCache == hideTelCheck.isChecked()){
            headRightTxt.setVisibility(View.GONE);
        }else{
            headRightTxt.setVisibility(View.VISIBLE);
        }
    }
}
