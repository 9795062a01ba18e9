/*
 * Edits a group member's name, a third field (teaching subject, salutation or position) and,
 * outside the self and related cases, a phone number, then posts the member as JSON to the
 * SetMemberInfo endpoint. onCreate calls findViews to bind the widgets, then initViews to read the
 * intent extras and fill those widgets. initViews also caches the starting values in cacheStr1 to
 * cacheStr3. onCommitClick compares the current input with those caches, validates, and sends the
 * request. On success it saves the member locally and returns the sent JSON as the activity
 * result.
 */
package UCUX.APP.contact;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.biz.MemberBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.Member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.ClearEditText;
import self.lucio.tools.ValidUtil;

public class ContactDetailModifyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Values read from EXTRA_TYPE. SELF and MEMBER_RELATE are handled alike: the phone row is
	 * hidden. Any other value, MEMBER_UNRELATE included, shows and requires the phone row.
	 */
	public static final int TYPE_MODIFY_SELF = 1;
	public static final int TYPE_MODIFY_MEMBER_RELATE = 2;
	public static final int TYPE_MODIFY_MEMBER_UNRELATE = 3;

	long gid;
	int type;

	// bar start
	TextView titleText;
	TextView rightText;
	// bar end
	RelativeLayout layout1;
	TextView label1;
	ClearEditText input1;
	RelativeLayout layout2;
	TextView label2;
	ClearEditText input2;
	TextView label3;
	ClearEditText input3;

	/**
	 * Starting phone, name and third-field values. initViews never leaves them null, so the equals
	 * checks in onCommitClick cannot fail on null.
	 */
	String cacheStr1;
	String cacheStr2;
	String cacheStr3;
	Member member;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_contact_detail_modify);
			findViews();
			initViews();
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}

	}

	private void initViews() {
		// Falls back to TYPE_MODIFY_SELF when the caller passes no type.
		type = getIntent().getIntExtra("EXTRA_TYPE", TYPE_MODIFY_SELF);
		String json = getIntent().getStringExtra("EXTRA_DATA");
		member = JSON.parseObject(json, Member.class);

		// The group id defaults to 0. It decides manager rights here and is sent as the gid query
		// parameter on commit.
		gid = getIntent().getLongExtra("EXTRA_PRIMARY", 0);

		// Only the label and hint depend on MTypeID: 11 gives teaching subject, 12 gives
		// salutation, anything else gives position. The stored value is always GTitle.
		if (member.getMTypeID() == 11) {
			label3.setText("任教科目");
			input3.setHint("请输入任教科目");
		} else if (member.getMTypeID() == 12) {
			label3.setText("称谓");
			input3.setHint("请输入你的称谓，例如爸爸、妈妈");
		} else {
			label3.setText("职位");
			input3.setHint("请输入职位");
		}

		// Self and related members have no editable phone. cacheStr1 is set to "" only to keep it
		// non-null, since this path never compares it.
		if (type == TYPE_MODIFY_SELF || type == TYPE_MODIFY_MEMBER_RELATE) {
			cacheStr1 = "";
			layout1.setVisibility(View.GONE);
			// 职位
			cacheStr3 = member.getGTitle() == null ? "" : member.getGTitle();
			input3.setText(cacheStr3);
			// 名称
			label2.setText("成员名称");
			input2.setHint("请输入成员名称");
			cacheStr2 = member.getName() == null ? "" : member.getName();
			if (!TextUtils.isEmpty(cacheStr2)) {
				input2.setText(cacheStr2);
			}
			// 当前是否管理员
			boolean isAdmin = ContactsBiz.isGroupManager(gid);
			if (isAdmin) {
				layout2.setVisibility(View.VISIBLE);
				// A missing member name is cached as an empty string, so the cursor can always be
				// placed.
				input2.setSelection(cacheStr2.length());
			} else {
				layout2.setVisibility(View.GONE);
				input3.setSelection(cacheStr3.length());
			}
		} else {
			layout1.setVisibility(View.VISIBLE);
			// 手机号
			label1.setText("手机号");
			input1.setHint("请输入成员手机号");
			label2.setText("成员名称");
			input2.setHint("请输入成员名称");
			// The phone comes from a separate extra, not from the member object. An absent or
			// empty value becomes "" for the later equals check.
			cacheStr1 = getIntent().getStringExtra("EXTRA_STRING");
			if (!TextUtils.isEmpty(cacheStr1)) {
				input1.setText(cacheStr1);
				input1.setSelection(cacheStr1.length());
			} else {
				cacheStr1 = "";
			}
			// 名称
			cacheStr2 = member.getName() == null ? "" : member.getName();
			if (!TextUtils.isEmpty(cacheStr2)) {
				input2.setText(cacheStr2);
				input2.setSelection(cacheStr2.length());
			}
			cacheStr3 = member.getGTitle() == null ? "" : member.getGTitle();
			input3.setText(cacheStr3);
		}
	}

	/**
	 * Must run before initViews, which writes into the widgets bound here.
	 */
	private void findViews() {
		findViewById(R.id.backRLot).setOnClickListener(this);

		layout1 = (RelativeLayout) findViewById(R.id.lot_input_1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);

		titleText = (TextView) findViewById(R.id.appTitle);
		titleText.setText("修改资料");

		rightText = (TextView) findViewById(R.id.headRightTxt);
		rightText.setOnClickListener(this);
		rightText.setText("完成");

		label1 = (TextView) findViewById(R.id.tv_label_1);
		label2 = (TextView) findViewById(R.id.tv_title_label);
		label3 = (TextView) findViewById(R.id.tv_duty_label);

		input1 = (ClearEditText) findViewById(R.id.cet_input1);
		input2 = (ClearEditText) findViewById(R.id.cet_title_name);
		input3 = (ClearEditText) findViewById(R.id.cet_duty);

	}

	/** 结束时播放退出动画 */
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
				onCommitClick();
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	/**
	 * Reads the trimmed name and third field, checks for changes, validates, writes the values
	 * into member, then sends the request.
	 */
	private void onCommitClick() {
		String name = input2.getText().toString().trim();
		String gTitle = input3.getText().toString().trim();

		// Managers in the self and related cases cannot submit a blank name. This check runs
		// before the no-change test.
		if ((type == TYPE_MODIFY_SELF || type == TYPE_MODIFY_MEMBER_RELATE)) {
			// 管理员必须填写成员名称
			if (ContactsBiz.isGroupManager(gid)) {
				if (TextUtils.isEmpty(name)) {
					AppUtil.showTostMsg(this, "请输入成员名字.");
					return;
				}
			}

		}

		if (type != TYPE_MODIFY_SELF && type != TYPE_MODIFY_MEMBER_RELATE) {
			// need check tel
			String tel = input1.getText().toString();
			// If phone, name and title all match the cached values, the screen closes with no
			// request. For example, cached name "Li" and input " Li " trim to equal, so nothing is
			// sent.
			if (cacheStr1.equals(tel) && cacheStr2.equals(name) && cacheStr3.equals(gTitle)) {
				// nothing changed.
				finish();
				return;
			}

			// The phone checks follow the no-change test. An untouched empty phone therefore
			// closes quietly, but changing only the name with an empty phone is rejected.
			if (TextUtils.isEmpty(tel)) {
				AppUtil.showTostMsg(this, "手机号码不能为空。");
				return;
			}
			if (!ValidUtil.isMobileNo(tel)) {
				AppUtil.showTostMsg(this, "手机号码格式不正确.");
				return;
			}

			// The phone is copied into member only in this branch, so the self and related cases
			// keep whatever phone member already had.
			member.setTel(tel);

		} else {
			if (cacheStr2.equals(name) && cacheStr3.equals(gTitle)) {
				// nothing changed.
				finish();
				return;
			}
		}

		member.setName(input2.getText().toString());
		member.setGTitle(input3.getText().toString());
		final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在修改成员信息，请稍后...");

		// The group id travels in the query string; the member JSON is the request body.
		String url = PBBiz.getSnsCompleteUrl("/Sns/SetMemberInfo?gid=" + gid, true);
		// Serialized before the response arrives, so the JSON returned in EXTRA_DATA does not
		// include the local AppST change made on success.
		final String memberJson = FastJsonUtil.toJson(member);

		APIRequest request = new APIRequest(url, memberJson, new Response.Listener<APIResult>() {
			@Override
			public void onResponse(APIResult response) {
				AppUtil.toSuccess(dialog, "修改成功", new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						try {

							// Runs only when the user confirms the success dialog. The member is
							// saved locally and the result set only on that path.
							if (!TextUtils.isEmpty(member.getTel()) && member.getAppST() == 3
									&& member.getUID() == 0) {
								// 填了手机号但尚未关联用户的成员，本地状态改为 2
								member.setAppST(2);
							}
							MemberBiz.saveMember(member);
							Intent it = new Intent();
							it.putExtra("EXTRA_DATA", memberJson);
							setResult(RESULT_OK, it);
							finish(); // successfully
						} catch (Exception e) {
						}
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the dialog shows the error and the activity stays open.
				AppUtil.toError(dialog, error);
			}
		});
		VolleyUtil.start(this, request);
	}
}
