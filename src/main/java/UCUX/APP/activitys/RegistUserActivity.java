/*
 * Completes user sign-up after the phone has been verified: the phone number and code arrive as
 * Intent extras, and the user supplies a name, a password entered twice, and a region. When the
 * screen opens it asks the server for a region derived from the phone number and pre-fills it.
 * Tapping the confirm text validates the input, makes sure a region has been chosen, and sends the
 * registration request; the activity itself receives the Volley result. On success the dialog's
 * confirm button stores the credentials for the login screen and opens it. The region selector,
 * onActivityResult and onOkClick are linked by the isAutoCompletion and isAutoSubmit flags, so a
 * submission can pause for region selection and then resume.
 */
package UCUX.APP.activitys;

import UCUX.APP.R;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.managers.InitialManager;
import UCUX.APP.managers.InputChecker;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.OTHER.Region;
import UXBL.DROID.MODEL.RELATION.User;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

public class RegistUserActivity extends Activity implements View.OnClickListener,
		SweetAlertDialog.OnSweetClickListener, Response.Listener<User>, Response.ErrorListener {
	private static final String TAG = "RegistActivity";
	private RelativeLayout backRLot;
	private TextView appTitle;
	private TextView headRightTxt;
	private TextView regionText;
	private EditText confirmPsdEdit;
	private EditText psdEdit;
	private EditText nameEdit;
	private String phoStr;
	private String codeStr;
	private SweetAlertDialog mDialog;

	/**
	 * Region state filled either by the phone lookup or by the selector result; regionId 0 means
	 * no region has been chosen yet.
	 */
	private String regionName = "";
	private long regionId = 0;
	private byte regionType = 1;
	/**
	 * True only while the region shown is the one guessed from the phone number; onActivityResult
	 * clears it once the user has picked in the selector.
	 */
	private boolean isAutoCompletion = false;
	/**
	 * Set when a submit was interrupted to refine the region, so that onActivityResult calls
	 * onOkClick again once a region comes back.
	 */
	private boolean isAutoSubmit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_regist_user);

			findViews();
			initViews();
		} catch (Exception e) {
			AppUtil.screenLoadError(this, TAG + "->onCreate:", e);
		}
	}

	private void findViews() {
		backRLot = (RelativeLayout) findViewById(R.id.backRLot);
		backRLot.setOnClickListener(this);
		appTitle = (TextView) findViewById(R.id.appTitle);

		headRightTxt = (TextView) findViewById(R.id.headRightTxt);
		headRightTxt.setOnClickListener(this);

		regionText = (TextView) findViewById(R.id.regionText);
		regionText.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		psdEdit = (EditText) findViewById(R.id.psdEdit);
		confirmPsdEdit = (EditText) findViewById(R.id.confirmPsdEdit);
	}

	private void initViews() {
		headRightTxt.setText("完成");
		appTitle.setText("填写资料");
		phoStr = getIntent().getStringExtra("EXTRA_PHONE_NUMBER");
		codeStr = getIntent().getStringExtra("EXTRA_STRING");
		getRegionAutoAsync(phoStr);
	}

	private void getRegionAutoAsync(String mobileNo) {
		if (!CommonUtil.isOnLine(this)) {
			AppUtil.showTostMsg(this, "当前无网络连接，请检查您的网络设置。");
		} else {
			final String url = PBBiz.getRegionByTelUrl(mobileNo);

			APITRequest<Region> autoRequest = new APITRequest<Region>(url,
					null, Region.class, new Response.Listener<Region>() {
						@Override
						public void onResponse(Region region) {
							try {
								regionId = region.getRID();
								regionName = region.getName();
								regionType = region.getType();
								isAutoCompletion = true;
								regionText.setText(region.getFName());
							} catch (Exception e) {
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed lookup is only logged; the user can still choose a region
							// by hand.
							Log.d(TAG, "自动获取当前位置失败："
									+ ExceptionUtil.getMessage(error));
						}
					});
			// The tag lets onDestroy cancel this lookup if the screen closes first.
			autoRequest.setTag(TAG);
			VolleyUtil.start(this, autoRequest);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the queued requests tagged with TAG, which here is the region lookup.
		VolleyUtil.getInstance(this).getRequestQueue().cancelAll(TAG);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.regionText:
				// With a guessed region, the selector opens at that region with regionType + 1
				// passed as its type; otherwise it opens blank. Both use request code 65281, which
				// onActivityResult checks.
				if (isAutoCompletion) {
					IntentUtil.runSelectRegionActy(this,
							65281, regionName,
							regionId, (byte) (regionType + 1));
				} else {
					IntentUtil.runSelectRegionActy(this,
							65281);
				}
				break;
			case R.id.headRightTxt:
				onOkClick();
				break;
			case R.id.backRLot:
				finish();
				break;
			}
		} catch (Exception e) {
			MTAManager.reportMsg(this, "RegistActivity->onClick：", e);
			AppUtil.showExceptionMsg(this, e);
		}
	}

	private void onOkClick() throws NoSuchAlgorithmException,
			UnsupportedEncodingException, CustomException {
		// Submission requires valid input and a region id not divisible by 100. With an
		// auto-filled region such as 510100 (510100 % 100 == 0), the selector opens and
		// isAutoSubmit is set, so the submit resumes after the user picks; 510104 would go
		// straight on.
		if (checkInput()) {
			if (isAutoCompletion && regionId % 100 == 0) {
				isAutoSubmit = true;
				regionText.performClick();
			} else {
				// With no region at all, the plain selector opens. isAutoSubmit stays false here,
				// so the user must tap confirm again after choosing.
				if (regionId == 0) {
					IntentUtil.runSelectRegionActy(this,
							65281);
				} else {
					if (!CommonUtil.isOnLine(this)) {
						throw new CustomException("当前无网络连接，请检查您的网络设置。");
					} else {
						final String url = UserBiz.getUserRegistUrl(phoStr,
								codeStr, nameEdit.getText().toString(),
								(byte) -1,
								psdEdit.getText().toString(), regionId);
						// The progress dialog cannot be cancelled while the request runs;
						// onErrorResponse or onResponse later turn this same dialog into the
						// result.
						mDialog = new SweetAlertDialog(this,
								SweetAlertDialog.PROGRESS_TYPE);
						mDialog.setContentText("正在提交注册信息,请稍后").setCancelable(false);
						mDialog.setCanceledOnTouchOutside(false);
						mDialog.show();
						// This activity is both the success and the error listener, so the result
						// arrives in onResponse or onErrorResponse below.
						final APITRequest<User> regionRequest = new APITRequest<User>(
								url, "", User.class, this, this);
						VolleyUtil.start(this, regionRequest);
					}
				}
			}
		}
	}

	private boolean checkInput() {
		String str = nameEdit.getText().toString().trim();

		// Checks run in order and stop at the first failure, which shows its tip on the related
		// field; only a full pass sets this flag.
		boolean isValid = false;
		
		// 1 判断是否输入用户名与长度2-10
		if (TextUtils.isEmpty(str)) {
			AppUtil.showErrorTip(nameEdit, "请输入姓名");
		} else if (str.length() < 2) {
			AppUtil.showErrorTip(nameEdit, "输入的用户名过短（2-10位）");
		} else if (str.length() > 10) {
			AppUtil.showErrorTip(nameEdit, "输入的用户名过长(2-10位)");
		} else {
			
			// 2 判断是否输入密码与是否符合密码要求
			String psdStr = psdEdit.getText().toString().trim();
			String confirmPsdStr=confirmPsdEdit.getText().toString().trim();
			if (psdStr.length() == 0) {
				AppUtil.showErrorTip(psdEdit, "请输入密码");
			} else if (!InputChecker.isValidPassword(psdStr)) {
				AppUtil.showErrorTip(psdEdit, InputChecker.getInvalidPsdTipStr());
			} else if(confirmPsdStr.length()==0){
				AppUtil.showErrorTip(confirmPsdEdit, "请输入确认密码");
			} else if(!InputChecker.isValidPassword(confirmPsdStr)){
				AppUtil.showErrorTip(confirmPsdEdit, InputChecker.getInvalidPsdTipStr());
			}else if (!psdStr.equals(confirmPsdStr)) {
				AppUtil.showErrorTip(psdEdit, "两次输入的密码不一致");
			} else {
				isValid = true;
			}
		}
		
		return isValid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == RESULT_OK) {
				if (requestCode == 65281) {
					String fullName = data
							.getStringExtra("EXTRA_STRING2");
					regionName = data.getStringExtra("EXTRA_STRING");
					regionId = data.getLongExtra("EXTRA_DATA", 0l);
					regionType = data.getByteExtra("EXTRA_TYPE", (byte) 1);
					// After a guessed region, the new name is appended to the text already shown,
					// for example "Province City" followed by " District", and the flag is cleared
					// so the next tap opens a blank selector.
					if (isAutoCompletion) {
						isAutoCompletion = false;
						fullName = regionText.getText().toString() + " "
								+ regionName;
					}
					regionText.setText(fullName);
					// The flag is reset before onOkClick runs again, so a second pass through the
					// selector cannot loop; onOkClick validates the input again from the start.
					if (isAutoSubmit) {
						isAutoSubmit = false;
						onOkClick();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			// mDialog is set only in onOkClick, so without it the error goes to a plain message;
			// with it, the dialog becomes cancellable so the user can dismiss the error.
			if (mDialog != null) {
				mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				mDialog.setContentText(ExceptionUtil.getMessage(error));
				mDialog.setCancelable(true);
				mDialog.setCanceledOnTouchOutside(true);
			} else {
				AppUtil.showExceptionMsg(this, error);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onResponse(User user) {
		try {
			if (mDialog != null) {
				mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				mDialog.setContentText("注册成功").setConfirmText("立即登录")
						.setConfirmClickListener(this);
			} else {
				new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
						.setContentText("注册成功").setConfirmText("立即登录")
						.setConfirmClickListener(this).show();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(SweetAlertDialog sweetAlertDialog) {
		try {
			// The dialog is dismissed only if it is still showing, so the confirm click can safely
			// run more than once.
			if (mDialog != null && !mDialog.isDissmissed()) {
				mDialog.dismiss();
			}
			String psdStr = psdEdit.getText().toString().trim();
			// The phone number and the trimmed password are saved as the last login values before
			// the login screen opens with FLAG_ACTIVITY_CLEAR_TOP.
			InitialManager.setLastLoginUserCode(phoStr);
			InitialManager.setLastLoginPsd(psdStr);
			IntentUtil.runLoginActy(this,
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}
}
