/*
 * Drives the contacts tab and the contact card through Robolectric against an in-process backend
 * whose store the tests seed beforehand and inspect afterwards. Each test logs in through the
 * AppTest helpers, taps views as a user would, and uses waitFor to poll until the asynchronous
 * server answer shows. Rendered state is flattened into strings by shown, names and headers, which
 * either walk a view tree or unwrap a list's adapters down to the ContactAdapter, so assertions
 * compare "||"-joined texts. Store seeding with addUser, befriend or topic happens before the
 * screen under test loads, because the app reads that data when it fetches.
 */
package UCUX.APP.contact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.activitys.ConversationGroupListActivity;
import UCUX.APP.activitys.MPSubscriptionList;
import UCUX.APP.activitys.RequestExtraActivity;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.RELATION.Member;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import self.lucio.component.ui.widgets.IndexBarView;

/** The contacts tab and the person card. */
public class ContactsTest extends AppTest {

    /** Organisation, its groups, a group's members; a manager removes a member. */
    @Test
    public void contactsTabBrowsesOrganisationAndRemovesMember() {
        // Account 13800000001 is user 1001, 张三, which is why the store checks below use uid 1001.
        final ContactFragment tab = openContacts("13800000001");
        // mListView is the sticky-header wrapper; list() takes the ListView that is its first
        // child.
        ListView organ = list(tab.fragmentManager.organFragment.mListView);
        // names reads getMainName from the adapter's data rather than from the rendered rows, so
        // rows that are off screen still count.
        assertEquals("新好友||群聊||订阅号||实验小学||篮球兴趣群", names(organ));
        // Fixed entries start activities instead of changing fragments; nextStarted consumes one
        // queued intent, so each click is paired with exactly one check.
        click(organ, "群聊");
        assertEquals(ConversationGroupListActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(organ, "订阅号");
        assertEquals(MPSubscriptionList.class.getName(), nextStarted().getComponent().getClassName());
        click(organ, "实验小学");
        // Opening an organisation swaps in groupFragment asynchronously, so the test polls until
        // it exists and is visible before reading its list.
        waitFor("the groups", new Callable<Boolean>() {
            public Boolean call() {
                return tab.fragmentManager.groupFragment != null && tab.fragmentManager.groupFragment.isVisible();
            }
        });
        assertEquals("一年级1班||语文教研组", names(list(tab.fragmentManager.groupFragment.mListView)));
        click(list(tab.fragmentManager.groupFragment.mListView), "一年级1班");
        waitFor("the members", new Callable<Boolean>() {
            public Boolean call() {
                return tab.fragmentManager.persionFragment != null && tab.fragmentManager.persionFragment.isVisible();
            }
        });
        final PersionFragment persons = tab.fragmentManager.persionFragment;
        final ListView members = list(persons.mListView);
        assertEquals("张三", names(members));
        // menuGroup holds the role tabs with their member counts, in the order 老师, 家长, 学生; shown
        // keeps only the visible, non-empty texts.
        assertEquals("老师(1)||家长(1)||学生(0)", shown(persons.menuGroup));
        // Child 1 is the 家长 tab, which filters the same list down to 王小五.
        persons.menuGroup.getChildAt(1).performClick();
        assertEquals("王小五", names(members));
        // a long press offers removal; the dialog's right button ("确定") removes
        members.getOnItemLongClickListener().onItemLongClick(members, null, position(members, "王小五"), 0);
        assertEquals("确定删除成员'王小五'？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        waitFor("the removal", new Callable<Boolean>() {
            public Boolean call() {
                // The 家长 filter held only 王小五, so an empty name string means the row is gone.
                return "".equals(names(members));
            }
        });
        assertEquals("删除成功。", toastText());
        // MID 3003 is 王小五's member id; the removal must also reach the server store, not only the
        // list.
        for (Object m : backend.store().list("Members")) {
            assertFalse(((JSONObject) m).getLongValue("MID") == 3003);
        }
    }

    /**
     * The first level lists the fixed entries, then the organisations, then the friends by
     * their pinyin (a remark shows instead of the name but does not move the friend); each run of
     * one first letter is a section, whose letter is on the index bar and heads its rows.
     */
    @Test
    public void contactListSortsAndIndexesByPinyin() throws Exception {
        // 赵六 is added with pinyin ZHAOLIU, so he sorts under Z even though his remark 老赵 is what
        // shows.
        addUser(1101, "赵六", "ZHAOLIU");
        addUser(1102, "安七", "ANQI");
        // User 1002, 李四, gets pinyin LISI so that he lands in section L.
        backend.store().user(1002).put("PY", "LISI");
        befriend(1001, 1101);
        befriend(1001, 1002);
        befriend(1001, 1102);
        friendRow(1001, 1101).put("Remark", "老赵");
        ContactFragment tab = openContacts("13800000001");
        OrganFragment organ = tab.fragmentManager.organFragment;
        ListView list = list(organ.mListView);
        // 老赵 stays last, under Z from 赵六's pinyin, even though the remark is shown in place of the
        // name.
        assertEquals("新好友||群聊||订阅号||实验小学||篮球兴趣群||安七||李四||老赵", names(list));
        // The first two sections are the fixed entries (" ") and the organisations ("组"); the
        // friend letters come after them.
        assertArrayEquals(new String[]{" ", "组", "A", "L", "Z"}, organ.adapter.getmSectionLetters());
        // mListItems is private to IndexBarView, so reflection reads the letters the bar was
        // given.
        Field items = IndexBarView.class.getDeclaredField("mListItems");
        items.setAccessible(true);
        assertEquals(Arrays.asList(" ", "组", "A", "L", "Z"), items.get(organ.indexBar));
        // Section 3 is "L"; counting rows 新好友 0, 群聊 1, 订阅号 2, 实验小学 3, 篮球兴趣群 4, 安七 5, 李四 6 gives
        // position 6.
        assertEquals(6, organ.adapter.getPositionForSection(3));
        // Only the first row of each section shows a header; the organisation header reads 组织机构
        // while its index letter is 组.
        assertEquals("[ ]|||[组织机构]||[A]|[L]|[Z]", headers(list));
        click(list, "老赵");
        // The card is started with a DetailScanBean in EXTRA_DATA whose type marks it as a
        // friend's card.
        ContactDetailUtil.DetailScanBean bean = (ContactDetailUtil.DetailScanBean) nextStarted().getSerializableExtra("EXTRA_DATA");
        assertEquals(ContactDetailUtil.DetailScanType.USERFRIEND, bean.scanType);
        assertEquals(1101, bean.UID);
    }

    /** A member's card (no friend yet) asks to add the friend with a remark and a message. */
    @Test
    public void memberCardSendsFriendRequest() {
        login("13800000001", "123456");
        // Opens the card for member 3003 (user 1003, 王小五) of group 2002, as the logged-in 张三.
        ContactDetailUtil.runMemberDetailActy(home, 2002, 1003, 3003);
        final ContactDetailBaseActivity card = waitForActivity(ContactDetailBaseActivity.class);
        waitFor("the card", new Callable<Boolean>() {
            public Boolean call() {
                // The buttons appear only after the card has loaded the relation; 加好友 means the
                // two users are not friends.
                return shown(card.findViewById(R.id.lot_btn_container)).equals("发私信||加好友");
            }
        });
        assertEquals("王小五", ((TextView) card.findViewById(R.id.head_name_text)).getText().toString());
        card.findViewById(R.id.lot_right).performClick();
        Intent asked = shadowOf(card).getNextStartedActivityForResult().intent;
        // Robolectric does not launch activities started for result, so the test builds
        // RequestExtraActivity from the intent and later hands its result back by hand.
        RequestExtraActivity extra = Robolectric.buildActivity(RequestExtraActivity.class, asked).setup().get();
        // The message is prefilled with 我是 followed by the sender's name.
        assertEquals("我是张三", ((TextView) extra.findViewById(R.id.cet_msg)).getText().toString());
        ((TextView) extra.findViewById(R.id.cet_msg)).setText("我是一年级1班的张老师");
        extra.findViewById(R.id.headRightTxt).performClick();
        shadowOf(card).receiveResult(asked, Activity.RESULT_OK, shadowOf(extra).getResultIntent());
        waitFor("the request", new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one request row is expected, so a repeated send would time out this
                // wait.
                return backend.store().list("FriendRequests").size() == 1;
            }
        });
        JSONObject request = (JSONObject) backend.store().list("FriendRequests").get(0);
        assertEquals(1003, request.getLongValue("ToUID"));
        assertEquals(1001, request.getLongValue("FUID"));
        assertEquals("我是一年级1班的张老师", request.getString("Msg"));
        // With no remark typed, the request carries the member's name as the remark.
        assertEquals("王小五", request.getString("Remark"));
    }

    /** A friend's card sets the remark, blacklists the friend and deletes the friendship. */
    @Test
    public void friendCardSetsRemarkBlacklistsAndDeletes() {
        // The friendship is seeded before login so that the friend list fetched at login already
        // contains it.
        befriend(1001, 1002);
        login("13800000001", "123456");
        ContactDetailUtil.runUserDetailActy(home, 1002);
        final ContactDetailBaseActivity card = waitForActivity(ContactDetailBaseActivity.class);
        waitForAnswers(); // as a user sees: the card has refreshed the friend from the server
        card.findViewById(R.id.modify_layout).performClick();
        // The remark editor is not built; the test answers it directly with EXTRA_STRING as its
        // result.
        Intent remark = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals("修改备注名", remark.getStringExtra("EXTRA_TITLE"));
        shadowOf(card).receiveResult(remark, Activity.RESULT_OK, new Intent().putExtra("EXTRA_STRING", "老李"));
        waitFor("the remark", new Callable<Boolean>() {
            public Boolean call() {
                return "老李".equals(((TextView) card.findViewById(R.id.head_name_text)).getText().toString());
            }
        });
        // Only the 1001→1002 row carries the remark; the reverse row is 李四's own.
        assertEquals("老李", friendRow(1001, 1002).getString("Remark"));

        // moreMenu reads every visible text of the menu dialog, including its cancel entry.
        assertEquals("删除好友||加入黑名单||取消", moreMenu(card));
        tapMenu("加入黑名单");
        waitFor("the blacklist", new Callable<Boolean>() {
            public Boolean call() {
                return "已把该用户拉入黑名单。".equals(toastText());
            }
        });
        // The blacklist row names the blocked user in FUID.
        assertEquals(1002, ((JSONObject) backend.store().list("Blacklist").get(0)).getLongValue("FUID"));
        // Once the user is blacklisted, the same menu slot toggles to 移出黑名单.
        assertEquals("删除好友||移出黑名单||取消", moreMenu(card));
        tapMenu("删除好友");
        waitFor("the deletion", new Callable<Boolean>() {
            public Boolean call() {
                // Deleting the friend turns the buttons back into the stranger's pair.
                return shown(card.findViewById(R.id.lot_btn_container)).equals("发私信||加好友");
            }
        });
        assertEquals("已删除好友", toastText());
        // Deletion removes both directed rows that befriend created.
        assertEquals(null, friendRow(1001, 1002));
        assertEquals(null, friendRow(1002, 1001));
    }

    /**
     * What a card offers: to a friend chat and call, to a stranger chat and adding, to a member
     * without an account an SMS invitation, to oneself nothing; the phone shows to friends only.
     */
    @Test
    public void cardOffersActionsByRelation() {
        befriend(1001, 1002);
        login("13800000001", "123456");
        // The format is buttons|phone|more|modify; a friend gets chat and call, his number shown,
        // the more menu and the remark row.
        assertEquals("发私信||打电话|13800000002|more|modify", card(1002, 0, 0));
        // A stranger's number is masked, and there is no modify row.
        assertEquals("发私信||加好友|***********|more|", card(1003, 0, 0));
        // uid 0 is a member of group 2003 without an account: only the SMS invitation, the number,
        // and the edit row.
        assertEquals("短信邀请|13800000002||modify", card(0, 2003, 3005));
        // One's own card has no buttons and a masked number.
        assertEquals("|***********||", card(1001, 0, 0));
    }

    /** A manager changes a member's title from the card; the server keeps it. */
    @Test
    public void managerEditsMemberTitle() {
        login("13800000001", "123456");
        ContactDetailUtil.runMemberDetailActy(home, 2002, 1003, 3003);
        final ContactDetailBaseActivity card = waitForActivity(ContactDetailBaseActivity.class);
        waitFor("the card", new Callable<Boolean>() {
            public Boolean call() {
                // The edit row shows only after the card has loaded the member, so clicking it
                // earlier would do nothing.
                return card.findViewById(R.id.modify_layout).isShown();
            }
        });
        card.findViewById(R.id.modify_layout).performClick();
        Intent it = shadowOf(card).getNextStartedActivityForResult().intent;
        ContactDetailModifyActivity modify = Robolectric.buildActivity(ContactDetailModifyActivity.class, it).setup().get();
        // Reading android.R.id.content collects the title bar texts followed by the field labels
        // and values.
        assertEquals("返回||修改资料||完成||成员名称||王小五||称谓||爸爸", shown(modify.findViewById(android.R.id.content)));
        ((TextView) modify.findViewById(R.id.cet_duty)).setText("舅舅");
        // headRightTxt is the 完成 button, which sends the change to the server.
        modify.findViewById(R.id.headRightTxt).performClick();
        waitFor("the change", new Callable<Boolean>() {
            public Boolean call() {
                return "修改成功".equals(dialogText());
            }
        });
        // Closing the success dialog is what sets the result intent, whose EXTRA_DATA holds the
        // edited Member as JSON.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals("舅舅", JSON.parseObject(shadowOf(modify).getResultIntent().getStringExtra("EXTRA_DATA"), Member.class).getGTitle());
        // Only the row with MID 3003 is checked; the other members are left as they were.
        for (Object m : backend.store().list("Members")) {
            if (((JSONObject) m).getLongValue("MID") == 3003) {
                assertEquals("舅舅", ((JSONObject) m).getString("GTitle"));
            }
        }
    }

    /** The card shows a user's latest topic; "more" lists all the user's topics, newest first. */
    @Test
    public void cardListsUsersTopics() {
        JSONObject f = new JSONObject();
        // The follow row ties user 1003 to room 501, the room the topics below are posted in.
        f.put("FollowID", backend.store().nextId());
        f.put("RoomID", 501);
        f.put("UID", 1003);
        backend.store().<JSONObject>list("FBlogFollows").add(f);
        // The dates are epoch milliseconds: 2000 is 1003's newest topic, and 3000 belongs to
        // another user and must not appear.
        topic(1003, "周末去博物馆", 1000);
        topic(1003, "孩子的第一次演讲", 2000);
        topic(1002, "别人的话题", 3000);
        login("13800000001", "123456");
        ContactDetailUtil.runUserDetailActy(home, 1003);
        final ContactDetailBaseActivity card = waitForActivity(ContactDetailBaseActivity.class);
        waitFor("the topics", new Callable<Boolean>() {
            public Boolean call() {
                return card.findViewById(R.id.layout_circle_ext).isShown();
            }
        });
        // The card's preview shows the latest topic, the one dated 2000.
        assertTrue(shown(card.findViewById(R.id.topic_container_layout)).contains("孩子的第一次演讲"));
        assertEquals(1, ((ViewGroup) card.findViewById(R.id.circle_container_layout)).getChildCount());
        card.findViewById(R.id.header_ht_text).performClick();
        final ContactTopicListActivity topics = waitForActivity(ContactTopicListActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the list loads after 300 ms
        waitFor("the topic list", new Callable<Boolean>() {
            public Boolean call() {
                // Only 1003's two topics count; the third, by 1002, is filtered out.
                return topics.mAdapter.getCount() == 2;
            }
        });
        String text = shown(topics.findViewById(R.id.list_view));
        // The text is passed as the message so a failure shows the whole list; a smaller index
        // means higher up, so newest first.
        assertTrue(text, text.indexOf("孩子的第一次演讲") < text.indexOf("周末去博物馆"));
        assertFalse(text.contains("别人的话题"));
    }

    /**
     * Adds a top-level topic (PID 0) with content type 0 to room 501, using the same instant for
     * its creation and reply dates.
     */
    private void topic(long uid, String cont, long date) {
        JSONObject t = new JSONObject();
        t.put("TopicID", backend.store().nextId());
        t.put("RoomID", 501);
        t.put("PID", 0);
        t.put("UID", uid);
        t.put("ContType", 0);
        t.put("Cont", cont);
        t.put("CDate", new java.util.Date(date));
        t.put("RplDate", new java.util.Date(date));
        backend.store().<JSONObject>list("FBlogTopics").add(t);
    }

    /**
     * Registers a user whose Code is "user" plus the uid, which keeps the codes unique.
     */
    private void addUser(long uid, String name, String py) {
        JSONObject u = new JSONObject();
        u.put("UID", uid);
        u.put("Name", name);
        u.put("PY", py);
        u.put("Code", "user" + uid);
        backend.store().addUser(u);
    }

    /** Makes the two users friends on the server. */
    private void befriend(long uid, long fuid) {
        // Writes one row per direction, because friendRow and the card both look up the directed
        // pair.
        for (long[] side : new long[][]{{uid, fuid}, {fuid, uid}}) {
            JSONObject f = new JSONObject();
            f.put("FID", backend.store().nextId());
            f.put("UID", side[0]);
            f.put("FUID", side[1]);
            backend.store().<JSONObject>list("Friends").add(f);
        }
    }

    /**
     * Linear scan returning the first row for the directed pair uid→fuid, or null when there is
     * none.
     */
    private JSONObject friendRow(long uid, long fuid) {
        for (Object o : backend.store().list("Friends")) {
            JSONObject f = (JSONObject) o;
            if (f.getLongValue("UID") == uid && f.getLongValue("FUID") == fuid) {
                return f;
            }
        }
        return null;
    }

    /**
     * Opens the card of a user (gid 0) or a member, as the app does; gives its buttons, phone,
     * "more" when the more menu shows and "modify" when the edit row shows, "|" between them.
     */
    private String card(long uid, long gid, long mid) {
        // gid 0 selects a user card; otherwise a member card opens, where uid may be 0 for a
        // member without an account.
        if (gid == 0) {
            ContactDetailUtil.runUserDetailActy(home, uid);
        } else {
            ContactDetailUtil.runMemberDetailActy(home, gid, uid, mid);
        }
        final ContactDetailBaseActivity card = waitForActivity(ContactDetailBaseActivity.class);
        waitFor("the card", new Callable<Boolean>() {
            public Boolean call() {
                // isInitialed alone is not enough; settle then runs the pending tasks so that
                // visibility is final.
                return card.isInitialed;
            }
        });
        settle();
        // Empty parts keep their "|" so each field stays in a fixed position: "|***|" means no
        // buttons, a masked phone, and so on.
        return shown(card.findViewById(R.id.lot_btn_container)) + "|" + shown(card.findViewById(R.id.tel_text)) + "|"
                + (card.findViewById(R.id.more).isShown() ? "more" : "") + "|" + (card.findViewById(R.id.modify_layout).isShown() ? "modify" : "");
    }

    /** Opens the card's more menu and gives its entries. */
    private static String moreMenu(ContactDetailBaseActivity card) {
        // The more menu is a dialog, so its entries are read from the latest dialog's decor view
        // after settle.
        card.findViewById(R.id.more).performClick();
        settle();
        return shown(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps an entry of the open more menu and confirms the question that follows. */
    private static void tapMenu(String entry) {
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // After settle the latest dialog is the confirmation question that the entry opened, which
        // is why confirm_button is found there.
        find(sheet, entry).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    }

    /** The shown text view of that text under the view. */
    static View find(View v, String text) {
        // Depth-first and pre-order, so the first shown TextView with that exact text wins;
        // returns null when none matches.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The instanceof test sits in the loop condition, so leaf views skip the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The activity the app started last. */
    private static Intent nextStarted() {
        // Pops the intent from the shadow application's queue, so a second call does not see the
        // same start again.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private ContactFragment openContacts(String account) {
        login(account, "123456");
        home.findViewById(R.id.tabContact).performClick();
        settle();
        // The home activity tags each tab fragment with the string form of its tab id.
        return (ContactFragment) home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tabContact));
    }

    /** The list inside a sticky-header list. */
    public static ListView list(View sticky) {
        // Relies on the sticky wrapper keeping its ListView as child 0.
        return (ListView) ((ViewGroup) sticky).getChildAt(0);
    }

    /** The contacts a list shows. */
    static List<IContactBook> rows(ListView list) {
        ListAdapter a = list.getAdapter();
        while (a instanceof WrapperListAdapter) { // the list's headers, the sections
            a = ((WrapperListAdapter) a).getWrappedAdapter();
        }
        // The cast fails with ClassCastException if the innermost adapter is not a ContactAdapter.
        return ((ContactAdapter) a).getDatas();
    }

    /** The section header that each row of the list shows above it ("[L]"), "|" between the rows. */
    static String headers(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Walks adapter positions rather than laid-out children, skipping header and footer views;
        // getView with a null convertView inflates every row afresh.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View header = row.findViewById(R.id.section_text);
            // Climbs from section_text up to the row; any ancestor that is not VISIBLE, or the
            // header itself, counts as no header.
            for (View v = header; v != row && header != null; v = (View) v.getParent()) {
                header = v.getVisibility() == View.VISIBLE ? header : null;
            }
            // Rows without a header give empty strings, hence runs such as "|||" between the
            // headed rows.
            sb.append(i == list.getHeaderViewsCount() ? "" : "|").append(header == null ? "" : "[" + ((TextView) header).getText() + "]");
        }
        return sb.toString();
    }

    /** The names of the contacts a list shows, "||" between them. */
    static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (IContactBook item : rows(list)) {
            // A separator is added only once sb holds text, so an empty first name leaves the next
            // name unseparated.
            sb.append(sb.length() == 0 ? "" : "||").append(item.getMainName());
        }
        return sb.toString();
    }

    /** The list position of the contact of that name. */
    static int position(ListView list, String name) {
        List<IContactBook> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(rows.get(i).getMainName())) {
                // Offsets by the header count because adapter data indexes exclude the list's
                // header views; a missing name fails with the current names in the message.
                return list.getHeaderViewsCount() + i;
            }
        }
        throw new AssertionError("no row " + name + " in " + names(list));
    }

    /** Taps the row of the contact of that name. */
    public static void click(ListView list, String name) {
        int i = position(list, name);
        // Clicks with a null view, using the position as the id.
        list.performItemClick(null, i, i);
    }

    /** The texts of the shown text views under the view, "||" between them. */
    static String shown(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Pre-order as well; hidden or empty text views add nothing.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            sb.append(sb.length() == 0 ? "" : "||").append(((TextView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
