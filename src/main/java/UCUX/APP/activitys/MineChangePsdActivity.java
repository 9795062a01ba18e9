/*
 * Changes the signed-in user's password. The header's confirm text stays hidden until all three
 * fields have text, which the TextWatcher callbacks recheck on every edit. On confirm, the two new
 * entries must match and pass InputChecker. The MD5 of the old entry must equal the cached
 * password hash, and only then is a request sent with both hashes in its URL. On success the
 * cached password and the last-login records take the new hash and the screen closes.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.InitialManager;
import UCUX.APP.managers.InputChecker;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.MODEL.PB.APIResult;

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

/**
 * 修改密码
 */
public class MineChangePsdActivity extends BaseActivity implements
        View.OnClickListener, TextWatcher {
    private static final String TAG = "MineChangePsdActivity";

    private RelativeLayout backRLot;
    private TextView appTitle;

    /**
     * Confirm action, shown only while every password field is non-empty.
     */
    private TextView headRightTxt;

    private EditText oldPsd;
    private EditText newPsd;
    private EditText newPsdAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_change_psd);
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

    private void findViews() {
        backRLot = (RelativeLayout) findViewById(R.id.backRLot);
        backRLot.setOnClickListener(this);

        appTitle = (TextView) findViewById(R.id.appTitle);
        headRightTxt = (TextView) findViewById(R.id.headRightTxt);
        headRightTxt.setOnClickListener(this);

        oldPsd = (EditText) findViewById(R.id.oldPsd);
        oldPsd.addTextChangedListener(this);

        newPsd = (EditText) findViewById(R.id.newPsd);
        newPsd.addTextChangedListener(this);

        newPsdAgain = (EditText) findViewById(R.id.newPsdAgain);
        newPsdAgain.addTextChangedListener(this);

    }

    private void initViews() {
        appTitle.setText("修改密码");
        headRightTxt.setText("确定");
        // Starts hidden because all three fields begin empty.
        headRightTxt.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.headRightTxt: // 确定修改密码
                    onOkClick();
                    break;
                case R.id.backRLot: // 返回
                    finish();
                    break;
            }
        } catch (Exception e) {
            // Validation failures from onOkClick arrive here as exceptions and are shown as
            // messages.
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**确定修改密码*/
    private void onOkClick() throws CustomException, NoSuchAlgorithmException, UnsupportedEncodingException {

        // 检查网络
        if (!CommonUtil.isOnLine(this))
            throw new CustomException("当前无网络连接，请检查您的网络设置。");

        // The new password and its repeat are trimmed before comparing, so surrounding spaces are
        // ignored; the old password is hashed untrimmed.
        final String newPsdStr = newPsd.getText().toString().trim();
        String newPsdStrAgain = newPsdAgain.getText().toString().trim();
        if (!newPsdStr.equals(newPsdStrAgain)) {// 两次输入密码不一致
            throw new CustomException("两次密码输入不一致");
        }

        // Format is checked only after the two entries match, so a mismatch is reported first.
        if (!InputChecker.isValidPassword(newPsdStr)) {// 密码格式不对

            throw new CustomException(InputChecker.getInvalidPsdTipStr());
        }

        // The old password is checked locally against the stored MD5 hash before any request, so a
        // wrong entry never reaches the server.
        String oldMd5Psd = EncryptionUtility.getMD5Str(oldPsd.getText().toString());

        if (!oldMd5Psd.equals(AppDataManager.instance().getPassword())) {
            throw new CustomException("原密码输入不正确");
        }
        final String newMD5Psd = EncryptionUtility.getMD5Str(newPsdStr);
        // Both passwords go into the URL as MD5 hashes, the old one as verified above.
        String url = UserBiz.getChangePsdUrl(oldMd5Psd, newMD5Psd);

        // The loading dialog is dismissed in the success handler and handed to AppUtil.toError on
        // failure.
        final SweetAlertDialog mdDialog = AppUtil.showLoading(this, "正在处理请稍后...");

        APIRequest apiRequest = new APIRequest(url, "", new Response.Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                try {
                    mdDialog.dismiss();
                    AppUtil.showTostMsg(MineChangePsdActivity.this,"修改密码成功");
                    // The cache and then the saved login records take the new hash, so later
                    // logins and the next local old-password check use it.
                    AppDataManager.instance().setPassword(newMD5Psd);
                    AppDataManager.instance().saveCache();
                    // 修改本地记录的登录账号和密码
                    InitialManager.setLastLoginUserCode(AppDataManager.instance().getTel());
                    InitialManager.setLastLoginPsd(newMD5Psd);
                    finish();
                } catch (Exception e) {

                    AppUtil.showExceptionMsg(MineChangePsdActivity.this,e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(mdDialog, error);
            }
        });
        VolleyUtil.start(this, apiRequest);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Runs for edits in any of the three fields, since the activity listens to all of
            // them. The action shows only when each field has at least one character; for example,
            // old and new filled but the repeat empty keeps it hidden.
            if (oldPsd.getText().length() == 0
                    || newPsd.getText().length() == 0
                    || newPsdAgain.getText().length() == 0) {
                headRightTxt.setVisibility(View.INVISIBLE);
            } else {
                headRightTxt.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // If the check throws, the action is shown rather than hidden, and onOkClick's
            // validation still rejects bad input.
            headRightTxt.setVisibility(View.VISIBLE);
        }
    }

}
