/*
 * Drives the home screen's session lists end to end under Robolectric. Each test logs in, has the
 * backend create or change sessions through ChatTest.asUser calls made as other users, and pushes
 * IM messages with ChatTest.receive. It then polls a session list until the expected line appears.
 * The UX tab's list is reached through the fragment tagged with that tab's id: a
 * PullToRefreshListView wraps a ListView, whose HeaderViewListAdapter wraps the SessionAdapter, so
 * a list position is an adapter index plus the header count. The instance helpers rely on the
 * inherited home activity that login leaves on screen.
 */
package UCUX.APP.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.activitys.MineActivity;
import UCUX.APP.activitys.UXchatActivity;
import UCUX.APP.adapters.SessionAdapter;
import UCUX.APP.biz.PMBiz;
import UCUX.APP.hxchat.ChatTest;
import UXBL.DROID.MODEL.INFO.AppSD;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.supluo.refreshswip.RefreshListView;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SessionListTest extends AppTest {

    /**
     * One message from user 1002 in a private session should give a line titled with the partner's
     * name, the text as its description and an unread count of 1, plus the same count on the UX
     * tab badge and a system notification with the text. The last two lines only check that the
     * mine button starts MineActivity.
     */
    @Test
    public void incomingMessageCreatesSessionWithUnreadCountAndNotice() throws Exception {
        login("13800000001", "123456");
        // The Data of the answer holds a PMSession whose PMSID is the BID of the line to wait for.
        long pmsid = ChatTest.asUser(backend, 1002, "/PM/GetPrvtPMSByUser?targetUID=1001").getJSONObject("PMSession").getLongValue("PMSID");
        ChatTest.receive(1002, pmsid, "你好");
        AppSD sd = waitForLine(uxAdapter(), pmsid);
        assertEquals("李四", sd.getTitle());
        assertEquals("你好", sd.getDesc());
        assertEquals(1, sd.getUnreadCnt());
        assertEquals("1", ((TextView) home.findViewById(R.id.uxUnRead)).getText().toString());
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the first posted notification, so this assumes no earlier notification was posted
        // in the test.
        assertEquals("你好", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        home.findViewById(R.id.img_mine).performClick();
        waitForStart(MineActivity.class);
    }

    /** A count for each unread message; a muted session only adds a dot; opening the chat reads it. */
    @Test
    public void unreadCountsRiseWithEachMessageAndClearWhenTheChatIsRead() throws Exception {
        login("13800000001", "123456");
        final long talk = ChatTest.asUser(backend, 1002, "/PM/GetPrvtPMSByUser?targetUID=1001").getJSONObject("PMSession").getLongValue("PMSID");
        final long muted = ChatTest.asUser(backend, 1003, "/PM/GetPrvtPMSByUser?targetUID=1001").getJSONObject("PMSession").getLongValue("PMSID");
        // A one-space body makes asUser send a POST, because it posts whenever the body is
        // non-null. The server reads its arguments from the query string.
        ChatTest.asUser(backend, 1001, "/PM/SetPMSNoDisturb?pmsID=" + muted + "&noDisturb=true", " ");
        ChatTest.receive(1002, talk, "你好");
        ChatTest.receive(1003, muted, "开会");
        // Waiting for the muted line first means both earlier messages were handled before the
        // second one to talk arrives. The badge then reaches "2" only from talk's two messages,
        // since the muted session adds no count.
        waitForLine(uxAdapter(), muted);
        ChatTest.receive(1002, talk, "在吗");
        final TextView tab = (TextView) home.findViewById(R.id.uxUnRead);
        waitFor("two unread", new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(tab.getText().toString());
            }
        });
        AppSD line = waitForLine(uxAdapter(), talk);
        assertEquals("在吗", line.getDesc());
        assertEquals(0, waitForLine(uxAdapter(), muted).getTipLevel());

        ChatTest.clickLine(home, talk);
        waitForActivity(UXchatActivity.class);
        // The condition polls waitForLine inside another waitFor. The badge must end up with empty
        // text, and the next assertion checks that it is still visible rather than hidden.
        waitFor("read", new Callable<Boolean>() {
            public Boolean call() {
                return waitForLine(uxAdapter(), talk).getUnreadCnt() == 0 && tab.getText().length() == 0;
            }
        });
        assertEquals(View.VISIBLE, tab.getVisibility());
    }

    @Test
    public void sessionIsPinnedAndDeletedFromItsLongPressSheet() throws Exception {
        login("13800000002", "123456");
        long first = ChatTest.asUser(backend, 1001, "/PM/GetPrvtPMSByUser?targetUID=1002").getJSONObject("PMSession").getLongValue("PMSID");
        long second = ChatTest.asUser(backend, 1003, "/PM/GetPrvtPMSByUser?targetUID=1002").getJSONObject("PMSession").getLongValue("PMSID");
        ChatTest.receive(1001, first, "你好");
        ChatTest.receive(1003, second, "在吗");
        SessionAdapter adapter = uxAdapter();
        waitForLine(adapter, first);
        // Pins the line that arrived second, so that moving it to index 0 is an observable change.
        AppSD pinned = waitForLine(adapter, second);

        // The sheet items are found by exact text through clickText, so these strings must match
        // the sheet's labels.
        longPress(pinned, "置顶");
        assertEquals(pinned, adapter.getItem(0));
        // Pinning is persisted as a positive SNO on the stored AppSD.
        assertTrue(PMBiz.getAppSD(second).getSNO() > 0);

        AppSD deleted = waitForLine(adapter, first);
        longPress(deleted, "删除");
        assertFalse(adapter.getDatas().contains(deleted));
        // Deleting must drop both the stored AppSD and the cached session result for that PMSID,
        // not only the adapter row.
        assertNull(PMBiz.getAppSD(first));
        assertNull(PMBiz.getPMSessionResultByPMSID(first));
    }

    @Test
    public void messageTabListsTheAccountsTheSystemFollows() throws Exception {
        login("13800000001", "123456");
        // Opens the chat with account 5000001 directly from an intent carrying MPAccountID as a
        // long. Tapping its first menu loads one answer, and only after that should the message
        // tab list the account.
        ActivityController<UXchatActivity> chat = Robolectric.buildActivity(UXchatActivity.class,
                new Intent(home, UXchatActivity.class).putExtra("MPAccountID", 5000001L)).setup();
        final ViewGroup menus = (ViewGroup) chat.get().findViewById(R.id.ll_menu_item);
        waitFor("account menus", new Callable<Boolean>() {
            public Boolean call() {
                return menus.getChildCount() > 0;
            }
        });
        menus.getChildAt(0).performClick();
        final ListView messages = (ListView) chat.get().findViewById(R.id.list);
        waitFor("menu answer", new Callable<Boolean>() {
            public Boolean call() {
                return messages.getAdapter().getCount() == 1;
            }
        });
        // Takes the chat through pause, stop and destroy before the home tab is switched, so its
        // lifecycle has finished.
        chat.pause().stop().destroy();

        ((RadioButton) home.findViewById(R.id.tabMsg)).setChecked(true);
        // Idling the main looper runs the fragment transaction started by checking the tab, so
        // that findFragmentByTag finds the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tabMsg));
        // The message tab uses a RefreshListView whose adapter is the SessionAdapter itself. There
        // is no HeaderViewListAdapter to unwrap, unlike the UX tab.
        ListView list = ((RefreshListView) f.getView().findViewById(R.id.mListV)).getRefreshableView();
        AppSD sd = waitForLine((SessionAdapter) list.getAdapter(), 5000001);
        assertEquals("优信服务", sd.getTitle());
        assertEquals("有问题请直接留言，客服会尽快回复", sd.getDesc());
    }

    @Test
    public void pullingTheListFetchesWhatChangedOnTheServer() throws Exception {
        login("13800000001", "123456");
        JSONObject group = ChatTest.asUser(backend, 1002, "/PM/CreateGrpPMS",
                "{\"Type\":1,\"MaxUserCnt\":200,\"PMSMembers\":[{\"UID\":1001},{\"UID\":1002}]}").getJSONObject("PMSession");
        final long pmsid = group.getLongValue("PMSID");
        // The group's ExtTargetID is the IM group id. Passing it makes receive mark the message as
        // a group chat.
        ChatTest.receive(1002, pmsid, group.getString("ExtTargetID"), "大家好");
        waitForLine(uxAdapter(), pmsid);
        // The new name is changed only on the server. It is URL-encoded as UTF-8 because it
        // travels in the query string.
        ChatTest.asUser(backend, 1002, "/PM/ModifyGrpPMSName?pmsID=" + pmsid + "&name=" + URLEncoder.encode("家委会", "UTF-8"), " ");

        // Touches go to the PullToRefreshListView, which is the parent of the inner ListView.
        PullToRefreshListView pull = (PullToRefreshListView) uxList().getParent();
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y=10 and up at y=400 after 300 ms, a 390-pixel downward drag
        // with no ACTION_MOVE events in between.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 400, 0));
        waitFor("renamed line", new Callable<Boolean>() {
            public Boolean call() {
                return "家委会".equals(waitForLine(uxAdapter(), pmsid).getTitle());
            }
        });
    }

    /** Long-presses the session's line in the UX tab and taps the item of the sheet that opens. */
    private void longPress(AppSD sd, String item) {
        ListView list = uxList();
        // Position is the data index plus the header count: index 1 with one header gives position
        // 2. A missing line gives indexOf -1, so the position falls back to the header count minus
        // one.
        int pos = uxAdapter().getDatas().indexOf(sd) + list.getHeaderViewsCount();
        // Calls the long-click listener directly with a null view and id 0, instead of simulating
        // a touch.
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos, 0);
        // Idling lets the sheet dialog show before ShadowDialog.getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        // Idles again so whatever the item click posted runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search from v for the first TextView whose text equals the given text. It
     * returns that view's performClick result, or false when nothing matches. A matching view's
     * children are never searched.
     */
    static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        // The instanceof test sits in the loop condition, so a plain View runs zero rounds.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the list shows the session of that PMSID (or account id), and returns it. */
    static AppSD waitForLine(final SessionAdapter adapter, final long bid) {
        // A one-element array lets the anonymous Callable hand back the match, since captured
        // locals must be final.
        final AppSD[] found = new AppSD[1];
        waitFor("session line " + bid, new Callable<Boolean>() {
            public Boolean call() {
                // Scans every item and keeps the last match, so with duplicate BIDs the last one
                // wins. found[0] is never reset, so once a match is seen, later polls stay true.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (((AppSD) adapter.getItem(i)).getBID() == bid) {
                        found[0] = (AppSD) adapter.getItem(i);
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The adapter of the UX tab's session list. */
    private SessionAdapter uxAdapter() {
        // The UX list has header views, so its adapter is a HeaderViewListAdapter and the
        // SessionAdapter must be unwrapped.
        return (SessionAdapter) ((HeaderViewListAdapter) uxList().getAdapter()).getWrappedAdapter();
    }

    private ListView uxList() {
        // Home fragments are tagged with the string form of their tab's radio button id.
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tabUx));
        return ((PullToRefreshListView) f.getView().findViewById(R.id.mListV)).getRefreshableView();
    }
}
