/*
 * Main screen with a RadioGroup of five tabs. Checking a tab goes through showTab, which adds that
 * tab's fragment once under a tag made from its id and hides the rest; curTabId records the shown
 * tab for back handling. Unread marks are recomputed in refreshUnread on every resume and whenever
 * one of the subscribed event-bus events arrives. Event-bus registration happens in onCreate and
 * is undone in onDestroy.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.biz.BasePushMsgBiz;
import UCUX.APP.biz.SDBiz;
import UCUX.APP.biz.SubAppBiz;
import UCUX.APP.contact.ContactFragment;
import UCUX.APP.fragments.CircleFragment;
import UCUX.APP.fragments.DiscoverFragment;
import UCUX.APP.fragments.MsgFragment;
import UCUX.APP.fragments.UXFragment2;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.services.DailyService;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.OTHER.BasePushMsg;
import UXBL.DROID.UTILS.BLConst;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 首页: the bottom tabs switch the UX, contact, circle, message and discover fragments inside
 * realcontent, and each tab shows its unread mark.
 */
public class HomeActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "HomeActivity";
	/**
	 * Each id, as a string, is also the tag of its fragment.
	 */
	private static final int[] TAB_IDS = {R.id.tabUx, R.id.tabContact, R.id.tabCircle, R.id.tabMsg, R.id.tabDisc};

	private RadioGroup menuGroup;
	private TextView uxUnRead, contactUnRead, circleUnRead, msgUnRead, discUnRead;
	/**
	 * Starts at 0, which no resource id has, so the first showTab is never skipped.
	 */
	private int curTabId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_home);
			uxUnRead = (TextView) findViewById(R.id.uxUnRead);
			contactUnRead = (TextView) findViewById(R.id.contactUnRead);
			circleUnRead = (TextView) findViewById(R.id.circleUnRead);
			msgUnRead = (TextView) findViewById(R.id.msgUnRead);
			discUnRead = (TextView) findViewById(R.id.discUnRead);
			menuGroup = (RadioGroup) findViewById(R.id.menuGroup);
			menuGroup.setOnCheckedChangeListener(this);
			// Triggers onCheckedChanged, so the UX tab's fragment is created here.
			menuGroup.check(R.id.tabUx);
			AppUtil.registEventBus(this);
			DailyService.startDailyServiceTask(this);
		} catch (Exception e) {
			AppUtil.screenLoadError(this, TAG + "->onCreate:", e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUnread();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUtil.unregistEventBus(this);
	}

	@Override
	public String getPageId() {
		return TAG;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		showTab(checkedId);
	}

	/**
	 * Each tab's fragment is created once and tagged with its tab id; switching hides the others,
	 * so every tab keeps its state (also after the manager restores them).
	 */
	private void showTab(int tabId) {
		// RadioGroup.check() reports the change twice; the second would add the tab again.
		if (tabId == curTabId) return;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Walks all five tabs so that every other fragment present, including ones the manager
		// restored, is hidden in the same transaction.
		for (int id : TAB_IDS) {
			Fragment f = fm.findFragmentByTag(String.valueOf(id));
			if (id != tabId) {
				if (f != null) ft.hide(f);
			} else if (f == null) {
				// The tag is the tab id as text, such as String.valueOf(R.id.tabMsg);
				// onBackPressed finds the current tab by the same tag.
				ft.add(R.id.realcontent, newTabFragment(id), String.valueOf(id));
			} else {
				ft.show(f);
			}
		}
		ft.commit();
		// Set once the transaction is queued, so a repeat of this id is skipped from now on.
		curTabId = tabId;
	}

	private static Fragment newTabFragment(int tabId) {
		switch (tabId) {
			case R.id.tabContact:
				return new ContactFragment();
			case R.id.tabCircle:
				return new CircleFragment();
			case R.id.tabMsg:
				return new MsgFragment();
			case R.id.tabDisc:
				return new DiscoverFragment();
			default:
				// Any id outside the four cases, tabUx included, gets the UX fragment.
				return new UXFragment2();
		}
	}

	/**
	 * Back first steps back inside the contact tab; on the home level the app goes to the
	 * background instead of closing, so the login and chat stay alive.
	 */
	@Override
	public void onBackPressed() {
		Fragment f = getSupportFragmentManager().findFragmentByTag(String.valueOf(curTabId));
		// True from the contact fragment means it used the back press; any other tab, or false,
		// falls through to moving the task back.
		if (f instanceof ContactFragment && ((ContactFragment) f).onBackPressed()) {
			return;
		}
		moveTaskToBack(true);
	}

	@Subscriber(tag = "EVENT_UPDATE_SESSIONS")
	private void onSessionsChanged(int nouse) {
		refreshUnread();
	}

	@Subscriber(tag = "EVENT_UPDATE_SESSION")
	private void onSessionChanged(AppSD sd) {
		refreshUnread();
	}

	@Subscriber(tag = "EVENT_ADD_SESSION")
	private void onSessionAdded(AppSD sd) {
		refreshUnread();
	}

	@Subscriber(tag = "EVENT_NEW_FRIEND_NOTIFY")
	private void onNewFriendNotify(int nouse) {
		refreshUnread();
	}

	@Subscriber(tag = "EVENT_FBLOG_NEW_COMMENT")
	private void onNewComment(int nouse) {
		refreshUnread();
	}

	@Subscriber(tag = "EVENT_ROOM_MAIN_TOPIC_PUSH")
	private void onRoomMainTopic(int nouse) {
		refreshUnread();
	}

	@Subscriber(tag = "EVENT_UPDATE_FOUND_SUB_APP")
	private void onFoundAppChanged(int nouse) {
		refreshUnread();
	}

	/**
	 * Sessions give counts the way the session list shows them (tip type 0 only a dot); new
	 * friends, room topics and new found apps give a dot, pending circle comments their number.
	 */
	private void refreshUnread() {
		// A failure is only logged. Marks already set in this pass keep their new values and the
		// rest keep their old ones.
		try {
			showSessionUnread(uxUnRead, SDBiz.getUxAppSDs());
			showSessionUnread(msgUnRead, SDBiz.getMsgAppSDs());
			showUnread(contactUnRead, 0, BasePushMsgBiz.hasNewFriendNotifyMsg());
			// The circle tab shows the number of pending comment messages, plus a dot when
			// main-topic messages are pending. For example, 0 comments and 2 topics give an empty
			// but visible mark.
			showUnread(circleUnRead, count(BasePushMsgBiz.getFblogSendingCmmtPushMsgs()),
					count(BasePushMsgBiz.getFblogSendingMainTopicPushMsgs()) > 0);
			showUnread(discUnRead, 0, SubAppBiz.hasNewTipFoundSubApps());
		} catch (Exception e) {
			Log.e(TAG, "refreshUnread", e);
		}
	}

	private static int count(List<BasePushMsg> msgs) {
		return msgs == null ? 0 : msgs.size();
	}

	private void showSessionUnread(TextView view, List<AppSD> sds) {
		int cnt = 0;
		boolean dot = false;
		if (sds != null) {
			for (AppSD sd : sds) {
				UnreadManager.UnreadBean bean = UnreadManager.instance().getSessionBean(sd);
				// Sessions with nothing unread add neither a count nor a dot.
				if (bean.unreadCount <= 0) continue;
				// For example, sessions with counts 3 and 5 plus one TIP_POINT session give the
				// number 8, with the dot flag also set.
				if (bean.tipType == BLConst.TIP_POINT) dot = true;
				else cnt += bean.unreadCount;
			}
		}
		showUnread(view, cnt, dot);
	}

	/** A count shows as a number (at most 99), otherwise a dot shows as an empty mark. */
	private static void showUnread(TextView view, int cnt, boolean dot) {
		// 150 shows as 99; a dot-only mark has empty text but still becomes visible below.
		view.setText(cnt > 0 ? String.valueOf(Math.min(cnt, 99)) : "");
		view.setVisibility(cnt > 0 || dot ? View.VISIBLE : View.GONE);
	}
}
