/*
 * Screen that asks for one line of text and returns it to the caller as an activity result.
 * onCreate inflates the layout, binds the views, then fills title, label, button text, hint and
 * starting text from intent extras; findViews must run before initExtras because initExtras writes
 * into the bound views. Back returns RESULT_CANCELED with no data, while the confirm button
 * returns RESULT_OK with the text under the key EXTRA_STRING. Unless empty input is allowed, the
 * confirm button is hidden while the field is empty.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.utils.AppUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import self.lucio.component.ui.widgets.ClearEditText;

/**
 * 普通的字符串申请结果通行证
 */
public class StringReturnActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private static final String Tag ="StringActivity";
	public static final String EXTRA_OK = "EXTRA_OK";        // 右上角确定按钮文字
	public static final String EXTRA_LABEL = "EXTRA_LABEL";  // 提示语
	public static final String EXTRA_HINT = "EXTRA_HINT";    // 输入框内部提示语
	public static final String EXTRA_CONTENT = "EXTRA_CONTENT";
	/**
	 * When true the confirm button stays visible and an empty string may be returned; a missing
	 * extra reads as false.
	 */
	public static final String EXTRA_CAN_EMPTY = "EXTRA_CAN_EMPTY";

	protected String titleStr;
	protected String labelStr;
	protected String okStr;
	protected String hintStr;
	protected String contentStr;
	protected boolean isCanEmpty = false;

	protected RelativeLayout backRLot;
	protected TextView appTitle;
	protected TextView headRightTxt;
	protected TextView tipTxt;
	protected ClearEditText inputETxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any failure during setup goes to the app's load-error handler, tagged with this screen's
		// name, instead of escaping onCreate.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_string);
			findViews();
			initExtras();
		} catch (Exception e) {
			AppUtil.screenLoadError(this, Tag + "->onCreate:", e);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so both the back and the confirm path go through the same exit
		// handling.
		AppUtil.finishActivityAnim(this);
	}

	protected void findViews(){
		backRLot = (RelativeLayout) findViewById(R.id.backRLot);
		backRLot.setOnClickListener(this);
		appTitle = (TextView) findViewById(R.id.appTitle);
		headRightTxt = (TextView) findViewById(R.id.headRightTxt);
		headRightTxt.setOnClickListener(this);
		tipTxt = (TextView) findViewById(R.id.tipTxt);
		inputETxt = (ClearEditText) findViewById(R.id.inputETxt);
	}

	protected void initExtras() {
		Intent it = getIntent();
		// The title key is a literal string, not one of the public constants above.
		titleStr = it.getStringExtra("EXTRA_TITLE");
		appTitle.setText(titleStr);
		labelStr = it.getStringExtra(EXTRA_LABEL);
		tipTxt.setText(labelStr);
		okStr = it.getStringExtra(EXTRA_OK);
		// A missing or empty EXTRA_OK falls back to the default confirm label.
		headRightTxt.setText(TextUtils.isEmpty(okStr) ? "确定" : okStr);
		hintStr = it.getStringExtra(EXTRA_HINT);
		inputETxt.setHint(hintStr);
		contentStr = it.getStringExtra(EXTRA_CONTENT);
		inputETxt.setText(contentStr);
		isCanEmpty = it.getBooleanExtra(EXTRA_CAN_EMPTY, false);
		if(!isCanEmpty) { // 不可空加入文本监听器，并初始化右上角确定按钮的可见性
			//为了显示的简洁，右上角的按钮，文本为空时，不显示；有文本时，方显示
			inputETxt.addTextChangedListener(this);
			// An empty starting text hides the button until the watcher sees input; otherwise the
			// cursor is placed at the end, e.g. "abc" gives selection 3.
			if (contentStr.length() == 0) {
				headRightTxt.setVisibility(View.GONE);
			} else {
				inputETxt.setSelection(contentStr.length());
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.backRLot:
					onBackClick();
					break;
				case R.id.headRightTxt:
					onOkClick();
					break;
				default:
					break;
			}
		} catch (Exception e) {
			// Exceptions from onOkClick, such as the empty-input check, are shown as a message and
			// the screen stays open.
			AppUtil.showExceptionMsg(this, e);
		}
	}

	protected void onBackClick() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	protected void onOkClick() throws Exception {
		// Guards the confirm path even if the button is reached while the field is empty.
		if(isCanEmpty == false && inputETxt.getText().length() == 0) {
			throw new Exception("输入不能为空！");
		}
		Intent it = new Intent();
		it.putExtra("EXTRA_STRING", inputETxt.getText().toString());
		setResult(Activity.RESULT_OK, it);
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field's current text rather than s; deleting the last character sets the
		// button to GONE, typing one brings it back.
		headRightTxt.setVisibility(inputETxt.getText().length() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
