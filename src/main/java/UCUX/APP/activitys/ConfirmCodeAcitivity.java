/*
 * Screen where the user types the SMS code sent to a phone number. The type and number come from
 * the intent, and a 60-second countdown keeps the resend button disabled. The next button shows
 * only while the field holds text. Tapping it sends one request whose success either opens the
 * registration or reset screen with the number and code, or, for a phone change, stores the new
 * number on the cached user and finishes with RESULT_OK.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.User;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.utils.CommonUtil;
import self.lucio.component.utils.DeviceUtil;
import self.lucio.tools.CustomException;

/**
 * 输入短信验证码: type 0 goes on to registration, type 1 to the password reset, type 2 changes the
 * user's phone number and returns RESULT_OK to the caller.
 */
public class ConfirmCodeAcitivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	private final static String TAG = "ConfirmCodeAcitivity";
	/** Seconds before another code may be asked for. */
	private static final int RESEND_SECONDS = 60;

	/**
	 * Compared with SubmitPhoNoActy's TYPE_ constants; -1 means the extra was missing.
	 */
	private int mType;
	private String phoStr;
	private TextView headRightTxt;
	private EditText codeEdit;
	private Button reGetBtn;
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_confirm_code);
			mType = getIntent().getIntExtra("EXTRA_TYPE", -1);
			phoStr = getIntent().getStringExtra("EXTRA_PHONE_NUMBER");
			// If either extra is missing, the screen can pick neither a title nor a request, so it
			// takes the load-error path in the catch.
			if (mType == -1 || phoStr == null) {
				throw new Exception("运行类别无法判断！");
			}
			RelativeLayout backRLot = (RelativeLayout) findViewById(R.id.backRLot);
			backRLot.setOnClickListener(this);
			((TextView) findViewById(R.id.appTitle)).setText(mType == SubmitPhoNoActy.TYPE_REGIST ? "注册"
					: mType == SubmitPhoNoActy.TYPE_RETRIEVE ? "找回密码" : "修改手机号");
			((TextView) findViewById(R.id.tipTxt)).setText("验证码短信已发送至 " + phoStr);
			headRightTxt = (TextView) findViewById(R.id.headRightTxt);
			headRightTxt.setText("下一步");
			headRightTxt.setVisibility(View.GONE);
			headRightTxt.setOnClickListener(this);
			codeEdit = (EditText) findViewById(R.id.codeEdit);
			codeEdit.addTextChangedListener(this);
			reGetBtn = (Button) findViewById(R.id.reGetBtn);
			reGetBtn.setOnClickListener(this);
			// The tip text says a code has already gone out, so the resend wait starts at once.
			startCountDown();
		} catch (Exception e) {
			AppUtil.screenLoadError(this, TAG + "->onCreate:", e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so they no longer change the button of a destroyed screen.
		if (timer != null) timer.cancel();
	}

	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(this);
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.backRLot) {
				finish();
			} else if (v.getId() == R.id.headRightTxt) {
				onNextClick();
			} else if (v.getId() == R.id.reGetBtn) {
				regetCode();
			}
		} catch (Exception e) {
			// Offline checks and URL-building failures thrown by the two request methods surface
			// here as a message instead of a crash.
			AppUtil.showExceptionMsg(this, e);
		}
	}

	/** The resend button stays disabled, showing the seconds left, until the wait is over. */
	private void startCountDown() {
		reGetBtn.setEnabled(false);
		// Replaces timer on every call; onFinish is what enables the resend button again.
		timer = new CountDownTimer(RESEND_SECONDS * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division gives whole seconds, so 59400 ms left shows as (59).
				reGetBtn.setText(getString(R.string.confirm_resend) + "(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				reGetBtn.setText(R.string.confirm_resend);
				reGetBtn.setEnabled(true);
			}
		}.start();
	}

	/** Asks for a new code the way SubmitPhoNoActy does (3 retrieve, 2 register and phone change). */
	private void regetCode() throws CustomException, NoSuchAlgorithmException, UnsupportedEncodingException {
		if (!CommonUtil.isOnLine(this)) {
			throw new CustomException("当前无网络连接，请检查你的网络");
		}
		final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在获取验证码...");
		// The type byte is 3 for a password reset and 2 otherwise. The last argument is true only
		// for a phone change.
		String url = PBBiz.getVerifyCodeGetUrl(mType == SubmitPhoNoActy.TYPE_RETRIEVE ? (byte) 3 : (byte) 2,
				DeviceUtil.getUUID(this), phoStr, "", mType == SubmitPhoNoActy.TYPE_MODIFY_PHONO);
		VolleyUtil.start(this, new APIRequest(url, null, new Response.Listener<APIResult>() {
			@Override
			public void onResponse(APIResult response) {
				dialog.dismiss();
				AppUtil.showTostMsg(ConfirmCodeAcitivity.this, "已发送请求");
				// Only a successful request disables the button again; after an error it stays
				// enabled for another try.
				startCountDown();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppUtil.toError(dialog, error);
			}
		}));
	}

	/**
	 * Registration and reset first check the code, then open their next screen with it; a phone
	 * change sends the code with the new number straight to ChangeTel.
	 */
	private void onNextClick() throws CustomException {
		if (!CommonUtil.isOnLine(this)) {
			throw new CustomException("当前无网络连接，请检查你的网络");
		}
		// Trimmed, so surrounding spaces are not sent; the next button only shows when the trimmed
		// text is non-empty.
		final String code = codeEdit.getText().toString().trim();
		final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在验证...");
		// For a phone change this request is itself the change, so no separate verify call is
		// made.
		String url = mType == SubmitPhoNoActy.TYPE_MODIFY_PHONO ? UserBiz.getChangeTelUrl(phoStr, code)
				: PBBiz.getVerifyCodeCheckUrl(phoStr, code);
		VolleyUtil.start(this, new APIRequest(url, null, new Response.Listener<APIResult>() {
			@Override
			public void onResponse(APIResult response) {
				dialog.dismiss();
				// For types 0 and 1, success leaves this screen open beneath the next one; only
				// the phone-change branch finishes it.
				if (mType == SubmitPhoNoActy.TYPE_REGIST) {
					IntentUtil.runRegistUserActy(ConfirmCodeAcitivity.this, phoStr, code);
				} else if (mType == SubmitPhoNoActy.TYPE_RETRIEVE) {
					IntentUtil.runResetPstActy(ConfirmCodeAcitivity.this, phoStr, code);
				} else {
					// The cached user object gets the new number before it is saved and RESULT_OK
					// is returned.
					User user = AppDataManager.instance().getUser();
					user.setTel(phoStr);
					UserBiz.saveUser(user);
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppUtil.toError(dialog, error);
			}
		}));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Checks the whole field rather than the change, so deleting back to only spaces hides the
		// button again.
		headRightTxt.setVisibility(codeEdit.getText().toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
