/*
 * Drives the subscription-account screens through Robolectric against the test backend, whose
 * follow rows are plain JSON objects in its "MPFollows" list. Each test logs in as user 1001,
 * opens a screen the way the app does, waits for the asynchronous loads to land, and then checks
 * both the views and the backend rows. The helpers find the account list of a screen, join its
 * account names with single spaces for one-line asserts, and look up the follow row of a user and
 * account.
 */
package UCUX.APP.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.contact.addmanager.JoinMPActivity;
import UCUX.APP.contact.addmanager.MPSearchActivity;
import UCUX.APP.entity.ContactLocalModel;
import UCUX.APP.biz.MPBiz;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.views.widgets.SearchView;
import UXBL.DROID.MODEL.RELATION.MPAccount;
import android.widget.CompoundButton;
import org.robolectric.shadows.ShadowDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The subscription accounts. */
public class SubscriptionTest extends AppTest {

    /** My accounts from the contacts tab, a tag's accounts, following one adds it to my list. */
    @Test
    public void followFromCategoryAddsAccountToMyList() {
        login("13800000001", "123456");
        // The controller is kept so the same screen can be paused and resumed at the end, which
        // makes it show the list again after the follow.
        ActivityController<MPSubscriptionList> mine = openMyAccounts();
        assertEquals("优信服务", names(((PullToRefreshListView) mine.get().findViewById(R.id.listView)).getRefreshableView()));
        // The right image button of my accounts leads to the join screen with its tags.
        mine.get().findViewById(R.id.right_imgbtn).performClick();
        JoinMPActivity join = waitForActivity(JoinMPActivity.class);
        // accounts waits until the tag's list shows 实验小学 in row 0, so the click on position 0
        // below opens exactly that account.
        ListView tagList = accounts(join, "实验小学");
        tagList.performItemClick(null, 0, 0);
        SubscriptionAttributeActivity attr = waitForActivity(SubscriptionAttributeActivity.class);
        assertEquals("实验小学", ((TextView) attr.findViewById(R.id.tv_subscri_name)).getText().toString());
        attr.findViewById(R.id.init_attention).performClick();
        // Following moves on to the chat screen; waiting for it to start means the follow has been
        // answered before the backend row is read.
        waitForStart(UXchatActivity.class);
        // follow returns null when no row matches, so a missing row fails here with a
        // NullPointerException rather than an assertion message.
        assertEquals(1, follow(1001, 5000002).getIntValue("FollowST"));
        // Pausing and resuming the list screen makes it show its accounts again, so the new follow
        // must now appear ahead of the one seen at the start.
        mine.pause().resume();
        assertEquals("实验小学 优信服务", names(((PullToRefreshListView) mine.get().findViewById(R.id.listView)).getRefreshableView()));
    }

    /** The search of the account screen finds accounts by name or pinyin. */
    @Test
    public void searchFindsAccountsByPinyin() {
        login("13800000001", "123456");
        // The join screen is opened directly here, not through my accounts.
        IntentUtil.runActivity(home, JoinMPActivity.class);
        JoinMPActivity join = waitForActivity(JoinMPActivity.class);
        SearchView search = (SearchView) join.findViewById(R.id.search_view);
        // The query is pinyin, while the expected match has a Chinese name; the result screen's
        // title repeats the query, not the match.
        search.setText("jiaoyu");
        search.getButton().performClick();
        MPSearchActivity found = waitForActivity(MPSearchActivity.class);
        assertEquals("jiaoyu", ((TextView) found.findViewById(R.id.appTitle)).getText().toString());
        assertEquals("成都教育", names(accounts(found, "成都教育")));
    }

    /** On a followed account's profile the receive switch is stored; unfollowing drops it from my accounts. */
    @Test
    public void settingsAndUnfollow() {
        // The follow row is seeded before login, so account 5000002 is already followed when the
        // profile opens.
        JSONObject f = new JSONObject();
        f.put("UID", 1001);
        f.put("AccountID", 5000002);
        f.put("FollowST", 1);
        // The same object f is read again after the clicks, so these asserts rely on the backend
        // updating this row in place rather than replacing it.
        backend.store().list("MPFollows").add(f);
        login("13800000001", "123456");
        IntentUtil.runSubscriAttribute(home, 5000002, null);
        SubscriptionAttributeActivity attr = waitForActivity(SubscriptionAttributeActivity.class);
        // A followed account hides the follow button.
        assertEquals(View.GONE, attr.findViewById(R.id.init_attention).getVisibility());
        CompoundButton receive = (CompoundButton) attr.findViewById(R.id.sb_receiver_message);
        assertTrue(receive.isChecked());
        receive.performClick();
        // The toast proves the switch click was handled before the row is checked.
        waitForToast("不接收消息");
        assertEquals(false, f.getBooleanValue("RvMsg"));
        attr.findViewById(R.id.cancel_subscription).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The wait polls the app's own account lookup, not the backend, so it ends only once the
        // app has dropped the account too.
        waitFor("unfollowed", new Callable<Boolean>() {
            public Boolean call() {
                return MPBiz.getMpAccount(5000002) == null;
            }
        });
        // Unfollowing keeps the row and sets FollowST to 0, which is why f is still the row to
        // read.
        assertEquals(0, f.getIntValue("FollowST"));
        assertEquals(View.VISIBLE, attr.findViewById(R.id.init_attention).getVisibility());
        // Account 5000001 has no follow row seeded in this test, so its profile must not offer the
        // unfollow button.
        IntentUtil.runSubscriAttribute(home, 5000001, null);
        assertEquals(View.GONE, waitForActivity(SubscriptionAttributeActivity.class).findViewById(R.id.cancel_subscription).getVisibility());
    }

    /**
     * Polls until the latest toast reads exactly text; equals is called on text, so a null
     * toastText only means "not yet".
     */
    private static void waitForToast(final String text) {
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(toastText());
            }
        });
    }

    /** Opens my accounts as the contacts tab's "订阅号" entry does. */
    private ActivityController<MPSubscriptionList> openMyAccounts() {
        // Idling the main looper after the tab click lets the contacts fragment build its list
        // before it is read.
        home.findViewById(R.id.tabContact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The contacts list is the first child of the list_view container.
        ListView list = (ListView) ((ViewGroup) home.findViewById(R.id.list_view)).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // The entry is found by primary key 3, not by its label; the loop does not stop, so
            // every item with that key is clicked.
            if (item instanceof ContactLocalModel && ((ContactLocalModel) item).getPrimaryKey() == 3L) {
                list.performItemClick(null, i, 0);
            }
        }
        // waitForStart yields the intent the app started; Robolectric does not launch it, so the
        // screen is built from that intent and taken through create, start and resume here.
        return Robolectric.buildActivity(MPSubscriptionList.class, waitForStart(MPSubscriptionList.class)).setup();
    }

    /** The account list of the shown fragment (made once the tags have come), once it lists that account first. */
    private static ListView accounts(final android.app.Activity a, final String first) {
        // Polls until the list view exists, has an adapter with rows, and row 0 is named first;
        // the view is absent until the fragment has been made.
        waitFor(first + " listed", new Callable<Boolean>() {
            public Boolean call() {
                PullToRefreshListView view = (PullToRefreshListView) a.findViewById(R.id.list_view);
                ListAdapter rows = view == null ? null : view.getRefreshableView().getAdapter();
                return rows != null && rows.getCount() > 0 && first.equals(((MPAccount) rows.getItem(0)).getName());
            }
        });
        return ((PullToRefreshListView) a.findViewById(R.id.list_view)).getRefreshableView();
    }

    /**
     * Joins the names in adapter order with one space between them, e.g. two rows give "实验小学
     * 优信服务"; with no adapter or no rows the result is the empty string.
     */
    private static String names(ListView list) {
        ListAdapter ad = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            sb.append(sb.length() > 0 ? " " : "").append(((MPAccount) ad.getItem(i)).getName());
        }
        return sb.toString();
    }

    /** The stand-in's follow row of the user and account. */
    private JSONObject follow(long uid, long id) {
        // A linear scan that returns the first row matching both IDs.
        for (JSONObject f : backend.store().<JSONObject>list("MPFollows")) {
            if (f.getLongValue("UID") == uid && f.getLongValue("AccountID") == id) {
                return f;
            }
        }
        return null;
    }
}
