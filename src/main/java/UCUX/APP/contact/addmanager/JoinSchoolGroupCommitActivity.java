/*
 * Confirmation screen shown before joining a group, where the user enters a name and, depending on
 * the join type, picks a relationship to the child, teaching subjects or a member type. The group
 * and join type come from the launching intent and decide the title, the input hint and whether
 * the choice row is shown. Choices come back from child screens through onActivityResult into
 * selectText or memberType. Tapping the header's right text builds a Member from the inputs and
 * posts it either to the invite-code endpoint, which reloads group data before finishing, or to
 * the join-request endpoint, which finishes once the request is sent. Each request gets a loading
 * dialog that its Volley callbacks turn into a success or error state.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.MemberBiz;
import UCUX.APP.biz.OtherBiz;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.ENUM.JoinGroupMode;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.MemberType;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.ClearEditText;
import self.lucio.component.ui.widgets.RoundImageView;
import self.lucio.tools.CustomException;

/**************************************************** 
 DESC: 加入班级确认页面，主要是提前选择与孩子关系信息
 ****************************************************/

public class JoinSchoolGroupCommitActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes for the chooser screens started by onChoiceClick; onActivityResult uses them
	 * to tell a subject string, a relationship string and a serialized MemberType apart.
	 */
	private static final int REQUEST_CODE_SUBJECTS = 1;
	private static final int REQUEST_CODE_RELATION = 2;
	private static final int REQUEST_CODE_MTYPE = 3;

	/**
	 * The group being joined, read from the "EXTRA_DATA" parcelable; setTopLayoutValue handles
	 * null, but the join and choice paths call its getters directly.
	 */
	Groups groups;

	TextView selectText, rightText, labelText, nameText, descText;
	RelativeLayout choiceLayout, topLayout;
	ImageView headImg;
	ClearEditText editText;
	/**
	 * Only used for join type 4; it is filled either automatically, when the group type has
	 * exactly one member type, or from ChoiceMTypeAcitivity, and joinGroupBean refuses type 4
	 * while it is null.
	 */
	MemberType memberType = null;
	int joinType;// 1=成人，2=加入教研组，3=孩子 4群

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any failure while inflating or setting up views goes to AppUtil.screenLoadError instead
		// of crashing the screen.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_group_join_school_commit);
			groups = getIntent().getParcelableExtra("EXTRA_DATA");
			// A missing EXTRA_TYPE falls back to 3, the child-join layout.
			joinType = getIntent().getIntExtra("EXTRA_TYPE", 3);
			// findViews must run first, because initViews writes hints and labels into the views
			// it binds.
			findViews();
			initViews();
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so this activity's exit animation is applied on every close
		// path, including toSuccessAndFinish.
		AppUtil.finishActivityAnim(this);
	}

	private void findViews() {
		findViewById(R.id.backRLot).setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.appTitle);

		// Types 1 and 3 share the same title; a value outside 1 to 4 keeps the layout's default
		// title.
		if (joinType == 3) {
			titleText.setText("加入班级");
		} else if (joinType == 1) {
			titleText.setText("加入班级");
		} else if (joinType == 2) {
			titleText.setText("加入班级/教研组");
		} else if (joinType == 4) {
			titleText.setText("加入群组");
		}

		TextView rightText = (TextView) findViewById(R.id.headRightTxt);
		rightText.setText("完成");
		rightText.setOnClickListener(this);
		editText = (ClearEditText) findViewById(R.id.input_edit);

		choiceLayout = (RelativeLayout) findViewById(R.id.choice_layout);
		choiceLayout.setOnClickListener(this);

		labelText = (TextView) findViewById(R.id.label_text);
		selectText = (TextView) findViewById(R.id.select_text);
		topLayout = (RelativeLayout) findViewById(R.id.layout_top);
		headImg = (RoundImageView) findViewById(R.id.head_img);
		nameText = (TextView) findViewById(R.id.name_text);
		descText = (TextView) findViewById(R.id.desc_text);
	}

	private void initViews() {
		// Type 1 hides the choice row, and joinGroupBean does not require a selection for it.
		if (joinType == 3) {
			editText.setHint("请输入孩子名字");
			labelText.setText("请选择与孩子关系");
		} else if (joinType == 1) {
			editText.setHint("请输入您的名字");
			choiceLayout.setVisibility(View.GONE);
		} else if (joinType == 2) {
			labelText.setText("请选择教学科目");
			editText.setHint("请输入您的名字");
		} else if (joinType == 4) {
			editText.setHint("请输入您的群组昵称");
			labelText.setText("身份类型");
			autoFillSocialType();
		}

		setTopLayoutValue();
	}

	/**
	 * Looks up the member types for the group's type ID and preselects one only when exactly one
	 * exists; zero or several leave memberType null, so the user must choose.
	 */
	private void autoFillSocialType() {
		long gtypeId = groups.getGTypeID();
		List<MemberType> memberTypes = OtherBiz.getMemberTypes(gtypeId);
		if (memberTypes != null && memberTypes.size() == 1) {
			setMemberType(memberTypes.get(0));
		}
	}

	private void setTopLayoutValue() {
		if (groups == null) {
			topLayout.setVisibility(View.INVISIBLE);
		} else {
			// The default drawable is set first, so the image shows something while ImageLoader
			// fetches the remote picture, or for good when the picture URL is empty.
			headImg.setImageResource(groups.getDefResId());
			if (!TextUtils.isEmpty(groups.getPic()))
				ImageLoader.getInstance().displayImage(groups.getPic(), headImg);
			nameText.setText(groups.getMainName());
			if (TextUtils.isEmpty(groups.getRemarkName()))
				descText.setVisibility(View.GONE);
			else
				descText.setText(groups.getRemarkName());
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.backRLot) {
				finish();
			} else if (v.getId() == R.id.headRightTxt) {
				onOkClick();
			} else if (v.getId() == R.id.choice_layout) {
				onChoiceClick();
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	private void onOkClick() throws CustomException {
		joinGroupAsync();
	}

	/**
	 * The type-specific selection check throws before the name check, so a type 3 user who filled
	 * in neither field first sees the relationship message. mTitle is whatever selectText shows,
	 * such as a chosen relationship or the comma-separated subjects. A type outside 1 to 4 keeps
	 * mTypeId 0 and the generic name tip.
	 */
	private Member joinGroupBean() throws CustomException {
		String name = editText.getText().toString().trim();
		String mTitle = selectText.getText().toString().trim();
		// 身份类型 11=任教科目 12=家长 13=普通
		short mTypeId = 0;
		String tips = "请输入您的名字";
		if (joinType == 3) {
			mTypeId = 12;
			tips = "请输入孩子名字";

			if (TextUtils.isEmpty(mTitle)) {
				throw new CustomException("请选择您与孩子的关系。");
			}
		} else if (joinType == 1) {
			mTypeId = 13;
		} else if (joinType == 2) {
			mTypeId = 11;
			if (TextUtils.isEmpty(mTitle)) {
				throw new CustomException("请选择教学科目。");
			}
		} else if (joinType == 4) {
			tips = "请输入您的群组昵称";
			if (memberType == null) {
				throw new CustomException("请选择身份类型");
			}
			mTypeId = (short) (int) memberType.getMTypeID();
		}
		if (TextUtils.isEmpty(name)) {
			throw new CustomException(tips);
		}

		Member member = MemberBiz.getJoinPostMember(mTypeId, name, mTitle);

		return member;
	}

	/**
	 * Validation in joinGroupBean runs first, so input errors appear before the join mode is
	 * checked. Invite-code groups go to joinByCodeAsync. Forbidden groups throw: the class wording
	 * is used when GTypeID is 112, and the teacher group or department wording otherwise. Every
	 * other mode posts a join request that waits for approval.
	 */
	private void joinGroupAsync() throws CustomException {
		final Member member = joinGroupBean();
		String jsonString = JSON.toJSONString(member);
		if (groups.getJMode() == JoinGroupMode.InviteCode.getValue()) {
			joinByCodeAsync(member);
		} else {

			if (groups.getJMode() == JoinGroupMode.Forbid.getValue()) {

				if (groups.getGTypeID() == 112)
					throw new CustomException("该班级已设置禁止加入");
				else
					throw new CustomException("该教师组/部门已设置禁止加入");
			}
			String url = GroupBiz.getJoinGroupUrl(groups.getGID());
			// Final so both Volley callbacks can switch this dialog to its success or error state.
			final SweetAlertDialog dialog = AppUtil.showLoading(this,
					"正在发送请求,请稍后...");

			APIRequest request = new APIRequest(url, jsonString,
					new Response.Listener<APIResult>() {
						@Override
						public void onResponse(APIResult response) {
							try {
								AppUtil.toSuccessAndFinish(
										JoinSchoolGroupCommitActivity.this,
										dialog, "已发送申请加入信息，等待班主任审核中，请耐心等待!");
							} catch (Exception e) {
								AppUtil.toError(dialog,
										ExceptionUtil.getMessage(e));
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AppUtil.toError(dialog,
									ExceptionUtil.getMessage(error));
						}
					});

			VolleyUtil.start(this, request);
		}
	}

	/**
	 * On success the dialog shows a syncing message and a GroupReloadHelper reloads data. It is
	 * keyed by the parent GID when GroupBiz.isOrganGroups is true for the group, and by the
	 * group's own GID otherwise. The activity finishes only after the reload succeeds, and a
	 * reload error is shown in the dialog.
	 */
	private void joinByCodeAsync(Member member) {
		String url = GroupBiz.getJoinGroupByCode(groups.getGID(),
				groups.getInCode());
		String jsonString = JSON.toJSONString(member);

		final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在处理,请稍后...");
		APIRequest request = new APIRequest(url, jsonString,
				new Response.Listener<APIResult>() {

					@Override
					public void onResponse(APIResult response) {
						try {
							dialog.setContentText("加入成功，正在同步数据...");

							GroupReloadHelper helper = new GroupReloadHelper(
									GroupBiz.isOrganGroups(groups) ? groups
											.getPGID() : groups.getGID());
							helper.setListener(new GroupReloadHelper.OnGroupReloadCallBack() {

								@Override
								public void onSuccess() {
									try {
										AppUtil.toSuccessAndFinish(
												JoinSchoolGroupCommitActivity.this,
												dialog, "加入成功。");
									} catch (Exception e) {
									}
								}

								@Override
								public void onMembersLoading() {

								}

								@Override
								public void onGroupsLoading() {

								}

								@Override
								public void onError(Exception e) {
									AppUtil.toError(dialog, e);
								}
							});
							helper.reload();
						} catch (Exception e) {
							AppUtil.toError(dialog, ExceptionUtil.getMessage(e));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AppUtil.toError(dialog, ExceptionUtil.getMessage(error));
					}
				});
		VolleyUtil.start(this, request);
	}

	/**
	 * Opens the chooser that matches the join type. Type 2 reuses a generic text input screen
	 * prefilled with the current subjects, so earlier entries can be edited. Type 1 has no branch
	 * because its choice row is hidden.
	 */
	private void onChoiceClick() {
		if (joinType == 3) {
			PBIntentUtl.runChoiceRelationshipActy(this, REQUEST_CODE_RELATION);
		} else if (joinType == 2) {// 教研组

			IntentUtil.runGetStringActy(JoinSchoolGroupCommitActivity.this,
					REQUEST_CODE_SUBJECTS, "任教科目", "任教科目",
					"多个任教科目以\",\"号分隔", selectText.getText().toString(), false,
					"确定");

		} else if (joinType == 4) {
			Intent it = new Intent(this, ChoiceMTypeAcitivity.class);
			it.putExtra("EXTRA_DATA", groups.getGTypeID());
			startActivityForResult(it, REQUEST_CODE_MTYPE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; a cancelled chooser leaves the current selection unchanged.
		if (resultCode == -1) {
			try {
				if (requestCode == REQUEST_CODE_SUBJECTS) {
					String subject = data.getStringExtra("EXTRA_STRING");
					selectText.setText(subject);
				} else if (requestCode == REQUEST_CODE_RELATION) {
					String relationStr = data.getStringExtra("EXTRA_STRING");
					selectText.setText(relationStr);
				} else if (requestCode == REQUEST_CODE_MTYPE) {
					MemberType mType = (MemberType) data
							.getSerializableExtra("EXTRA_DATA");
					setMemberType(mType);
				}
			} catch (Exception e) {
				AppUtil.showExceptionMsg(this, e);
			}
		}
	}

	/**
	 * Keeps the object for joinGroupBean and shows its name in selectText; a null mType would
	 * throw at getName.
	 */
	private void setMemberType(MemberType mType) {
		memberType = mType;
		selectText.setText(memberType.getName());
	}
}
