/*
 * A single text field editor reused for five purposes, chosen by the int extra "whicth": 1
 * nickname, 2 report text, 3 invite code, 4 group name, 5 group description. Each mode sets the
 * title and hint, prefills the field from its matching extra, and sets a length limit where one
 * applies. Confirm returns the trimmed, non-blank text under a key that depends on the mode, then
 * finishes. Blank input leaves the screen open.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.TextKeyListener;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import self.lucio.component.ui.widgets.ClearEditText;

/**
 * 修改昵称界面
 *
 */
public class ModifyNickActivity extends BaseActivity implements View.OnClickListener {

	private ClearEditText et_nick;
	private String lNickName;
    /**
     * Mode selector, 0 when absent. Mode 0 matches no branch in initTitle, and onclickDealData
     * then returns -1 with an intent carrying no extra.
     */
    private int mWhitch;
    private String mInvCode;
    private String mGroupName;
    private String mGroupDesc;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_nick);
		Intent intent = getIntent();
        mWhitch = intent.getIntExtra("whicth", 0);
        if(intent.getStringExtra("InvCode")!=null){
            mInvCode = intent.getStringExtra("InvCode");
        }
		if (intent.getStringExtra("nickName") != null) {
			lNickName = intent.getStringExtra("nickName");
		}
        if(intent.getStringExtra("GroupName")!=null){
            mGroupName = intent.getStringExtra("GroupName");
        }
        if(intent.getStringExtra("GroupDesc")!=null){
            mGroupDesc = intent.getStringExtra("GroupDesc");
        }
		et_nick = (ClearEditText) findViewById(R.id.et_nick);
		initTitle();
	}

	private void initTitle() {
		RelativeLayout backRLot = (RelativeLayout)findViewById(R.id.backRLot);
		backRLot.setOnClickListener(this);
	    TextView headRightTxt = (TextView) findViewById(R.id.headRightTxt);
    	TextView appTitle = (TextView) findViewById(R.id.appTitle);
    	headRightTxt.setOnClickListener(this);
        headRightTxt.setVisibility(View.VISIBLE);
        headRightTxt.setText("确定");
        LinearLayout ll_editext = (LinearLayout) findViewById(R.id.ll_editext);
        // Only modes 1 and 2 set the field's visibility; modes 3 to 5 leave it as the layout has
        // it.
        if(mWhitch==1){
            appTitle.setText("修改昵称");
            et_nick.setVisibility(View.VISIBLE);
            if(lNickName!=null){
                et_nick.setText(lNickName);
            }
        }else if(mWhitch==2){
            et_nick.setVisibility(View.VISIBLE);
            appTitle.setText("举报");
            et_nick.setMinLines(3);
            et_nick.setHint("请输入举报内容");
            et_nick.setSingleLine(false);
        }else if(mWhitch==3){
            appTitle.setText("修改邀请码");
            // Prefills with the code passed by ModifyJurisdictionActivity, which is absent when no
            // code was set yet.
            et_nick.setText(mInvCode);
            et_nick.setHint("请输入四位邀请码");
            // The setKeyListener call just below replaces this one. The listener left in effect is
            // the TextKeyListener whose getInputType asks for a number keyboard.
            et_nick.setKeyListener(new DigitsKeyListener(false,true));
            // Limits input to four characters, matching the hint.
            et_nick.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            et_nick.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, true) {
                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_NUMBER;
                }
            });
        }else if(mWhitch==4){
            appTitle.setText("修改群聊名称");
            et_nick.setText(mGroupName);
            // setFilters replaces any earlier filters; group names are capped at 20 characters.
            et_nick.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }else if(mWhitch==5){
            appTitle.setText("修改群聊简介");
            et_nick.setMinLines(3);
            et_nick.setText(mGroupDesc);
            et_nick.setSingleLine(false);
            // Descriptions may span several lines and are capped at 200 characters.
            et_nick.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headRightTxt:
            onclickDealData();
			break;
		case R.id.backRLot:
			finish();
			break;
		}
	}

    private void onclickDealData() {
        String nick = et_nick.getText().toString().trim();
        // Whitespace-only input yields an empty string, so nothing is returned and the screen
        // stays open.
        if (nick != null && !TextUtils.isEmpty(nick.trim())) {
            Intent intent = new Intent();
            switch (mWhitch){
                case 1:
                    intent.putExtra("Nick", nick);
                    break;
                case 2:
                    intent.putExtra("Content", nick);
                    break;
                case 3:
                    intent.putExtra("InvCode", nick);
                    break;
                case 4:
                    intent.putExtra("GroupName",nick);
                    break;
                case 5:
                    intent.putExtra("GroupDesc",nick);
                    break;
            }
            // -1 equals Activity.RESULT_OK, the value callers such as ModifyJurisdictionActivity
            // check for.
            setResult(-1, intent);
            finish();
        }
    }


}
