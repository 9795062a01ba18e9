/*
 * First step of changing the phone number: the user types a new number and the current password,
 * and the "next" header button shows only while both fields are non-empty. onNextClick checks the
 * network, the number format, that the number differs from the current one, and that the MD5 of
 * the password matches the stored value. It then either opens the code-confirm screen directly, if
 * a code was already requested for this number, or asks the server to send a code first. When the
 * confirm screen returns OK under request code 0, this screen closes. The screen is registered
 * with EventBus in onCreate and unregistered in onDestroy.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.InputChecker;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.PB.APIResult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.simple.eventbus.EventBus;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.ClearEditText;
import self.lucio.component.utils.CommonUtil;
import self.lucio.component.utils.DeviceUtil;
import self.lucio.tools.CustomException;
import self.lucio.tools.EncryptionUtility;
import self.lucio.tools.ValidUtil;

/**
 * 修改手机号第一步
 */
public class MineModifyPhoNoActivity extends BaseActivity implements View.OnClickListener ,TextWatcher {
    private static final String TAG = "MineModifyPhoNoActivity";

    private RelativeLayout backRLot;
    private TextView appTitle;
    private TextView headRightTxt;

    private ClearEditText psdETxt;//密码
    private ClearEditText phoETxt;//手机号

    /**
     * The number for which a code was last requested successfully. It is set only in the success
     * callback, so a failed request never lets the next tap skip requesting.
     */
    String lastInputMobileNo = "";//上次获取验证码的手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_modify_phono);

            EventBus.getDefault().register(this);
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, TAG + "->onCreate:", e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    private void findViews() {
        backRLot = (RelativeLayout) findViewById(R.id.backRLot);
        backRLot.setOnClickListener(this);
        appTitle = (TextView) findViewById(R.id.appTitle);
        headRightTxt = (TextView) findViewById(R.id.headRightTxt);
        headRightTxt.setOnClickListener(this);

        psdETxt = (ClearEditText) findViewById(R.id.psdETxt);
        psdETxt.addTextChangedListener(this);
        phoETxt = (ClearEditText) findViewById(R.id.phoETxt);
        phoETxt.addTextChangedListener(this);

    }

    private void initViews() {
        appTitle.setText("修改手机号");
        headRightTxt.setText("下一步");
        // Hidden at start; onTextChanged shows it once both fields have text.
        headRightTxt.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.headRightTxt:
                    onNextClick();
                    break;
                case R.id.backRLot:
                    finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * 下一步事件
     * @throws CustomException
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException
     */
    private void onNextClick() throws CustomException, NoSuchAlgorithmException, UnsupportedEncodingException {

        // Checks run cheapest first, and each failure throws a CustomException whose message
        // onClick shows.
        if (!CommonUtil.isOnLine(this)) {
            throw new CustomException("当前无网络连接，请检查你的网络。");
        }

        String phoString = phoETxt.getText().toString().trim();
        if (!ValidUtil.isMobileNo(phoString)) {
            throw new CustomException(InputChecker.getInvalidMoblieNoTip());
        }
        // A number equal to the current cached phone is rejected before the password is checked.
        if(phoString.equals(AppDataManager.instance().getUser().getTel()))
        {
            throw new CustomException("修改手机号与原号码相同。");
        }

        String psd = psdETxt.getText().toString().trim();
        // A match needs AppDataManager.getPassword() to hold the same MD5 form, so plain text is
        // never compared.
        psd = EncryptionUtility.getMD5Str(psd);   //MD5后与保存的密码比较
        if (!psd.equals(AppDataManager.instance().getPassword())) {
            throw new CustomException("密码错误。");
        }

        // Reuses the code already sent to this number instead of requesting another; request code
        // 0 is what onActivityResult waits for.
        if (phoString.equals(lastInputMobileNo)) {//同一组电话号码 可以使用旧的验证码
            IntentUtil.runConfirmCodeActy(this, 0, 2, phoString);
        } else {
            getCodeAsync(this , phoString);
        }

    }

    /**
     * 请求服务器发送验证码
     *
     * @param activity
     * @param mobleNo
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException
     */
    private void getCodeAsync(final Activity activity , final String mobleNo) throws NoSuchAlgorithmException, UnsupportedEncodingException {

        // Not cancelable, so the user cannot dismiss it while the request is in flight;
        // showSetFailedMsg later makes it cancelable.
        final SweetAlertDialog mDialog = new SweetAlertDialog(this,SweetAlertDialog.PROGRESS_TYPE);
        mDialog.setContentText("正在获取验证码...");
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // The device UUID and the new number are built into the verify-code URL; the request sends
        // no body.
        String regetUrl = PBBiz.getVerifyCodeGetUrl((byte) 2, DeviceUtil.getUUID(this),  mobleNo,"", true);
        APIRequest apiRequest = new APIRequest(regetUrl, null, new Response.Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                try {
                    AppUtil.showTostMsg(activity, "已发送请求");
                    IntentUtil.runConfirmCodeActy(activity, 0, 2, mobleNo);
                    // Recorded after the confirm screen starts, so returning and pressing next
                    // with the same number skips the request.
                    lastInputMobileNo = mobleNo;
                    if(mDialog != null)
                    {
                        mDialog.dismiss();
                    }
                } catch (Exception ex) {
                    // A failure while handling success reuses the same dialog to show the error.
                    showSetFailedMsg(mDialog, ExceptionUtil.getMessage(ex));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showSetFailedMsg(mDialog , ExceptionUtil.getMessage(error));
            }
        });

        VolleyUtil.start(this, apiRequest);

    }


    /**
     * 显示提示信息
     *
     * @param mDialog
     * @param msg
     */
    private void showSetFailedMsg(SweetAlertDialog mDialog, String msg) {
        mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentText("获取验证码失败:"+msg);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the confirm screen closes this step; any other result leaves the
        // form open.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            finish();
            AppUtil.showTostMsg(this, "修改成功");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * 对密码和新手机号内容输入监控
     * @param s
     * @param start
     * @param before
     * @param count
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields share this listener, so each keystroke in either field re-evaluates the
        // button. If anything throws, the button is shown, and onNextClick still validates the
        // input.
        try {
            headRightTxt.setVisibility(psdETxt.getText().length() == 0
                    || phoETxt.getText().length() == 0 ? View.GONE : View.VISIBLE);
        } catch (Exception ex) {
            headRightTxt.setVisibility(View.VISIBLE);
        }
    }



}
