/*
 * A screen for entering a new account code: the save action in the header appears only while the
 * input has text. On load it warns that the code can be changed only once. Save shows a
 * non-cancelable progress dialog, switches it to success after 2000 ms, then dismisses it and
 * finishes 1000 ms later. The entered text is not read anywhere in this class.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.utils.AppUtil;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import self.lucio.component.sweetdialog.SweetAlertDialog;

/**
 * 优信号修改页面
 * 
 */
public class MineChangeUXCodeActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	private static final String TAG = "MineChangeUXCodeActivity";

	private RelativeLayout backRLot;
	private TextView appTitle;

	private TextView headRightTxt;
	private TextView tipLabel;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_change_uxcode);
			findViews();
			initViews();
			// 温馨提示 优信号只能修改一次
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("温馨提示").setContentText(String.format("%s只能修改一次。", "优信号")).show();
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

		tipLabel = (TextView) findViewById(R.id.tipLabel);
		input = (EditText) findViewById(R.id.input);
		input.addTextChangedListener(this);
	}

	private void initViews() {
		appTitle.setText("修改账号");
		headRightTxt.setText("保存");
		// Hidden until onTextChanged sees at least one character, so an empty input cannot be
		// saved.
		headRightTxt.setVisibility(View.INVISIBLE);

		tipLabel.setText("优信号:");
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.headRightTxt: // 保存优信号
					onOkClick();
					break;
				case R.id.backRLot: // 返回
					finish();
					break;
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	/** 显示设置优信号的进度，随后关闭页面 */
	private void onOkClick() {
		final SweetAlertDialog mdDialog = new SweetAlertDialog(this,
				SweetAlertDialog.PROGRESS_TYPE)
				.setContentText("正在设置账号，请稍后...");
		// Back cannot close the dialog, so the timed steps always run and finish the screen.
		mdDialog.setCancelable(false);
		mdDialog.show();
		// A Handler made on the UI thread posts its runnables back to that thread, so the dialog
		// can be changed from run().
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mdDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				mdDialog.setContentText("设置成功");

				// The second delay leaves the success state on screen for one second before
				// finish.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mdDialog.dismiss();
						finish();
					}
				}, 1000);
			}
		}, 2000);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Only the length matters. Any non-empty text shows the save action, and clearing the input
	 * hides it again.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			if (input.getText().length() == 0) {
				headRightTxt.setVisibility(View.INVISIBLE);
			} else {
				headRightTxt.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}

}
