/*
 * Phone-number entry step shared by registration and password retrieval, selected by the int extra
 * EXTRA_TYPE. The next button is visible only while the text passes ValidUtil.isMobileNo. On tap,
 * a number that already received a code on this screen goes straight to the confirm-code screen;
 * any other number needs a network connection, shows a blocking progress dialog and requests a
 * verification code, moving on and remembering the number only on success. The button is disabled
 * for each attempt and re-enabled in the success, error and exception paths.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.PB.APIResult;

import android.app.Activity;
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
import self.lucio.tools.ValidUtil;

/**
 * 提交电话，找回密码和注册都会用到的界面
 */
public class SubmitPhoNoActy extends BaseActivity implements View.OnClickListener,
		TextWatcher {
	private final static String TAG = "SubmitPhoNoActy";
	public static final int TYPE_REGIST = 0;
	public static final int TYPE_RETRIEVE = 1;
	public static final int TYPE_MODIFY_PHONO = 2;
	private int mType = TYPE_REGIST;
	private RelativeLayout backRLot;
	private TextView appTitle;
	private TextView headRightTxt;
	private TextView tipTxt;
	private ClearEditText inputEdit;
	/**
	 * Number of the last successful code request; it starts empty, so the first tap with a number
	 * always requests a code.
	 */
	private String lastInputMobileNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_submit_tel);
			findViews();
			initExtra();
			// Registered after setup and unregistered in onDestroy.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			AppUtil.screenLoadError(this, TAG + "->onCreate:", e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUtil.unregistEventBus(this);
	}

	private void findViews() {
		appTitle = (TextView) findViewById(R.id.appTitle);
		tipTxt = (TextView) findViewById(R.id.tipTxt);
		backRLot = (RelativeLayout) findViewById(R.id.backRLot);
		backRLot.setOnClickListener(SubmitPhoNoActy.this);
		headRightTxt = (TextView) findViewById(R.id.headRightTxt);
		headRightTxt.setOnClickListener(SubmitPhoNoActy.this);
		inputEdit = (ClearEditText) findViewById(R.id.inputEdit);
		inputEdit.addTextChangedListener(this);
	}

	private void initExtra() throws Exception {
		headRightTxt.setText("下一步");
		headRightTxt.setVisibility(View.GONE);
		// -1 marks a missing extra and aborts setup through the load-error handler;
		// TYPE_MODIFY_PHONO gets no title or tip text here.
		mType = this.getIntent().getIntExtra("EXTRA_TYPE", -1);
		if (mType == -1) {
			throw new Exception("运行类别无法判断！");
		}
		String phoStr = getIntent().getStringExtra(
				"EXTRA_PHONE_NUMBER");
		inputEdit.setText(phoStr);
		// Places the cursor after the passed-in number, e.g. an 11-digit number gives selection
		// 11.
		inputEdit.setSelection(phoStr.length());
		if (mType == TYPE_REGIST) {
			tipTxt.setText(getString(R.string.regist_input_phone_infomation));
			appTitle.setText("注册");
		} else if (mType == TYPE_RETRIEVE) {
			tipTxt.setText(getString(R.string.findpsd_input_phone_infomation));
			appTitle.setText("找回密码");
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.backRLot) {
				finish();
			} else if (v.getId() == R.id.headRightTxt) {
				onNextClick();
			}
		} catch (Exception e) {
			headRightTxt.setEnabled(true);
			AppUtil.showExceptionMsg(this, e);
		}
	}

	private void onNextClick() throws CustomException,
			NoSuchAlgorithmException, UnsupportedEncodingException {
		// Disabled first so repeated taps cannot start a second request while this one is running.
		headRightTxt.setEnabled(false);
		final String input = inputEdit.getText().toString().trim();
		// Same number as the last successful request: skip the network and reuse the code already
		// sent.
		if (input.equals(lastInputMobileNo)) {
			IntentUtil.runConfirmCodeActy(this, mType, input);
			lastInputMobileNo = input;
			headRightTxt.setEnabled(true);
		} else {
			if (!CommonUtil.isOnLine(this)) {
				if (mType == TYPE_REGIST) {
					throw new CustomException("当前无网络连接，请检查你的网络");
				} else
					throw new CustomException("当前无网络连接，请检查你的网络");
			}
			// Non-cancelable, so the user waits for the request to answer before doing anything
			// else.
			final SweetAlertDialog mDialog = new SweetAlertDialog(
					this, SweetAlertDialog.PROGRESS_TYPE);
			mDialog.setContentText("正在获取验证码...");
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
			getCodeAsync(this, input, mDialog);
		}
	}

	private void getCodeAsync(final Activity activity, final String mobleNo,
			final SweetAlertDialog mDialog) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		byte type;
		// Request kind sent with the code request: 3 for retrieval and 2 otherwise, with the last
		// argument flagging the phone-change case.
		if (mType == TYPE_RETRIEVE) {
			type = 3; // 找回密码
		} else {
			type = 2; // 注册
		}
		String regetUrl = PBBiz.getVerifyCodeGetUrl(type,
				DeviceUtil.getUUID(this), mobleNo, "", (mType == TYPE_MODIFY_PHONO));

		APIRequest apiRequest = new APIRequest(regetUrl,
				null, new Response.Listener<APIResult>() {
			@Override
			public void onResponse(APIResult objResult) {
				try {
					AppUtil.showTostMsg(activity, "已发送请求");
					IntentUtil.runConfirmCodeActy(activity, mType,
							mobleNo);
					// Recorded only after success, so a failed request is sent again on the next
					// tap.
					lastInputMobileNo = mobleNo;
					if (mDialog != null) {
						mDialog.dismiss();
					}
				} catch (Exception e) {
					;
				} finally {
					headRightTxt.setEnabled(true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					// Errors are reported through the progress dialog; the button is re-enabled in
					// finally whatever happens.
					AppUtil.toError(mDialog, error);
				} catch (Exception e) {
					;
				} finally {
					headRightTxt.setEnabled(true);
				}
			}
		});

		VolleyUtil.start(this, apiRequest);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Validates the whole text on every change, so the button hides as soon as an edit makes
		// the number invalid.
		if (ValidUtil.isMobileNo(inputEdit.getText().toString())){
			headRightTxt.setVisibility(View.VISIBLE);
		}
		else
			headRightTxt.setVisibility(View.GONE);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
