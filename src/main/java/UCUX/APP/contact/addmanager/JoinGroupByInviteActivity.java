/*
 * Screen for inviting people to join a group. The user picks one group in the contact selector,
 * picks invitees through JoinGroupByInviteTypeActivity, then writes a message and submits.
 * onActivityResult stores the group in mGroups and, by memberType, stores the invitees in members
 * (1), userBooks (2) or searchBook (3). onCommitClick checks these, collects phone numbers and
 * opens a message dialog with a live preview. inviteAsync then posts the numbers as a JSON array
 * for the chosen group. Contact-picker selections arrive through the shared SelectManager, which
 * is read and then cleared here.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.OtherBiz;
import UCUX.APP.contact.SelectManager;
import UCUX.APP.entity.ContactScene;
import UCUX.APP.entity.ContactSceneActionType;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.ENUM.ValueListType;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.OTHER.ValueListApiModel;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.UserBook;
import UXBL.DROID.MODEL.RELATION.UserFriend;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.utils.CommonUtil;

public class JoinGroupByInviteActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * These request codes tell apart the two results that onActivityResult handles.
	 */
	private static final int REQUEST_CODE_ADD_MEMBER = 1;
	private static final int REQUEST_CODE_ADD_GROUP = 2;

	TextView tvGroup,tvGroupAdd,tvMemberAdd,tvMembers;
	Button btnCommit;

	ContactScene gScene;
	Groups mGroups;
	/**
	 * It stays 0 until invitees are picked, then becomes 1, 2 or 3 as sent back in EXTRA_TYPE,
	 * which says which of the next three fields holds the current choice.
	 */
	int memberType = 0;
	List<IContactBook> members;
	List<UserBook> userBooks;
	UserBook searchBook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_group_invite_to_join);

			findViews();

		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	@Override
	public String getPageId() {
		return "2015";
	}

	private void findViews(){
		findViewById(R.id.backRLot).setOnClickListener(this);
		((TextView) findViewById(R.id.appTitle)).setText("邀请加入");

		tvMembers=(TextView)findViewById(R.id.tv_members);
		tvGroup =(TextView)findViewById(R.id.tv_group);
		tvMemberAdd=(TextView)findViewById(R.id.tv_member_add);
		tvMemberAdd.setOnClickListener(this);
		tvGroupAdd=(TextView)findViewById(R.id.tv_group_add);
		tvGroupAdd.setOnClickListener(this);
		btnCommit=(Button)findViewById(R.id.btn_commit);
		btnCommit.setOnClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(this);
	}

	@Override
	public void onClick(View v) {
		try {
			int vId = v.getId();

			if(vId == R.id.backRLot){
				finish();
			}else if(vId == R.id.tv_member_add){
				onAddMemberClick();
			}else if(vId == R.id.tv_group_add){
				onAddGroupClick();
			}else if(vId == R.id.btn_commit){
				onCommitClick();
			}


		} catch (Exception ex) {
			AppUtil.showExceptionMsg(this, ex);
		}
	}

	private void onCommitClick(){
		// A group must be chosen first, because its GID is needed for the invite URL.
		if(mGroups==null){
			AppUtil.showTostMsg(this,"您忘了选择加入的群组喔！");
			return;
		}

		final ArrayList<String> phoList = new ArrayList<>();
		// Only the field that matches memberType is read, so an earlier pick of another kind is
		// ignored.
		if(memberType==1){
			if(members==null||members.size()==0){
				AppUtil.showTostMsg(this,"您忘了选择邀请的人员喔！");
				return;
			}
			// Only UserFriend and Member entries with a non-empty phone are added; other contact
			// kinds are skipped, so phoList can end up empty.
			for(IContactBook iBook : members){
				if(iBook instanceof UserFriend){
					UserFriend uf = (UserFriend) iBook;
					if(TextUtils.isEmpty( uf.getTel())){
						continue;
					}
					phoList.add(uf.getTel());
				}
				if(iBook instanceof Member){
					Member uf = (Member) iBook;
					if(TextUtils.isEmpty( uf.getTel())){
						continue;
					}
					phoList.add(uf.getTel());
				}
			}
		}else if(memberType==2){
			if(userBooks==null||userBooks.size()==0){
				AppUtil.showTostMsg(this,"您忘了选择邀请的人员喔！");
				return;
			}
			// Phone-contact numbers are added without any filtering.
			for(UserBook book : userBooks){
				phoList.add(book.getTel());
			}

		}else if(memberType==3){
			if(searchBook==null){
				AppUtil.showTostMsg(this,"您忘了选择邀请的人员喔！");
				return;
			}
			phoList.add(searchBook.getTel());

		}
		else {
			AppUtil.showTostMsg(this,"您忘了选择邀请的人员喔！");
			return;
		}

		if(!CommonUtil.isOnLine(this)){
			AppUtil.showTostMsg(this,"当前无网络连接，请检查您的网络设置。");
			return;
		}

		String model = "";
		// The SMS template comes from the locally cached value list, and only the first entry's
		// name is used.
		List<ValueListApiModel> valueListApiModels  =  OtherBiz.getValueListApiModelsLocal(ValueListType.InviteSmsSuffix);
		if(valueListApiModels!=null&&valueListApiModels.size()>0)
			model = valueListApiModels.get(0).getName();

		// With no template, {0} makes the preview show only the typed text.
		if(TextUtils.isEmpty(model))
		{
			model = "{0}";
		}

		// The template is copied to a final local so the anonymous watcher can capture it.
		final String contentModel = model;

		//弹出输入对话框
		final InputAlertDialog dialog = new InputAlertDialog(this);

		dialog.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try{
					//根据输入的内容刷新显示
					String content = dialog.getEditText();
					// Empty input restores the first title and content. Otherwise the content
					// shows the template with the typed text in place of {0}: the template "{0} --
					// join us" with input "Hi" gives "Hi -- join us".
					if(TextUtils.isEmpty(content)){
						dialog.setTitleText("");
						dialog.setContentText("邀请语");
					}else{
						dialog.setTitleText("邀请语预览");
						dialog.setContentText(MessageFormat.format(contentModel, content));
					}
				}catch (Exception ex){
					// Formatting errors, such as a malformed template, are only logged, so typing
					// keeps working.
					ex.printStackTrace();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		dialog.setContentText("邀请语");
		dialog.setHintText("请输入邀请语...");
		dialog.setConfirmText("确定").setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
			@Override
			public void onClick(InputAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();

				// phoList was built before the dialog opened, and the message sent is the raw
				// input, not the preview with the template.
				inviteAsync(phoList, sweetAlertDialog.getEditText());
			}
		});
		dialog.setCancelText("取消");
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	private void inviteAsync(ArrayList<String> phoList,String msg) {
		try {
			final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在处理，请稍后...");

			// The group id and the message go in the URL; the phone list is the request body.
			String url = GroupBiz.getInviteJoinGroupUrl(mGroups.getGID(), msg);

			APIRequest request = new APIRequest(url, JSON.toJSONString(phoList), new Response.Listener<APIResult>() {
				@Override
				public void onResponse(APIResult response) {
					// The screen closes only after the user confirms the success dialog; on error
					// it stays open so the user can try again.
					AppUtil.toSuccess(dialog, "发送邀请成功。", new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							JoinGroupByInviteActivity.this.finish();
						}
					});
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AppUtil.toError(dialog, error);
				}
			});

			VolleyUtil.start(this, request);

		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}

	}

	private void onAddMemberClick(){
		Intent it = new Intent(this,JoinGroupByInviteTypeActivity.class);
		startActivityForResult(it,REQUEST_CODE_ADD_MEMBER);
	}

	/**
	 * The scene is built once and reused: single selection, groups only, with the choice returned
	 * to this screen.
	 */
	private void onAddGroupClick(){
		if(gScene==null){
			gScene = new ContactScene();
			gScene.setMultiSelection(false);
			gScene.setClearSelected(true);
			gScene.setCloneSelected(false);
			gScene.setSceneType(ContactSceneDataType.OnlyGroup);
			gScene.setActionType(ContactSceneActionType.Return);

		}
		PBIntentUtl.runSelectContact(this, gScene, REQUEST_CODE_ADD_GROUP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			try {
				if (requestCode == REQUEST_CODE_ADD_GROUP) {
					//加入群组结果
					mGroups = (Groups)SelectManager.getInstance().getBooks().get(0);
					SelectManager.getInstance().clearAll();
					tvGroup.setText(mGroups.getName());
				}
				if (requestCode == REQUEST_CODE_ADD_MEMBER) {
					// It defaults to 1 if the extra is missing.
					memberType = data.getIntExtra("EXTRA_TYPE",1);
					if(memberType==1){
						// The books are copied before clearAll so that this screen keeps its own
						// list of the picks.
						members = new ArrayList<>(SelectManager.getInstance().getBooks().size());
						members.addAll(SelectManager.getInstance().getBooks());
						SelectManager.getInstance().clearAll();

						// Joins the names with the enumeration comma. Each name is prefixed with
						// it and the first one is then removed, so A and B give "、A、B" and then
						// "A、B".
						StringBuilder sb = new StringBuilder();
						for(IContactBook book : members){
							sb.append("、");
							sb.append(book.getMainName());
						}
						if(sb.length()>0)
							sb.replace(0,1,"");
						tvMembers.setText(sb.toString());
					}else if(memberType==2){
						// Phone contacts arrive as a JSON array of UserBook; the search result in
						// the branch below arrives as a single JSON object.
						String json=data.getStringExtra("EXTRA_DATA");
						userBooks = JSON.parseArray(json, UserBook.class);
						StringBuilder sb = new StringBuilder();
						for(UserBook book : userBooks){
							sb.append("、");
							sb.append(book.getName());
						}
						if(sb.length()>0)
							sb.replace(0,1,"");
						tvMembers.setText(sb.toString());
					}else if(memberType==3){
						String json=data.getStringExtra("EXTRA_DATA");
						searchBook = JSON.parseObject(json, UserBook.class);
						tvMembers.setText(searchBook.getName());
					}

				}
			} catch (Exception ex) {
				AppUtil.showExceptionMsg(this, ex);
			}
		}
	}
}
