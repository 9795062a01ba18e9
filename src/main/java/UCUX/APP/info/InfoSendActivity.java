/*
 * Adds the Info being written to the shared editor. initInitalValue fills the editor and rebuilds
 * receivers from the Info's permission models, and prepareInfo writes the editor state back before
 * a send or a draft save. Choosing receivers needs a group id first; picking a group clears the
 * receivers and goes straight on to the receiver picker. Receivers travel to and from the picker
 * through the shared SelectManager.
 */
package UCUX.APP.info;

import UCUX.APP.R;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.biz.DraftBoxBiz;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.InfoBiz;
import UCUX.APP.contact.SelectManager;
import UCUX.APP.entity.ContactScene;
import UCUX.APP.entity.ContactSceneActionType;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.CONTENT.WebPageContent;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.INFO.Info;
import UXBL.DROID.MODEL.RELATION.GroupPermission;
import UXBL.DROID.MODEL.RELATION.Groups;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;

import self.lucio.tools.CustomException;

/**
 * Screen for writing a notice (info type 1) or a homework (11) to a group. It starts from the Info
 * in "EXTRA_DATA" (new, a reopened draft or a forward); "EXTRA_EXTRA" is 1 when the Info names its
 * group and 2 when the group is still to be chosen (CanSendInfoSdsListActivity). Receivers are
 * picked in SelectContactActivity; sending hands the Info to InfoSendService, leaving saves it as
 * a draft on request.
 */
public class InfoSendActivity extends InfoSendBaseActivity {

	private static final int REQUEST_CODE_GROUP = 20;
	private static final int REQUEST_CODE_RECEIVER = 21;

	Info mInfo;
	/** Chosen receivers (groups, members or roles); sent as the Info's rvs. */
	List<IContactBook> receivers;
	TextView receiveText;
	CheckBox allowCmmtCheck;
	CheckBox needSignCheck;
	CheckBox sendSmsCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Registered here so that the base class's IMAGE_DELETE subscriber receives events;
			// onDestroy unregisters it.
			EventBus.getDefault().register(this);
			mInfo = getIntent().getParcelableExtra("EXTRA_DATA");
			// Without an Info the screen cannot work; the exception reaches the catch below, which
			// reports the load error.
			if (mInfo == null) {
				throw new CustomException("数据错误");
			}
			// Mode 2 drops any group id so that the user must choose the group; a missing extra
			// counts as 1.
			if (getIntent().getIntExtra("EXTRA_EXTRA", 1) == 2) {
				mInfo.setGID(0L);
			}
			if (TextUtils.isEmpty(mInfo.getInfoTypeName())) {
				mInfo.setInfoTypeName(sendType == SEND_TYPE_HOMEWORK ? "作业" : "通知");
			}
			findViewById(R.id.receive_layout).setVisibility(View.VISIBLE);
			receiveText = (TextView) findViewById(R.id.receive_content);
			((ViewStub) findViewById(R.id.config_viewstub)).inflate();
			allowCmmtCheck = (CheckBox) findViewById(R.id.allow_cmmt_check);
			needSignCheck = (CheckBox) findViewById(R.id.need_sign_check);
			sendSmsCheck = (CheckBox) findViewById(R.id.check_send_sms);
			initInitalValue();
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	/** Fills the editor from the Info, as TopicSendActivity does for a topic. */
	private void initInitalValue() {
		allowCmmtCheck.setChecked(mInfo.getAllowComm());
		needSignCheck.setChecked(mInfo.getSign());
		sendSmsCheck.setChecked(mInfo.getSendSms());
		if (kemuText != null && !TextUtils.isEmpty(mInfo.getSubjectName())) {
			kemuText.setText(mInfo.getSubjectName());
		}
		// An unknown group id gives null, which leaves receivers null and the row prompting for a
		// choice.
		Groups group = mInfo.getGID() > 0 ? GroupBiz.getGroups(mInfo.getGID()) : null;
		// A draft parsed back from its JSON holds the receivers only as the raw "rvs" text.
		if (mInfo.getGroupPermissionModels() == null && !TextUtils.isEmpty(mInfo.getRvs())) {
			mInfo.setGroupPermissionModels(JSON.parseArray(mInfo.getRvs(), GroupPermission.class));
		}
		if (group != null && mInfo.getGroupPermissionModels() != null) {
			// The first argument is true for a non-organ group, and it decides how the permission
			// models map to contacts.
			receivers = InfoBiz.getContactBooksFromRvList(!GroupBiz.isOrganGroups(group), mInfo.getGroupPermissionModels());
		}
		showReceivers();
		showContent(mInfo.getInfoContent());
	}

	/** Receiver names joined into the receiver row; they also become the Info's desc ("To:"). */
	private void showReceivers() {
		StringBuilder names = new StringBuilder();
		if (receivers != null) {
			for (IContactBook book : receivers) {
				// Names are joined with 、 and no leading separator; e.g. A and B give A、B.
				names.append(names.length() > 0 ? "、" : "").append(book.getMainName());
			}
		}
		mInfo.setDesc(names.toString());
		// The empty prompt depends on whether a group is set: it asks for receivers only, or for
		// group and receivers.
		receiveText.setText(names.length() > 0 ? names.toString() : (mInfo.getGID() > 0 ? "请选择接收人" : "请选择群组和接收人"));
	}

	@Override
	protected void onDestroy() {
		AppUtil.unregistEventBus(this);
		super.onDestroy();
	}

	@Override
	protected void saveDraft(String content) throws Exception {
		prepareInfo(content);
		DraftBoxBiz.save(mInfo, false, DraftBoxBiz.DRAFT_STATUS_NORMAL);
	}

	@Override
	public void onSendClick() {
		try {
			String content = contentToSend();
			// The text is checked first, so an empty text is reported before missing receivers;
			// both a group and at least one receiver are required.
			if (mInfo.getGID() <= 0 || receivers == null || receivers.size() == 0) {
				throw new CustomException("请选择接收人");
			}
			prepareInfo(content);
			// The screen closes right after handing over the Info, and only if nothing threw on
			// the way.
			InfoBiz.sendInfo(this, mInfo);
			finish();
		} catch (Exception e) {
			AppUtil.showTostMsg(this, e);
		}
	}

	/** Writes the editor state into mInfo: content JSON, receivers, options and subject. */
	private void prepareInfo(String content) {
		// Built from the old content, so pictures already sent and the forwarded page carry over.
		InfoContent infoContent = editedContent(content, mInfo.getInfoContent());
		mInfo.setCont(FastJsonUtil.toJson(infoContent));
		mInfo.setInfoContent(infoContent);
		mInfo.setGroupPermissionModels(InfoBiz.getRvsListFromContacts(receivers));
		mInfo.setAllowComm(allowCmmtCheck.isChecked());
		mInfo.setSign(needSignCheck.isChecked());
		mInfo.setSendSms(sendSmsCheck.isChecked());
		if (kemuText != null) {
			mInfo.setSubjectName(kemuText.getText().toString());
		}
		// The date is stamped on every prepare, so a draft or a send carries the time it was last
		// written.
		mInfo.setDate(new Date());
	}

	/** Without a group the group is chosen first; then the receivers of that group. */
	@Override
	protected void onReceiveClick() {
		if (mInfo.getGID() <= 0) {
			IntentUtil.runGetCanSendAppSdActivity(this, sendType, REQUEST_CODE_GROUP);
		} else {
			runSelectReceivers();
		}
	}

	private void runSelectReceivers() {
		Groups group = GroupBiz.getGroups(mInfo.getGID());
		if (group == null) {
			AppUtil.showTostMsg(this, "未能识别群组");
			return;
		}
		ContactSceneDataType sceneType;
		// Non-organ groups use the inner-group scene. In an organ group, homework always uses the
		// subgroup scene, and a notice gets the whole-organ scene only for an organ manager or a
		// sender allowed to reach all teachers in the group.
		if (!GroupBiz.isOrganGroups(group)) {
			sceneType = ContactSceneDataType.SendInfoInnerGroup;
		} else if (sendType == SEND_TYPE_HOMEWORK) {
			sceneType = ContactSceneDataType.SendHomeWorkInnerOrganSubGroup;
		} else if (ContactsBiz.isOrganManager(group.getGID()) || ContactsBiz.canSendAllTeacherInGroup(group.getGID())) {
			sceneType = ContactSceneDataType.SendInfoInnerOrgan;
		} else {
			sceneType = ContactSceneDataType.SendInfoInnerOrganSubGroup;
		}
		ContactScene scene = new ContactScene();
		scene.setActionType(ContactSceneActionType.Return);
		scene.setMultiSelection(true);
		// The current receivers start selected; cancelling the picker restores them.
		scene.setClearSelected(false);
		scene.setCloneSelected(true);
		scene.setPGID(group.getGID());
		scene.setSceneType(sceneType);
		// The shared selection is cleared and then seeded with the current receivers, so the
		// picker starts from them; onActivityResult reads it and clears it again.
		SelectManager.getInstance().clearAll();
		SelectManager.getInstance().setBooks(receivers == null ? new ArrayList<IContactBook>() : receivers);
		PBIntentUtl.runSelectContact(this, scene, REQUEST_CODE_RECEIVER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result changes nothing, including for the editor's own requests.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			if (onEditorResult(requestCode, data)) {
				return;
			}
			if (requestCode == REQUEST_CODE_GROUP) {
				AppSD appSD = (AppSD) data.getSerializableExtra("EXTRA_DATA");
				mInfo.setGID(appSD.getBID());
				// A new group makes the old receivers invalid, so they are cleared and the row
				// redrawn before the picker opens for that group.
				receivers = null;
				showReceivers();
				runSelectReceivers();
			} else if (requestCode == REQUEST_CODE_RECEIVER) {
				receivers = SelectManager.getInstance().getBooks();
				SelectManager.getInstance().clearAll();
				showReceivers();
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	/** Keeps the looked-up forwarded web page with the notice. */
	@Override
	protected void onWebContentBakc(WebPageContent wpc) {
		// Missing content is created and attached so the fetched page is not lost; prepareInfo
		// later copies it through editedContent.
		InfoContent infoContent = mInfo.getInfoContent();
		if (infoContent == null) {
			infoContent = new InfoContent();
			mInfo.setInfoContent(infoContent);
		}
		infoContent.setForwordContentJson(FastJsonUtil.toJson(wpc));
	}
}
