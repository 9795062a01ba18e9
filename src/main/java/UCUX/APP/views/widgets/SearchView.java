/*
 * A search bar built in code: a text field that takes up the remaining width, followed by a search
 * button. The view watches its own text field and enables the button, restyling it, only while the
 * field holds text. Hiding the button with setShowCommitBtn also stops that toggling.
 */
package UCUX.APP.views.widgets;

import UCUX.APP.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import self.lucio.component.ui.widgets.ClearEditText;
import self.lucio.component.utils.CommonUtil;

/**
 * 搜索框控件
 * 
 */
public class SearchView extends LinearLayout implements TextWatcher {
	ClearEditText inputEdit;
	Button searchBtn;
	/**
	 * EDIT_TEXT_ID is the field's id. The button's id is replaced in init, so SEARCH_BUTTON_ID
	 * does not stay on the button.
	 */
	public static final int EDIT_TEXT_ID = 0x1FD;
	public static final int SEARCH_BUTTON_ID = 0x1FE;
	/**
	 * When false, onTextChanged leaves the button's state and style alone.
	 */
	private boolean mStatus = true;
	/**
	 * Tracks the button's current enabled state, so it is restyled only when the text switches
	 * between empty and non-empty.
	 */
	boolean btnEnabled = false;

	public SearchView(Context context) {
		super(context);
		init();
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	private void init() {
		setBackgroundResource(R.color.gray_light);
		// Converted from dp to pixels: 8dp horizontal and 5dp vertical. leftPadding is reused
		// below for several paddings.
		int leftPadding = (int) CommonUtil.getUnitValue(getContext(),
				TypedValue.COMPLEX_UNIT_DIP, 8f);
		int topPadding = (int) CommonUtil.getUnitValue(getContext(),
				TypedValue.COMPLEX_UNIT_DIP, 5f);
		setPadding(leftPadding, topPadding, leftPadding, topPadding);
		// 创建输入框
		LinearLayout.LayoutParams editParams = new LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		editParams.weight = 1;
		inputEdit = new ClearEditText(getContext());
		inputEdit.setId(EDIT_TEXT_ID);
		inputEdit.setLayoutParams(editParams);
		// Keeps an existing left drawable, or falls back to the search icon. Bounds must be set
		// because setCompoundDrawables does not set them, and the other three drawables are kept.
		Drawable sendDrawable = inputEdit.getCompoundDrawables()[0];
		if (sendDrawable == null) {
			sendDrawable = getResources()
					.getDrawable(R.drawable.search_gray);
		}
		sendDrawable.setBounds(0, 0, sendDrawable.getIntrinsicWidth(),
				sendDrawable.getIntrinsicHeight());
		inputEdit.setCompoundDrawables(sendDrawable,
				inputEdit.getCompoundDrawables()[1],
				inputEdit.getCompoundDrawables()[2],
				inputEdit.getCompoundDrawables()[3]);
		inputEdit.setCompoundDrawablePadding(leftPadding);
		inputEdit.setHintTextColor(getResources().getColor(R.color.light_gray_text));
		inputEdit.setBackgroundResource(R.drawable.bg_conner_stroke_solid_gray);
		inputEdit.setPadding(
				(int) CommonUtil.getUnitValue(getContext(),
						TypedValue.COMPLEX_UNIT_DIP, 15f), leftPadding,
				leftPadding, leftPadding);
		inputEdit.setTextColor(getResources().getColor(R.color.black_text));
		inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		inputEdit.setSingleLine(true);

		addView(inputEdit, 0);
		// 创建搜索按钮
		LinearLayout.LayoutParams btnParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnParams.gravity = Gravity.CENTER;
		// This margin is 8 raw pixels, not dp.
		btnParams.leftMargin = 8;
		searchBtn = new Button(getContext());
		searchBtn.setId(SEARCH_BUTTON_ID);
		// This second setId replaces SEARCH_BUTTON_ID, so the button's id is android.R.id.button1.
		searchBtn.setId(android.R.id.button1);
		searchBtn.setLayoutParams(btnParams);
		searchBtn.setText("搜索");
		searchBtn.setTextColor(getResources().getColor(
				R.color.black_text));
		searchBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		searchBtn.setPadding(leftPadding, leftPadding, leftPadding,
				leftPadding);
		searchBtn.setBackgroundResource(R.drawable.bg_conner_stroke_solid_theme_dark_gray);
		// The button starts disabled, matching the empty field.
		btnEnabled = false;
		searchBtn.setEnabled(btnEnabled);
		addView(searchBtn, 1);
		// The watcher is attached last, after the button exists, because onTextChanged restyles
		// the button.
		inputEdit.addTextChangedListener(this);

	}

	public void setHint(String StrHit) {
		inputEdit.setHint(StrHit);
	}

	public int getEditId() {
		return inputEdit.getId();
	}

	/**
	 * Returns android.R.id.button1, the id set last in init.
	 */
	public int getSearchBtnId() {
		return searchBtn.getId();
	}

	public EditText getInputView() {
		return inputEdit;
	}

	public Button getButton() {
		return searchBtn;
	}

	public void setShowCommitBtn(boolean isShow) {
		// Hiding the button also stops the enable toggling. Showing it again keeps the state it
		// had when it was hidden.
		mStatus = isShow;
		if (isShow) {
			searchBtn.setVisibility(View.VISIBLE);
		} else {
			searchBtn.setVisibility(View.GONE);
		}
	}

	public void setOnSearchClickListener(OnClickListener listener) {
		searchBtn.setOnClickListener(listener);
	}

	public String getText() {
		return inputEdit.getText().toString();
	}

	public void setHint(CharSequence hintStr) {
		inputEdit.setHint(hintStr);
	}

	/**
	 * Setting text runs onTextChanged, so the button's state follows text set from code too.
	 */
	public void setText(CharSequence str) {
		inputEdit.setText(str);
	}

	public EditText getEditText() {
		return inputEdit;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (mStatus) {
			// Only transitions change anything. Going from empty to text enables the button with
			// white text on green, and going back to empty disables it with grey styling.
			if (inputEdit.getText().length() == 0) {
				if (btnEnabled) {
					searchBtn.setTextColor(getResources().getColor(R.color.black_text));
					searchBtn.setBackgroundResource(R.drawable.bg_conner_stroke_solid_theme_dark_gray);
					btnEnabled = false;
					searchBtn.setEnabled(btnEnabled);
				}
			} else {
				if (!btnEnabled) {
					btnEnabled = true;
					searchBtn.setEnabled(btnEnabled);
					searchBtn.setTextColor(Color.WHITE);
					searchBtn.setBackgroundResource(R.drawable.selector_conner_deep_green);
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
