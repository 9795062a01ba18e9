/*
 * Lets a user set a new password, using a phone number and a code passed in by the launching
 * intent. The header confirm control stays hidden until both password fields have text. Tapping it
 * validates the input, hashes the password with MD5 and sends a reset request through Volley, with
 * this activity acting as both the success and the error listener. One dialog, mDialog2, is built
 * as a loading dialog on submit, and the callbacks then switch that same dialog to an error or a
 * success state. On success, its confirm button leads back to login.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.managers.InitialManager;
import UCUX.APP.managers.InputChecker;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.PB.APIResult;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.CustomException;
import self.lucio.tools.EncryptionUtility;

public class ResetPstActivity extends BaseActivity implements View.OnClickListener, SweetAlertDialog.OnSweetClickListener, TextWatcher, Response.Listener<APIResult>, Response.ErrorListener {
    private static final String TAG = "RegistActivity";
    //Tip信息
    SweetAlertDialog mDialog2;
    private RelativeLayout backRLot;
    private TextView appTitle, headRightTxt;
    private EditText psdEdit, psdConfirmEdit;
    /**
     * Both values are read once in initViews. They are later used to build the reset URL, and the
     * phone number is also saved as the last login user on success.
     */
    private String phoStr, codeStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_reset_password);
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(ResetPstActivity.this, "RegistActivity->onCreate:", e);
        }
    }

    private void findViews() {
        backRLot = (RelativeLayout) findViewById(R.id.backRLot);
        backRLot.setOnClickListener(this);
        appTitle = (TextView) findViewById(R.id.appTitle);
        headRightTxt = (TextView) findViewById(R.id.headRightTxt);
        headRightTxt.setOnClickListener(this);

        psdEdit = (EditText) findViewById(R.id.psdEdit);
        psdEdit.addTextChangedListener(this);
        psdConfirmEdit = (EditText) findViewById(R.id.psdConfirmEdit);
        psdConfirmEdit.addTextChangedListener(this);
    }

    private void initViews() {
        headRightTxt.setText("确认");
        // The control stays hidden until onTextChanged sees text in both password fields.
        headRightTxt.setVisibility(View.GONE);
        appTitle.setText("设置密码");

        phoStr = getIntent().getStringExtra("EXTRA_PHONE_NUMBER");
        codeStr = getIntent().getStringExtra("EXTRA_STRING");
        MTAManager.postForgetPwdEvent(this, phoStr);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and dropped here so that it does not outlive the activity's
        // window.
        if (mDialog2!=null) {
            mDialog2.dismiss();
            mDialog2 = null;
        }
        super.onDestroy();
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
            }
        } catch (Exception e) {
            MTAManager.reportMsg(ResetPstActivity.this, "RegistActivity->onClick：", e);
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * The checks run in a fixed order: network first, then whether the two entries match, then
     * password validity. Each failure throws a CustomException, and onClick shows its message.
     * Both entries are trimmed, so "abc " and "abc" count as equal.
     */
    public void onNextClick() throws CustomException, NoSuchAlgorithmException, UnsupportedEncodingException {
        if (!CommonUtil.isOnLine(this)) {
            throw new CustomException("当前无网络连接，请检查您的网络设置。");
        }
        String psd = psdEdit.getText().toString().trim();

        String psdConfirm = psdConfirmEdit.getText().toString().trim();
        if (!psd.equals(psdConfirm)) {
            throw new CustomException("两次输入不一致");
        }
        if (!InputChecker.isValidPassword(psd)) {
            throw new CustomException(InputChecker.getInvalidPsdTipStr());
        }
        // Only the MD5 hash goes into the request URL, never the typed text.
        String encryptPsd = EncryptionUtility.getMD5Str(psd);

        String url = UserBiz.getResetPsdUrl(phoStr, encryptPsd, codeStr);
        APIRequest apiRequest = new APIRequest(url, "", this, this);

        // 5: loading dialog type
        mDialog2 = new SweetAlertDialog(this, 5);
        // While the request is running, the dialog cannot be dismissed by back or an outside
        // touch. onErrorResponse turns both back on.
        mDialog2.setCancelable(false);
        mDialog2.setCanceledOnTouchOutside(false);
        mDialog2.setContentText("正在提交更改请稍后...");
        mDialog2.show();
        VolleyUtil.start(this, apiRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // 1: error dialog type
            mDialog2.changeAlertType(1);
            // After a failure, the user can dismiss the dialog and submit again. A new submit
            // creates a new dialog.
            mDialog2.setCancelable(true);
            mDialog2.setCanceledOnTouchOutside(true);
            mDialog2.setTitle("修改密码失败");
            mDialog2.setContentText(ExceptionUtil.getMessage(error));
        } catch (Exception e) {
            AppUtil.showExceptionMsg(ResetPstActivity.this, e);
        }
    }

    @Override
    public void onResponse(APIResult response) {
        try {
            // 2: success dialog type
            mDialog2.changeAlertType(2);
            mDialog2.setContentText("重置密码成功");
            mDialog2.setConfirmText("重新登录");
            mDialog2.setConfirmClickListener(this);

            // The saved password is the trimmed field text as typed, not the MD5 form that was
            // sent. The field is read again here, at response time.
            InitialManager.setLastLoginUserCode(phoStr);
            InitialManager.setLastLoginPsd(psdEdit.getText().toString().trim());
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        try {
            // Opens login with FLAG_ACTIVITY_CLEAR_TOP, so if login is already in the task, the
            // activities above it are closed.
            IntentUtil.runLoginActy(this, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(ResetPstActivity.this, e);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // One watcher serves both fields, so each change rechecks both. For example, with
            // password "a" and an empty confirm field, the control stays gone.
            if (psdConfirmEdit.getText().length() != 0 && psdEdit.getText().length() != 0) {
                headRightTxt.setVisibility(View.VISIBLE);
            } else {
                headRightTxt.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // If the check itself throws, the control is shown so that submitting is still
            // possible.
            headRightTxt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
