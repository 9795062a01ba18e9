/*
 * Collects the details of one class-group member and builds a Member from them. A radio group
 * picks either a parent/student form or a teacher form. initExtras reads the uid, phone, name,
 * starting member type and flow type from the intent extras. findViews then wires the listeners
 * and the title for that flow, and initViews checks the matching radio button. Each radio switch
 * sets mtypeId and calls initByStatus to prefill the shown form. On "完成", onCommitClick validates
 * the visible form and either posts the Member through EventCenter or hands it to GroupBiz with
 * the group's GID.
 */
package UCUX.APP.contact;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import self.lucio.component.ui.widgets.ClearEditText;
import self.lucio.tools.ValidUtil;

public class GroupAddClassMemberActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Request codes that tell apart the two string results arriving in onActivityResult.
	 */
	private static final int REQUEST_CODE_PARENT_TITLE = 2;
	private static final int REQUEST_CODE_TEACHER_SUBJECT = 3;
	GroupAddClassMemberActivity mActivity = this;

	Groups mGroups;
	int type;
	/**
	 * Member type of the selected form: 11 for teacher, 12 for parent, as set in onCheckedChanged.
	 */
	int mtypeId = 0;
	long uid;
	String name;
	String tel;
	// ui
	RadioGroup radioGroup;
	LinearLayout parentLayout;
	LinearLayout teacherLayout;
	ClearEditText cetParentStudentName;
	ClearEditText cetParentStudentPho;
	ClearEditText cetParentPho;
	TextView tvParentTitle;
	ClearEditText cetTeacherName;
	ClearEditText cetTeacherPhone;
	TextView tvTeacherSubject;

	RelativeLayout parentTitleLayout;
	RelativeLayout teacherSubjectLayout;
	// flag
	boolean isParentInital;
	boolean isTeacherInital;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any failure while loading the layout or reading extras is routed to
		// AppUtil.screenLoadError.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_group_add_class_memeber_by_admin);
			initExtras();
			findViews();
			initViews();
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	private void initExtras() {
		mGroups = getIntent().getParcelableExtra("EXTRA_PRIMARY");
		uid = getIntent().getLongExtra("EXTRA_DATA", 0);
		tel = getIntent().getStringExtra("EXTRA_STRING");
		name = getIntent().getStringExtra("EXTRA_STRING2");
		// Defaults to 12, so the parent form is selected when the caller passes no type.
		mtypeId = getIntent().getIntExtra("EXTRA_TYPE", 12);
		// When no flow type is passed, the screen behaves as the accept-invite flow on commit.
		type = getIntent().getIntExtra("EXTRA_EXTRA",
				GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_AGREE_GROUP_INVITE);
	}

	private void findViews() {
		findViewById(R.id.backRLot).setOnClickListener(this);
		TextView titleTv = (TextView) findViewById(R.id.appTitle);
		TextView rightText = (TextView) findViewById(R.id.headRightTxt);
		rightText.setText("完成");
		rightText.setOnClickListener(this);
		parentLayout = (LinearLayout) findViewById(R.id.root_parent);
		teacherLayout = (LinearLayout) findViewById(R.id.root_teacher);
		radioGroup = (RadioGroup) findViewById(R.id.rg_group);
		radioGroup.setOnCheckedChangeListener(this);
		// id='cet_parent_student_name'
		cetParentStudentName = (ClearEditText) findViewById(R.id.cet_parent_student_name);
		cetParentStudentPho = (ClearEditText) findViewById(R.id.cet_parent_student_phone);
		cetParentPho = (ClearEditText) findViewById(R.id.cet_parent_phone);
		parentTitleLayout = (RelativeLayout) findViewById(R.id.r_lot_parent_title);
		parentTitleLayout.setOnClickListener(this);
		tvParentTitle = (TextView) findViewById(R.id.tv_parent_title);

		cetTeacherName = (ClearEditText) findViewById(R.id.cet_teacher_name);
		cetTeacherPhone = (ClearEditText) findViewById(R.id.cet_teacher_phone);
		tvTeacherSubject = (TextView) findViewById(R.id.tv_teacher_subject);

		teacherSubjectLayout = (RelativeLayout) findViewById(R.id.r_lot_teacher_subject);
		teacherSubjectLayout.setOnClickListener(this);
		// Outside the add-member flow the phone comes from the extras, so both phone fields are
		// locked to that value.
		if (type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER) {
			titleTv.setText("添加成员");
		} else {
			titleTv.setText("选择身份");
			cetParentPho.setEnabled(false);
			cetTeacherPhone.setEnabled(false);
		}
	}

	private void initViews() {
		// Only 11 selects the teacher form; any other value, including 13, selects the parent
		// form.
		if (mtypeId == 11) {
			radioGroup.check(R.id.rb_teachear);
		} else {
			radioGroup.check(R.id.rb_parent);
		}
		// Checking the radio button above may already have fired onCheckedChanged, which also
		// calls initByStatus; the flags make this second call a no-op.
		initByStatus();
	}

	private void initByStatus() {
		// Fills the teacher form when mtypeId is 11, otherwise the parent form, and sets that
		// form's flag so it is filled only once.
		if (mtypeId == 11) {
			if (!isTeacherInital) {
				if (!TextUtils.isEmpty(name)) {
					cetTeacherName.setText(name);
					// Moves the cursor to the end of the prefilled name.
					cetTeacherName.setSelection(name.length());
				}
				// Copies tel even when it is null or empty; only the name is checked first.
				cetTeacherPhone.setText(tel);
				isTeacherInital = true;
			}
		} else {
			if (!isParentInital) {
				cetParentPho.setText(tel);
				isParentInital = true;
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.backRLot) {
				finish();
			} else if (v.getId() == R.id.headRightTxt) {
				// 点击完成
				onCommitClick();
			} else if (v.getId() == R.id.r_lot_parent_title) {
				// 选择家长称谓
				PBIntentUtl.runChoiceRelationshipActy(this, REQUEST_CODE_PARENT_TITLE);
			} else if (v.getId() == R.id.r_lot_teacher_subject) {
				// Opens a string-entry screen seeded with the current subject text; the hint tells
				// users to separate several subjects with commas.
				IntentUtil.runGetStringActy(this, REQUEST_CODE_TEACHER_SUBJECT, "任教科目", "任教科目",
						"多个任教科目以\",\"号分隔", tvTeacherSubject.getText().toString(), false, "确定");
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored; both result screens return their text under
		// "EXTRA_STRING".
		if (resultCode == RESULT_OK) {
			try {
				if (requestCode == REQUEST_CODE_TEACHER_SUBJECT) {
					String subject = data.getStringExtra("EXTRA_STRING");
					tvTeacherSubject.setText(subject);
				} else if (requestCode == REQUEST_CODE_PARENT_TITLE) {
					String relationStr = data.getStringExtra("EXTRA_STRING");
					tvParentTitle.setText(relationStr);
				}
			} catch (Exception e) {
				AppUtil.showExceptionMsg(this, e);
			}
		}
	}

	private void onCommitClick() {
		Member member = null;
		if (radioGroup.getCheckedRadioButtonId() == R.id.rb_parent) {
			// 家长
			String studentName = cetParentStudentName.getText().toString().trim();
			String stuentPho = cetParentStudentPho.getText().toString().trim();
			String parentPho = cetParentPho.getText().toString().trim();
			String parentTitle = tvParentTitle.getText().toString().trim();
			// Wraps the phase list in commas so each code can be matched whole; for example
			// "30010,30020" becomes ",30010,30020,", and ",30010," matches while a code such as
			// "300100" would not.
			String phase = new StringBuilder(",").append(mGroups.getPhase() == null ? "" : mGroups.getPhase()).append(",").toString();
			// For these four phase codes both the parent phone and the parent title are mandatory.
			if (phase.indexOf(",30010,") >= 0 ||
					phase.indexOf(",30020,") >= 0 ||
					phase.indexOf(",30030,") >= 0 ||
					phase.indexOf(",30040,") >= 0) {
				// 这些学段下家长手机号和称谓必填
				if (TextUtils.isEmpty(parentPho)) {
					AppUtil.showTostMsg(mActivity, "家长手机号不能为空.");
					return;
				}
				if (TextUtils.isEmpty(parentTitle)) {
					AppUtil.showTostMsg(mActivity, "家长称谓不能为空.");
					return;
				}
			}
			// Parent phone and title must be given together. For example, a phone with no title
			// asks for the title. When both are empty, the student name and student phone are
			// required instead.
			if (!TextUtils.isEmpty(parentPho)) {
				if (TextUtils.isEmpty(parentTitle)) {
					AppUtil.showTostMsg(mActivity, "家长称谓不能为空.");
					return;
				}
			} else if (!TextUtils.isEmpty(parentTitle)) {
				if (TextUtils.isEmpty(parentPho)) {
					AppUtil.showTostMsg(mActivity, "家长手机号不能为空.");
					return;
				}
			} else if (TextUtils.isEmpty(parentTitle) && TextUtils.isEmpty(parentPho)) {
				if (TextUtils.isEmpty(studentName)) {
					AppUtil.showTostMsg(mActivity, "学生姓名不能为空.");
					return;
				}
				if (TextUtils.isEmpty(stuentPho)) {
					AppUtil.showTostMsg(mActivity, "学生手机号不能为空.");
					return;
				}
			}
			// With parent details present, the student name is still required, but the student
			// phone may stay empty.
			if (!TextUtils.isEmpty(parentTitle) && !TextUtils.isEmpty(parentPho)) {
				if (TextUtils.isEmpty(studentName)) {
					AppUtil.showTostMsg(mActivity, "学生姓名不能为空.");
					return;
				}
			}
			// The parent and student numbers are compared only when both are filled.
			if (!TextUtils.isEmpty(parentPho) && !TextUtils.isEmpty(stuentPho)) {
				if (parentPho.equals(stuentPho)) {
					AppUtil.showTostMsg(mActivity, "家长和学生手机号不能相同.");
					return;
				}
			}
			member = new Member();
			member.setUID(uid);
			// Type 13 marks a student-only entry with no parent details; any parent detail makes
			// it 12.
			member.setMTypeID(
					((TextUtils.isEmpty(parentTitle) && TextUtils.isEmpty(parentPho)) ?
							(short) 13 :
							(short) 12));
			member.setName(studentName);
			member.setTel(stuentPho);
			// 家长的手机号
			member.setPTel(parentPho);
			if (type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER) {
				// The parent title is stored both as PTitle and as GTitle.
				member.setPTitle(parentTitle);
				member.setGTitle(parentTitle);
			} else {
				member.setPTitle(parentTitle);
				member.setGTitle(parentTitle);
			}
		} else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_teachear) {
			// 老师
			String teacherName = cetTeacherName.getText().toString().trim();
			if (TextUtils.isEmpty(teacherName)) {
				AppUtil.showTostMsg(mActivity, "教师姓名不能为空.");
				return;
			}
			String teacherSubject = tvTeacherSubject.getText().toString().trim();
			if (TextUtils.isEmpty(teacherSubject)) {
				AppUtil.showTostMsg(mActivity, "任教科目不能为空.");
				return;
			}
			String teacherPho = cetTeacherPhone.getText().toString().trim();
			if (TextUtils.isEmpty(teacherPho)) {
				AppUtil.showTostMsg(mActivity, "教师手机号不能为空.");
				return;
			} else if (!ValidUtil.isMobileNo(teacherPho)) {
				AppUtil.showTostMsg(mActivity, "手机号码格式不正确.");
				return;
			}
			member = new Member();
			member.setUID(uid);
			member.setMTypeID((short) 11);
			member.setName(teacherName);
			member.setTel(teacherPho);
			// The taught subjects are stored in the member's GTitle field.
			member.setGTitle(teacherSubject);
		}
		// The accept-invite and vcard flows hand the Member back through EventCenter and close at
		// once. Every other flow type calls GroupBiz.createGroupMemberAsync and does not finish
		// here.
		if (type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_AGREE_GROUP_INVITE) {
			EventCenter.Session.agreeGroupInviteEvent(member);
			finish();
		} else if (type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_JOIN_GROUP_BY_VCARD) {
			EventCenter.Session.joinGroupByCardEvent(member);
			finish();
		} else {
			GroupBiz.createGroupMemberAsync(this, member, mGroups.getGID());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		try {
			if (checkedId == R.id.rb_teachear) {
				// 班级老师
				parentLayout.setVisibility(View.GONE);
				teacherLayout.setVisibility(View.VISIBLE);
				// Recording the type here lets initByStatus fill the form that just became
				// visible.
				mtypeId = 11;
			} else {
				// 班级家长
				parentLayout.setVisibility(View.VISIBLE);
				teacherLayout.setVisibility(View.GONE);
				mtypeId = 12;
			}
			initByStatus();
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}
}
