/*
 * Edits one multi-line text value under a character limit and returns it to the caller. The title,
 * limit and starting text arrive as EXTRA_TITLE, EXTRA_INTEGER and EXTRA_STRING. Each change in
 * the field shows or hides Save and redraws a tip with the characters left, cutting the text back
 * if it goes over the limit. Save returns the text in EXTRA_STRING with RESULT_OK, or
 * RESULT_CANCELED when it equals the starting text.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.utils.AppUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 多个字符的修改
 */
public class ChangeMultiStrActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {

	// 页面基本布局
	private RelativeLayout backRLot;
	private TextView appTitle;

	// 输入相关
	private TextView headRightTxt;
	private TextView editTip;
	private EditText editText;

	private String extraStr;

	// 能够输入的最大数量
	private int maxInputCnt = 0;

	public final static int REQUEST_CODE_PERSONAL_SIGN = 0xFE01;

	private static final String TAG = "ChangeMultiStrActivity";

	/**
	 * One span instance shared by every remaining-count tip; each tip wraps it in a new
	 * SpannableStringBuilder.
	 */
	ForegroundColorSpan remForegroundColorSpan = new ForegroundColorSpan(
			Color.parseColor("#6AB7ED"));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_change_multi_string);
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

		editTip = (TextView) findViewById(R.id.editTip);

		editText = (EditText) findViewById(R.id.editText);
	}

	private void initViews() {
		Intent it = getIntent();
		String title = it.getStringExtra("EXTRA_TITLE");
		appTitle.setText(title);
		// The limit is 0 when the extra is missing, and then any typed text is trimmed back to
		// empty.
		maxInputCnt = it.getIntExtra("EXTRA_INTEGER", 0);
		extraStr = it.getStringExtra("EXTRA_STRING");
		// The text is set before the watcher is added, so the tip stays blank and Save stays
		// hidden until the first edit.
		if (!TextUtils.isEmpty(extraStr)) {
			editText.setText(extraStr);
			editText.setSelection(extraStr.length());
		}
		editText.addTextChangedListener(this);
		headRightTxt.setText("保存");
		headRightTxt.setVisibility(View.INVISIBLE);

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
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	private void onOkClick() {
		// The comparison is against the starting text. When EXTRA_STRING was absent, extraStr is
		// null, equals returns false, and any text counts as a change.
		if (editText.getText().toString().equals(extraStr)) {
			setResult(Activity.RESULT_CANCELED);
		} else {
			Intent it = new Intent();
			it.putExtra("EXTRA_STRING", editText.getText().toString());
			setResult(Activity.RESULT_OK, it);
		}
		finish();
	}

	/**
	 * 打印编辑提示
	 * 
	 * @param content
	 *            传入的字符串
	 */
	private void setEditTipString(String content) {
		// Example with a limit of 20: 25 typed characters give remainder -5, so the text is cut to
		// its first 20. With 12 characters the remainder is 8 and the tip shows 8 in color.
		int remainder = maxInputCnt - content.length();
		if (remainder < 0) {
			// The watcher is detached around setText. Otherwise setting the trimmed text would
			// call onTextChanged, and this method, again.
			editText.removeTextChangedListener(this);
			editText.setText(content.substring(0, maxInputCnt));
			// The cursor moves to the end of the trimmed text, at index maxInputCnt.
			editText.setSelection(maxInputCnt);
			editText.addTextChangedListener(this);

			// 超出输入的最大数量提示-设置字段颜色显示
			String tip = String.format("%s不能超过%d个字",
					appTitle.getText().toString(), maxInputCnt);
			// indexOf finds where the limit's digits start in the tip, and adding their length
			// gives the end, so only the number turns red.
			int fstart = tip.indexOf(String.valueOf(maxInputCnt));
			int fend = fstart + String.valueOf(maxInputCnt).length();

			SpannableStringBuilder style = new SpannableStringBuilder(tip);
			style.setSpan(new ForegroundColorSpan(Color.RED), fstart, fend,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			editTip.setText(style);
		} else {
			// 能够输入的数量提示-设置字段颜色显示
			String tip = String.format("您还可以输入%d个字！", remainder);
			int fstart = tip.indexOf(String.valueOf(remainder));
			int fend = fstart + String.valueOf(remainder).length();

			SpannableStringBuilder style = new SpannableStringBuilder(tip);
			style.setSpan(remForegroundColorSpan, fstart, fend,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			editTip.setText(style);
		}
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
			// Save is visible only while the field holds at least one character.
			headRightTxt.setVisibility(editText.getText().length() == 0 ? View.INVISIBLE
					: View.VISIBLE);
			// 设置编辑提示
			setEditTipString(editText.getText().toString());
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
