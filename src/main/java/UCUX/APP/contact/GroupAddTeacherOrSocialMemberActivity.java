/*
 * Collects a member's name, duty and mobile number, plus an identity type unless the group label
 * is 111, and validates them. It builds a Member and hands it on in one of three ways chosen by
 * the operation type: it posts an agree-invite event or a join-by-card event and closes, or it
 * creates the member asynchronously in group gid. initExtras must run before findViews, because
 * findViews reads name, tel, gTypeId and type to fill and configure the form. The identity comes
 * from autofill when exactly one type exists, or from ChoiceMTypeAcitivity through
 * onActivityResult.
 */
package UCUX.APP.contact;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.OtherBiz;
import UCUX.APP.contact.addmanager.ChoiceMTypeAcitivity;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.MemberType;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import self.lucio.component.ui.widgets.ClearEditText;
import self.lucio.tools.ValidUtil;

/**
 * 添加教师或社会成员
 */
public class GroupAddTeacherOrSocialMemberActivity extends BaseActivity
		implements View.OnClickListener, TextWatcher {

	GroupAddTeacherOrSocialMemberActivity mActivity = this;

	/**
	 * Request code matched in onActivityResult to pick up the identity chosen in
	 * ChoiceMTypeAcitivity.
	 */
	private static final int REQUEST_CODE_SOCIAL_MTYPE = 5;

	/**
	 * 群id
	 */
	long gid;

	/**
	 * 群标签id
	 */
	long gTypeId;

	/**
	 * 用户id
	 */
	long uid;

	/**
	 * 用户信息
	 */
	String name = "", tel = "";

	/**
	 * 操作类型, 取值见 GroupAddMemberActivity.GroupAddMemeberHelper
	 */
	int type;

	// 控件
	TextView rightTextView, tvShenfen;
	ClearEditText cetTeacherName;
	ClearEditText cetTeacherDuty;
	ClearEditText cetTeacherPho;
	RelativeLayout socialTypeLayout;

	/**
	 * 身份 (社会成员)
	 */
	MemberType socialMtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any failure while inflating or reading extras is reported through
		// AppUtil.screenLoadError instead of crashing the screen.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_group_add_teacher_group_memeber_by_admin);
			initExtras();
			findViews();
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(mActivity);
	}

	private void initExtras() {
		// Missing long extras default to 0, and a missing operation type defaults to
		// TYPE_AGREE_GROUP_INVITE.
		gid = this.getIntent().getLongExtra("EXTRA_PRIMARY",
				0);
		uid = this.getIntent().getLongExtra("EXTRA_DATA", 0);
		gTypeId = this.getIntent()
				.getLongExtra("EXTRA_TYPE", 0);
		name = this.getIntent()
				.getStringExtra("EXTRA_STRING");
		tel = this.getIntent().getStringExtra("EXTRA_STRING2");
		type = this
				.getIntent()
				.getIntExtra("EXTRA_EXTRA",
						GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_AGREE_GROUP_INVITE);
	}

	private void findViews() {
		this.findViewById(R.id.backRLot).setOnClickListener(this);
		TextView titleTv = (TextView) this.findViewById(R.id.appTitle);
		rightTextView = (TextView) this.findViewById(R.id.headRightTxt);
		rightTextView.setText("完成");
		rightTextView.setOnClickListener(this);

		socialTypeLayout = (RelativeLayout) findViewById(R.id.r_lot_social_type);
		tvShenfen = (TextView) findViewById(R.id.tv_sf);

		cetTeacherName = (ClearEditText) findViewById(R.id.cet_teacher_name);
		cetTeacherDuty = (ClearEditText) findViewById(R.id.cet_teacher_duty);
		cetTeacherPho = (ClearEditText) findViewById(R.id.cet_teacher_pho);

		if (!TextUtils.isEmpty(name)) {
			cetTeacherName.setText(name);
			// Places the cursor after the prefilled name so typing continues at its end.
			cetTeacherName.setSelection(name.length());
		}
		cetTeacherPho.setText(tel);
		// 群类型 111 不需要选择身份
		if (gTypeId == 111L) {
			// This matches onCommitClick, which for label 111 keeps member type 11 and skips the
			// identity check.
			socialTypeLayout.setVisibility(View.GONE);
		} else {
			socialTypeLayout.setVisibility(View.VISIBLE);
			socialTypeLayout.setOnClickListener(this);
			autoFillSocialType();
		}

		if (type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER) {
			titleTv.setText("添加人员");
		} else {
			// In every flow except adding a member, the phone number comes from the intent and is
			// locked.
			cetTeacherPho.setEnabled(false);
			titleTv.setText("补全成员信息");
		}
	}

	/**
	 * Preselects an identity only when the label has exactly one type; with zero or several,
	 * socialMtype stays null and commit asks the user to choose.
	 */
	private void autoFillSocialType() {
		List<MemberType> list = OtherBiz.getMemberTypes(gTypeId);
		if (list != null && list.size() == 1) {
			setMemberType(list.get(0));
		}
	}

	private void setMemberType(MemberType type) {
		socialMtype = type;
		tvShenfen.setText(socialMtype.getName());
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.backRLot) {
				finish();
			} else if (v.getId() == R.id.headRightTxt) {
				onCommitClick();
			} else if (v.getId() == R.id.r_lot_social_type) {
				onShenfenLayoutClick();
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	private void onShenfenLayoutClick() {
		Intent it = new Intent(this, ChoiceMTypeAcitivity.class);
		// The group label id lets the chooser list the identities of this label.
		it.putExtra("EXTRA_DATA", gTypeId);
		startActivityForResult(it, REQUEST_CODE_SOCIAL_MTYPE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results change nothing; errors while reading the returned MemberType are
		// swallowed.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_SOCIAL_MTYPE) {
				try {
					setMemberType((MemberType) data
							.getSerializableExtra("EXTRA_DATA"));
					tvShenfen.setText(socialMtype.getName());
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Checks run in order (empty name, empty phone, then phone format) and the first failure shows
	 * a toast and stops. The member type starts at 11 and is replaced by the chosen identity's id
	 * for labels other than 111. For example, label 5 with identity 3 gives type 3, and with no
	 * identity the toast aborts the commit. Only the add-member path leaves the screen open. An
	 * unknown operation type does nothing.
	 */
	private void onCommitClick() {
		String name = cetTeacherName.getText().toString().trim();
		String duty = cetTeacherDuty.getText().toString().trim();
		String phone = cetTeacherPho.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			AppUtil.showTostMsg(mActivity, "名称不能为空.");
		} else if (TextUtils.isEmpty(phone)) {
			AppUtil.showTostMsg(mActivity, "手机号不能为空.");
		} else if (!ValidUtil.isMobileNo(phone)) {
			AppUtil.showTostMsg(mActivity, "手机号格式不正确.");
		} else {
			Member member = new Member();
			member.setMTypeID((short) 11);
			member.setTitle(duty);
			member.setName(name);
			member.setUID(uid);
			member.setTel(phone);
			if (gTypeId != 111L) {
				if (socialMtype == null) {
					AppUtil.showTostMsg(mActivity, "请选择身份类型.");
					return;
				}
				member.setMTypeID((short) socialMtype.getMTypeID());
			}

			if (type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_AGREE_GROUP_INVITE) {
				EventCenter.Session.agreeGroupInviteEvent(member);
				finish();
			} else if (type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER) {
				GroupBiz.createGroupMemberAsync(this, member, gid);
			} else if (type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_JOIN_GROUP_BY_VCARD) {
				EventCenter.Session.joinGroupByCardEvent(member);
				finish();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
