/*
 * Invites a member into a group. The inherited screen offers app contacts, phone contacts, search,
 * or the user themself as sources, and each result comes back through onActivityResult. That
 * method extracts uid, phone and name and routes them by group type. Groups with GTypeID 112 go to
 * the class-member screen with parent type 12, and all other groups go to
 * GroupAddTeacherOrSocialMemberActivity through runCreateGroupMemeber. GroupAddMemeberHelper
 * packages the same routing together with a flow-type constant, which the class-member screen
 * later reads to decide how to commit.
 */
package UCUX.APP.contact;

import UCUX.APP.contact.addmanager.InviteBaseActivity;
import UCUX.APP.entity.ContactScene;
import UCUX.APP.entity.ContactSceneActionType;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.UserBook;
import UXBL.DROID.MODEL.RELATION.UserFriend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import self.lucio.tools.CustomException;

/**
 * @see GroupAddMemeberHelper
 * @category 邀请成员入群.
 * 
 */
public class GroupAddMemberActivity extends InviteBaseActivity {
	/**
	 * Request codes matching the three picker screens launched below, checked in onActivityResult.
	 */
	private static final int REQUEST_CODE_FROM_UX = 2;
	private static final int REQUEST_CODE_FROM_PHONE = 3;
	private static final int REQUEST_CODE_FROM_SEARCH = 4;

	Groups groups;
	ContactScene scene;
	long gid = 0;
	long uid = 0;
	String tel = null;
	String name = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			groups = getIntent().getParcelableExtra("EXTRA_DATA");
			// Every later path reads groups, so a missing extra aborts loading through
			// screenLoadError.
			if (groups == null) {
				throw new CustomException("数据错误");
			}
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	@Override
	public String getPageId() {
		return "2021";
	}

	@Override
	protected void initViews() {
		titleText.setText("添加群成员");
	}

	@Override
	protected void onUxContactClick() {
		// The scene is built once and reused: single selection, results returned to this screen,
		// and any earlier selection cleared.
		if (scene == null) {
			scene = new ContactScene();
			scene.setActionType(ContactSceneActionType.Return);
			scene.setClearSelected(true);
			scene.setCloneSelected(false);
			scene.setMultiSelection(false);
			scene.setSceneType(ContactSceneDataType.All);
		}
		PBIntentUtl.runSelectContact(this, scene, REQUEST_CODE_FROM_UX);
	}

	@Override
	protected void onSearchClick() {
		IntentUtil.runInviteBySearch(this, REQUEST_CODE_FROM_SEARCH);
	}

	@Override
	protected void onTelContactClick() {
		IntentUtil.runPhoneContactListActivity(this, REQUEST_CODE_FROM_PHONE, false);
	}

	@Override
	protected void onSelfClick() {
		GroupAddMemeberHelper helper = new GroupAddMemeberHelper(this, GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER,
				groups);
		// Adding oneself passes uid 0 and empty phone and name, leaving the target screen to fill
		// them.
		helper.addMemeber(0, "", "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			try {
				if (requestCode == REQUEST_CODE_FROM_UX) {
					// Only the first selected contact is used; the shared selection is cleared
					// right away so the next pick starts empty.
					IContactBook baseClass = (IContactBook) SelectManager.getInstance().getBooks().get(0);
					SelectManager.getInstance().clearAll();
					gid = groups.getGID();
					// UserFriend and Member expose uid, phone and name under different getters.
					// For any other type, the values from a previous pick, or 0 and null, remain.
					if (baseClass instanceof UserFriend) {
						UserFriend uFriend = (UserFriend) baseClass;
						uid = uFriend.getFUID();
						tel = uFriend.getTel();
						name = uFriend.getFName();
					} else if (baseClass instanceof Member) {
						Member member = (Member) baseClass;
						uid = member.getUID();
						tel = member.getTel();
						name = member.getName();
					}
					// Repeats the helper's 112 split, but keeps the picked uid rather than 0.
					if (groups.getGTypeID() == 112L) {
						IntentUtil.runGroupAddClassMemberActivity(this, groups, uid, tel, name, 12, GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER);
					} else {
						runCreateGroupMemeber(this, gid, uid, groups.getGTypeID(), name, tel, GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER);
					}
				} else if (requestCode == REQUEST_CODE_FROM_PHONE) {
					// Phone-book entries and search results carry no uid, so 0 is passed with
					// their phone and name.
					UserBook uBook = data.getParcelableExtra("EXTRA_DATA");
					GroupAddMemeberHelper helper = new GroupAddMemeberHelper(this, GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER, groups);
					helper.addMemeber(0, uBook.getTel(), uBook.getName());
				} else if (requestCode == REQUEST_CODE_FROM_SEARCH) {
					String json = data.getStringExtra("EXTRA_DATA");
					if (TextUtils.isEmpty(json)) {
						AppUtil.showTostMsg(this, "获取数据失败：数据为空。");
					} else {
						UserBook uBook = JSON.parseObject(json, UserBook.class);
						GroupAddMemeberHelper helper = new GroupAddMemeberHelper(this, GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER, groups);
						helper.addMemeber(0, uBook.getTel(), uBook.getName());
					}
				}
			} catch (Exception e) {
				AppUtil.showExceptionMsg(this, e);
			}
		}
	}

	/**
	 * Packs the target's inputs as extras; EXTRA_TYPE carries the group type as a long and
	 * EXTRA_EXTRA the flow type.
	 */
	private static void runCreateGroupMemeber(Activity activity, long gid, long uid, long gtypeId, String name, String tel, int type) {
		Intent it = new Intent(activity, GroupAddTeacherOrSocialMemberActivity.class);
		it.putExtra("EXTRA_PRIMARY", gid);
		it.putExtra("EXTRA_DATA", uid);
		it.putExtra("EXTRA_TYPE", gtypeId);
		it.putExtra("EXTRA_STRING", name);
		it.putExtra("EXTRA_STRING2", tel);
		it.putExtra("EXTRA_EXTRA", type);
		activity.startActivity(it);
		AppUtil.startActivityAnim(activity);
	}

	public static class GroupAddMemeberHelper {
		/**
		 * Flow types that GroupAddClassMemberActivity compares on commit: 1 and 3 return the
		 * Member through EventCenter, 2 creates it through GroupBiz.
		 */
		public static int TYPE_AGREE_GROUP_INVITE = 1;
		public static int TYPE_GROUP_ADD_MEMBER = 2;
		public static int TYPE_JOIN_GROUP_BY_VCARD = 3;
		Activity activity;
		Groups groups;
		int type = TYPE_GROUP_ADD_MEMBER;

		public GroupAddMemeberHelper(Activity activity, int type, Groups groups) {
			this.activity = activity;
			this.groups = groups;
			this.type = type;
		}

		/**
		 * Routes by group type: 112 opens the class-member screen with parent type 12, any other
		 * type opens the teacher/social member screen with the group's GID.
		 */
		public void addMemeber(long uid, String tel, String name) {
			if (groups.getGTypeID() == 112L) {
				IntentUtil.runGroupAddClassMemberActivity(activity, groups, uid, tel, name,
						12, type);
			} else {
				runCreateGroupMemeber(activity, groups.getGID(), uid, groups.getGTypeID(), name, tel, type);
			}
		}
	}
}
