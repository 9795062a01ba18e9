/*
 * Seeds every circle test with one room record and two follow records in the backend store, and
 * supplies the helpers that tests use to add topics, look records up and drive the app's screens.
 * A test logs in with openCircleTab or openRoom, acts through click, longPress, tap and answer,
 * and then checks the outcome with shown, row, stored or lastNotification. The wait helpers pass a
 * condition to waitFor, and most conditions call frame() themselves, so the paused main looper
 * advances between checks. Every record shares the store's one id counter, which is why lastId
 * only means something when read straight after the action being checked.
 */
package UCUX.APP.circle;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared setup of the circle tests: the circle "三年级二班" (ROOM, private, join by admin review) of
 * 张三 (1001, its creator) with 李四 (1002) following it, stored in the stand-in; and the steps the
 * tests take through the app's screens.
 */
abstract class CircleTestBase extends AppTest {

    /**
     * RoomID of the seeded room. TopicTest's push payload writes it out as 700, so the two must
     * change together.
     */
    static final long ROOM = 700;

    /** Each test starts with ROOM. */
    @Before
    public void addRoom() {
        JSONObject room = new JSONObject();
        room.put("RoomID", ROOM);
        room.put("No", "700");
        room.put("Name", "三年级二班");
        room.put("Desc", "家长群");
        room.put("Privacy", 1);
        room.put("FollowPolicy", 0);
        room.put("InvCode", "");
        room.put("Status", 1);
        // Admins holds a single entry, UID 1001 at Level 2. The tests rely on that user having the
        // admin menu (pin, feature, forbid) and 1002 lacking it.
        JSONArray admins = new JSONArray();
        JSONObject creator = new JSONObject();
        creator.put("UID", 1001);
        creator.put("Level", 2);
        admins.add(creator);
        room.put("Admins", admins);
        // The room is stored before its follow records, and every test starts with exactly one
        // follow record per user, which is what stored("FBlogFollows", "UID", 1002) finds.
        backend.store().<JSONObject>list("FBlogRooms").add(room);
        follow(ROOM, 1001);
        follow(ROOM, 1002);
    }

    /** The user follows the room in the stand-in. */
    void follow(long roomId, long uid) {
        JSONObject f = new JSONObject();
        // FollowID comes from the same counter as topics and comments, so creating a follow also
        // moves what lastId returns.
        f.put("FollowID", backend.store().nextId());
        f.put("RoomID", roomId);
        f.put("UID", uid);
        // Status 0 is the normal state; the forbid test expects the admin's action to change it to
        // 1, and refusedTopicGoesToDrafts sets 1 directly.
        f.put("Status", 0);
        backend.store().<JSONObject>list("FBlogFollows").add(f);
    }

    /** The UIDs following the room in the stand-in. */
    List<Long> followers(long roomId) {
        List<Long> uids = new ArrayList<>();
        // Scans every follow record of every room, keeping storage order and duplicates; returns
        // an empty list when the room has no followers.
        for (JSONObject f : backend.store().<JSONObject>list("FBlogFollows")) {
            if (f.getLongValue("RoomID") == roomId) {
                uids.add(f.getLongValue("UID"));
            }
        }
        return uids;
    }

    /** A topic (pid 0) or a floor under pid in ROOM, stored in the stand-in; returns its id. */
    long topic(long pid, long uid, String text) {
        JSONObject t = new JSONObject();
        // The id is taken before the record is stored, so lastId() right after this call returns
        // it.
        long id = backend.store().nextId();
        t.put("TopicID", id);
        t.put("RoomID", ROOM);
        t.put("PID", pid);
        t.put("UID", uid);
        // text is inserted into the JSON unescaped, so callers pass plain text with no quotes or
        // backslashes.
        t.put("Cont", "{\"Desc\":\"" + text + "\"}");
        t.put("CDate", new Date());
        t.put("RplDate", new Date());
        backend.store().<JSONObject>list("FBlogTopics").add(t);
        return id;
    }

    /** The first stored object of the stand-in's list with that value. */
    JSONObject stored(String list, String key, long value) {
        // Linear scan that returns the first match or null. getLongValue reads a missing key as 0,
        // so searching for value 0 also matches records without that key.
        for (JSONObject o : backend.store().<JSONObject>list(list)) {
            if (o.getLongValue(key) == value) {
                return o;
            }
        }
        return null;
    }

    /** The id the stand-in gave last. */
    long lastId() {
        // Relies on nextId issuing consecutive numbers. Call it right after the action that
        // created the record of interest, before anything else takes an id.
        return backend.store().nextId() - 1;
    }

    /** Logs in and opens the circle tab; returns its view. */
    View openCircleTab(String account) {
        // Every account uses the same password.
        login(account, "123456");
        home.findViewById(R.id.tabCircle).performClick();
        // Lets the fragment transaction of the tab switch run, because the fragment is looked up
        // by tag on the next line.
        settle();
        // The circle fragment is tagged with its tab's resource id as a string.
        return home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tabCircle)).getView();
    }

    /** Logs in, opens ROOM from the circle tab and waits for its topics. */
    CircleListActivity openRoom(String account) {
        View tab = openCircleTab(account);
        // The room list loads asynchronously, and row() only searches rows that exist, so the name
        // must be shown before the click.
        waitShown(tab, "三年级二班");
        click(row(tab, "三年级二班"));
        final CircleListActivity list = waitForActivity(CircleListActivity.class);
        // A non-null topTopics is the sign that the topic load has finished; the condition runs
        // frame() itself so that the load's posted callbacks can run.
        waitFor("the topics", new Callable<Boolean>() {
            public Boolean call() {
                frame();
                return list.topTopics != null;
            }
        });
        return list;
    }

    /** Opens ROOM's card from the head of its topic list. */
    RoomDetailActivity openRoomDetail(String account) {
        // img2TextRLot sits in the list's header and opens the room card.
        openRoom(account).findViewById(R.id.img2TextRLot).performClick();
        return waitForActivity(RoomDetailActivity.class);
    }

    /** Runs the service the app started last for a topic (TopicSendService). */
    static void runSendService() {
        // getNextStartedService consumes the queue oldest first. The loop discards other services
        // until it reaches a TopicSendService intent; if the queue empties first, it is null and
        // the call fails.
        Intent it;
        do {
            it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!TopicSendService.class.getName().equals(it.getComponent().getClassName()));
        // handleIntent runs the service's work synchronously on the test thread, so the send has
        // reached the backend by the time this returns.
        Robolectric.buildIntentService(TopicSendService.class, it).handleIntent();
    }

    /** The text of the app's last notification, or null; the app takes each away after 500 ms of the looper's clock. */
    static String lastNotification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Takes the last entry of the manager's notifications. String.valueOf turns missing text
        // into the string "null", so only an empty list gives null.
        return all.isEmpty() ? null : String.valueOf(all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Lets the main looper's clock run a frame, so that delayed posts and layout happen. */
    static void frame() {
        // One 20 ms step of the paused main looper. Callers repeat it inside wait conditions, so
        // delayed work needs as many steps as its delay divided by 20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Waits until the view (a list: scrolled to its end) shows that text. */
    static void waitShown(final View v, final String text) {
        waitFor("shown " + text, new Callable<Boolean>() {
            public Boolean call() {
                // A ListView only builds views for visible rows, so selecting the last row lays
                // out the end of the list, where new items appear.
                if (v instanceof ListView) {
                    ((ListView) v).setSelection(((ListView) v).getCount() - 1);
                }
                frame();
                return shown(v).contains(text);
            }
        });
    }

    /** Waits for the app to show that toast. */
    static void waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast is compared and the looper is not advanced here, so a
                // matching toast that a later one has replaced is never seen.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the latest dialog shows that text. */
    static void waitForDialog(final String text) {
        waitFor("dialog " + text, new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // getLatestDialog is null until a dialog has been created, and a dismissed dialog
                // stays the latest while it no longer shows, hence both checks.
                return d != null && d.isShowing() && shown(d.getWindow().getDecorView()).contains(text);
            }
        });
    }

    /** Taps the view of the latest dialog that shows that text. */
    static void tap(String text) {
        // Lets the dialog finish its layout before its views are searched.
        frame();
        // Unlike shown(), this needs an exact match of a whole TextView's text, such as a menu
        // item.
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, v);
        v.performClick();
    }

    /**
     * Depth-first in child order, returning the first hit; Button and other TextView subclasses
     * match as well.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    static void answer(Activity caller, Activity finished) {
        // Pairs the finished activity's result code and intent with the caller's next
        // started-for-result intent, as if the finished screen had returned.
        answer(caller, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Answers the screen the activity started last for a result (another app's or a picker). */
    static void answer(Activity caller, int resultCode, Intent data) {
        // Consumes the oldest unanswered for-result start, so answers must come in the order the
        // starts were made.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, resultCode, data);
    }

    /** The texts of the shown TextViews under the view, in order. */
    static String shown(View v) {
        StringBuilder sb = new StringBuilder();
        // A hidden or gone view gives "" and its children are not visited.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            // Each text is followed by '|', including empty ones. For example, a dialog with the
            // items 复制 and 取消 gives "复制|取消|", which tests compare exactly.
            sb.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The row (not a list header) under the view that shows that text. */
    static View row(View root, String text) {
        if (root instanceof AdapterView) {
            // Child 0 of a ListView is the row at firstVisiblePosition, so children before
            // headerCount − firstVisible are headers. With 1 header and no scrolling, child 0 is
            // skipped; once scrolled to position 3 the value is −2, and max(0, …) starts at child
            // 0.
            int from = root instanceof ListView ? ((ListView) root).getHeaderViewsCount() - ((ListView) root).getFirstVisiblePosition() : 0;
            for (int i = Math.max(0, from); i < ((ViewGroup) root).getChildCount(); i++) {
                if (shown(((ViewGroup) root).getChildAt(i)).contains(text)) {
                    return ((ViewGroup) root).getChildAt(i);
                }
            }
        }
        // Searches down through plain groups but never into an AdapterView's children, which the
        // loop above has already scanned. The first row in tree order wins.
        for (int i = 0; !(root instanceof AdapterView) && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View r = row(((ViewGroup) root).getChildAt(i), text);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** Clicks the list row as its list does. */
    static void click(View row) {
        // The row must be a direct child of a ListView. Its adapter position, headers included, is
        // the first visible position plus its child index; the id is passed as 0.
        ListView lv = (ListView) row.getParent();
        lv.performItemClick(row, lv.getFirstVisiblePosition() + lv.indexOfChild(row), 0);
    }

    /** Long-presses the row of the list that shows the text. */
    static void longPress(ListView lv, String text) {
        View row = row(lv, text);
        // Calls the listener directly with the same position rule as click(). A row that is not
        // found or a list with no listener fails here; the frame lets the menu dialog appear.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row, lv.getFirstVisiblePosition() + lv.indexOfChild(row), 0);
        frame();
    }
}
