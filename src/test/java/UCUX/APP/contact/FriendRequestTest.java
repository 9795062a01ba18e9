/*
 * Robolectric tests for the contact screens: friend requests between users, searching and
 * inviting, phone-book matching, picking phone contacts and refreshing the contacts hub. Tests
 * seed the backend store (Friends, AddrBookMatches, user Settings) and the PhoneBook provider, log
 * in, navigate from the contact tab's hub, and then check both the text shown through
 * ContactsTest.shown and the store's records. asUser calls the backend's HTTP API with a token
 * issued for another UID, so a second user can act outside the app. PhoneBook keeps its rows in a
 * static list that each put replaces, so a test sees only its own contacts.
 */
package UCUX.APP.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.managers.DBManager;
import UCUX.APP.contact.addmanager.AddBySearchActivity;
import UCUX.APP.contact.addmanager.AddFriendActivity;
import UCUX.APP.contact.addmanager.ContactAddManagerActivity;
import UCUX.APP.contact.addmanager.NewFriendRequestActivity;
import UCUX.APP.views.widgets.SearchView;
import UCUX.APP.activitys.AddPhoContactActivity;
import UCUX.APP.activitys.PhoneContactListActivity;
import UCUX.APP.activitys.RequestExtraActivity;
import UCUX.APP.utils.IntentUtil;
import UXBL.DROID.MODEL.RELATION.UserBook;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Adding friends, phone-book matching, friend requests, the contacts hub. */
public class FriendRequestTest extends AppTest {

    /** 李四's request (from his phone) shows to 王五, who agrees: both are friends. */
    @Test
    public void requestShowsToOtherUserAndAgreeingMakesFriends() throws Exception {
        // User 1002 sends 1003 a request through the HTTP API, with remark and desc as query
        // parameters (the remark URL-encoded); a null Data is the success answer.
        assertEquals(null, asUser(1002, "/User/AddUserFriend?fuid=1003&remark=%E7%8E%8B%E4%BA%94&desc=hello").get("Data"));
        login("wangwu03", "123456");
        final NewFriendRequestActivity requests = openRequests();
        final ListView list = (ListView) requests.findViewById(R.id.listView);
        waitFor("the request", new Callable<Boolean>() {
            public Boolean call() {
                // Waits for both the adapter count and the laid-out child count, so the row's
                // buttons exist before they are clicked.
                return list.getAdapter().getCount() == 1 && list.getChildCount() == 1;
            }
        });
        // shown joins the row's texts with ||: sender, message, then the agree and refuse buttons.
        assertEquals("李四||hello||同意||拒绝", ContactsTest.shown(list));
        list.getChildAt(0).findViewById(R.id.btn_left).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ce_input)).setText("四哥");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor("agreeing", new Callable<Boolean>() {
            public Boolean call() {
                return ContactsTest.shown(list).equals("李四||hello||已同意");
            }
        });
        assertEquals("四哥", ContactsBiz.getUserFriend(1002).getMainName());
        // Seen from 1002's side, the friendship points at 1003 and keeps the remark 1002 gave in
        // the request.
        JSONObject his = (JSONObject) asUser(1002, "/User/GetAllUserFriends").getJSONArray("Data").get(0);
        assertEquals(1003, his.getLongValue("FUID"));
        assertEquals("王五", his.getString("Remark"));
        // 李四 is told that 王五 agreed
        assertEquals(3, asUser(1002, "/User/GetUserFriendRequest").getJSONArray("Data").getJSONObject(0).getIntValue("Scene"));
    }

    /** A rejected request shows as such; the sender is told why, and nobody is a friend. */
    @Test
    public void rejectedRequestTellsTheSender() throws Exception {
        // Remark is left empty; only the message matters to this test.
        asUser(1002, "/User/AddUserFriend?fuid=1003&remark=&desc=hello");
        login("wangwu03", "123456");
        final ListView list = (ListView) openRequests().findViewById(R.id.listView);
        waitFor("the request", new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        // btn_right refuses; the reason typed in the dialog is sent back to the sender.
        list.getChildAt(0).findViewById(R.id.btn_right).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ce_input)).setText("不认识");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor("rejecting", new Callable<Boolean>() {
            public Boolean call() {
                return ContactsTest.shown(list).equals("李四||hello||已拒绝");
            }
        });
        JSONObject told = asUser(1002, "/User/GetUserFriendRequest").getJSONArray("Data").getJSONObject(0);
        // The sender gets a request record with Scene 2 whose Msg is the typed reason.
        assertEquals(2, told.getIntValue("Scene"));
        assertEquals("不认识", told.getString("Msg"));
        // Neither side gains a friend: the server list is empty and the local lookup is null.
        assertTrue(asUser(1002, "/User/GetAllUserFriends").getJSONArray("Data").isEmpty());
        assertEquals(null, ContactsBiz.getUserFriend(1002));
    }

    /** A search by account opens the user's card; an unknown phone number can be invited. */
    @Test
    public void searchOpensCardOrInvitesUnknownNumber() {
        login("13800000001", "123456");
        AddFriendActivity add = openAddFriend();
        add.findViewById(R.id.lot_search).performClick();
        AddBySearchActivity search = waitForActivity(AddBySearchActivity.class);
        assertEquals("搜索好友", ((TextView) search.findViewById(R.id.appTitle)).getText().toString());
        SearchView box = (SearchView) search.findViewById(R.id.search_view);
        // An account name opens the user's card directly, with private-message and add-friend
        // buttons.
        box.setText("lisi0002");
        box.getButton().performClick();
        final ContactDetailBaseActivity card = waitForActivity(ContactDetailBaseActivity.class);
        assertEquals("李四", ((TextView) card.findViewById(R.id.head_name_text)).getText().toString());
        assertEquals("发私信||加好友", ContactsTest.shown(card.findViewById(R.id.lot_btn_container)));

        // An unregistered phone number in the same box gives a dialog offering to invite instead.
        box.setText("13912345678");
        box.getButton().performClick();
        waitFor("the invitation offer", new Callable<Boolean>() {
            public Boolean call() {
                return "未查到此用户，是否邀请并添加为好友".equals(dialogText());
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick(); // the invitation text
        waitFor("the invitation", new Callable<Boolean>() {
            public Boolean call() {
                return backend.store().list("Invites").size() == 1;
            }
        });
        JSONObject invite = (JSONObject) backend.store().list("Invites").get(0);
        assertEquals("13912345678", invite.getString("Tel"));
        // The invitation message was not edited, so Msg is the text the app fills in.
        assertEquals("我是张三", invite.getString("Msg"));
        // InviteOnly false: the invitation also asks for friendship.
        assertEquals(false, invite.getBooleanValue("InviteOnly"));
    }

    /**
     * Opens the add-friend screen by the path a user takes: contact tab, then the hub button on
     * organFragment's root view, then add_fri_layout.
     */
    private AddFriendActivity openAddFriend() {
        home.findViewById(R.id.tabContact).performClick();
        settle();
        ContactFragment tab = (ContactFragment) home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tabContact));
        tab.fragmentManager.organFragment.mRootView.findViewById(R.id.right_imgbtn).performClick();
        waitForActivity(ContactAddManagerActivity.class).findViewById(R.id.add_fri_layout).performClick();
        return waitForActivity(AddFriendActivity.class);
    }

    /**
     * With matching off, the screen offers to turn it on; that saves the setting, uploads the
     * phone book (numbers as the phone formats them) and lists the contacts, friends last.
     */
    @Test
    public void phoneMatchingUploadsBookAndInvites() {
        // A Settings array with IsMatchAddrBook set to "false" makes the phone screen offer to
        // turn matching on instead of listing contacts.
        JSONObject off = new JSONObject();
        off.put("SettingID", 1);
        off.put("Key", "IsMatchAddrBook");
        off.put("Val", "false");
        JSONArray settings = new JSONArray();
        settings.add(off);
        backend.store().user(1001).put("Settings", settings);
        // Pairs are name then number; the numbers carry spaces, +86 and dashes, and the last one
        // is a landline.
        PhoneBook.put("李四", "138 0000 0002", "Zoe", "+86 139-1234-5678", "王五", "13800000003", "传真", "028-1234567");
        // 1001 and 1003 are made friends both ways, so 王五 is shown as 已添加.
        befriend(1001, 1003);
        login("13800000001", "123456");
        // 王五 was gone from an earlier phone book, and is on the phone again
        DBManager.instance().getDaoSession().getUserBookDao().insertOrReplace(new UserBook(13800000003L, "王五", "13800000003", 0L, 2));
        openAddFriend().findViewById(R.id.btn_tel_com).performClick();
        AddPhoContactActivity phone = waitForActivity(AddPhoContactActivity.class);
        final ListView list = (ListView) phone.findViewById(R.id.list_view);
        // The title bar's texts are stripped, so the rest of the screen must be the enable prompt
        // alone.
        assertEquals("启用手机通讯录匹配", ContactsTest.shown(phone.findViewById(android.R.id.content)).replace("返回||手机通讯录||", ""));
        phone.findViewById(R.id.btn_active_phone_match).performClick();
        waitFor("the matched book", new Callable<Boolean>() {
            public Boolean call() {
                // Three rows, not four: the landline is neither listed nor uploaded.
                return list.getChildCount() == 3;
            }
        });
        // Numbers are shown as plain digits (+86 and separators dropped), and the existing friend
        // is listed last.
        assertEquals("Zoe(13912345678)||添加||李四(13800000002)||添加||王五(13800000003)||已添加", ContactsTest.shown(list));
        assertEquals("true", backend.store().user(1001).getJSONArray("Settings").getJSONObject(0).getString("Val"));
        // Three AddrBooks records were uploaded, one for each mobile number.
        assertEquals(3, backend.store().list("AddrBooks").size());
        // the stand-in matched the registered number to add and the other to invite
        assertEquals("[13800000002:3, 13912345678:2]", matches());
        ((View) ContactsTest.find(list, "添加").getParent()).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor("the invitation", new Callable<Boolean>() {
            public Boolean call() {
                return backend.store().list("Invites").size() == 1;
            }
        });
        assertEquals("13912345678", ((JSONObject) backend.store().list("Invites").get(0)).getString("Tel"));
    }

    /** 添加 on a phone contact whom the server matched to a user asks that user for friendship. */
    @Test
    public void phoneContactOfAUserIsAskedAsFriend() {
        PhoneBook.put("李四", "13800000002");
        // Seeds a match of 1001's contact 13800000002 to user 1002, with Act 3.
        match(1001, "13800000002", 1002, "李四", 3, "添加");
        login("13800000001", "123456");
        AddFriendActivity add = openAddFriend();
        // Opening add-friend fetches the matches, and the backend then drops them; waiting keeps
        // the phone screen from opening before that.
        waitFor("the matches fetched", new Callable<Boolean>() { // then dropped by the stand-in
            public Boolean call() {
                return backend.store().list("AddrBookMatches").isEmpty();
            }
        });
        add.findViewById(R.id.btn_tel_com).performClick();
        AddPhoContactActivity phone = waitForActivity(AddPhoContactActivity.class);
        final ListView list = (ListView) phone.findViewById(R.id.list_view);
        waitFor("the phone book", new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        ((View) ContactsTest.find(list, "添加").getParent()).performClick();
        // The 添加 click starts the remark-and-message screen for a result; it is confirmed
        // unchanged, which sends a friend request rather than an invitation.
        confirmRequestExtra(phone);
        waitFor("the request", new Callable<Boolean>() {
            public Boolean call() {
                return backend.store().list("FriendRequests").size() == 1;
            }
        });
        assertEquals(1002, ((JSONObject) backend.store().list("FriendRequests").get(0)).getLongValue("ToUID"));
        assertTrue(backend.store().list("Invites").isEmpty());
    }

    /** The numbers the stand-in matched: a user to ask (then shown as asked), a number to invite. */
    @Test
    public void addFriendListsMatchesAndAsks() {
        match(1001, "13800000002", 1002, "李四", 3, "添加");
        match(1001, "13912345678", 0, "Zoe", 2, "邀请");
        login("13800000001", "123456");
        AddFriendActivity add = openAddFriend();
        final ListView list = (ListView) add.findViewById(R.id.listView);
        waitFor("the matches", new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        // Each match row shows the name and number on two lines, then its action, in insertion
        // order.
        assertEquals("李四\n13800000002||添加||Zoe\n13912345678||邀请", ContactsTest.shown(list));
        // fetched matches are dropped by the stand-in
        waitFor("the deletion", new Callable<Boolean>() {
            public Boolean call() {
                return backend.store().list("AddrBookMatches").isEmpty();
            }
        });
        ((View) ContactsTest.find(list, "添加").getParent()).performClick();
        // Confirming the extra screen unchanged sends the request with the match's name as remark,
        // as checked below.
        confirmRequestExtra(add);
        waitFor("the request", new Callable<Boolean>() {
            public Boolean call() {
                // The row switches to 已请求 once the request is sent.
                return ContactsTest.shown(list).contains("已请求");
            }
        });
        assertEquals("已发送好友请求，等待对方确认。", dialogText());
        JSONObject request = (JSONObject) backend.store().list("FriendRequests").get(0);
        assertEquals(1002, request.getLongValue("ToUID"));
        assertEquals("李四", request.getString("Remark"));
    }

    /** Contacts picked from the phone book go back to the screen that asked. */
    @Test
    public void phoneBookPicksContacts() {
        PhoneBook.put("李四", "13800000002", "Zoe", "13912345678");
        login("13800000001", "123456");
        // Opens the picker from home; the final true is what the Done button relies on to return a
        // selection.
        IntentUtil.runPhoneContactListActivity(home, 7, true);
        PhoneContactListActivity pick = waitForActivity(PhoneContactListActivity.class);
        ListView list = (ListView) pick.findViewById(R.id.listView);
        pick.findViewById(R.id.headRightTxt).performClick();
        // Done with nothing picked only toasts, and the screen stays open.
        assertEquals("请选择你要邀请的人", toastText());
        assertEquals("李四||13800000002||Zoe||13912345678", ContactsTest.shown(list));
        // Picks the second row, Zoe, by position 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        pick.findViewById(R.id.headRightTxt).performClick();
        // The result's EXTRA_DATA is a JSON array of UserBook, and only the picked contact is in
        // it.
        List<UserBook> picked = JSON.parseArray(shadowOf(pick).getResultIntent().getStringExtra("EXTRA_DATA"), UserBook.class);
        assertEquals(1, picked.size());
        assertEquals("13912345678", picked.get(0).getTel());
        assertTrue(pick.isFinishing());
    }

    /** The hub's refresh reloads friends and groups that changed on the server. */
    @Test
    public void hubRefreshReloadsContacts() {
        login("13800000001", "123456");
        home.findViewById(R.id.tabContact).performClick();
        settle();
        final ContactFragment tab = (ContactFragment) home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tabContact));
        // 1002 is not a friend before the refresh, so its later presence comes from the refresh.
        assertEquals(null, ContactsBiz.getUserFriend(1002));
        befriend(1001, 1002);
        // Iterates a copy, because removing from the list being iterated would throw
        // ConcurrentModificationException; this drops 1001 from group 2004 on the server.
        for (Object m : new ArrayList<>(backend.store().list("Members"))) {
            if (((JSONObject) m).getLongValue("GID") == 2004) {
                backend.store().list("Members").remove(m);
            }
        }
        tab.fragmentManager.organFragment.mRootView.findViewById(R.id.right_imgbtn).performClick();
        waitForActivity(ContactAddManagerActivity.class).findViewById(R.id.refresh_contact_layout).performClick();
        waitFor("the refresh", new Callable<Boolean>() {
            public Boolean call() {
                return "通讯录刷新成功".equals(dialogText());
            }
        });
        settle();
        // After the refresh the list holds the fixed entries, the remaining group and the new
        // friend 1002.
        assertEquals("新好友||群聊||订阅号||实验小学||李四", ContactsTest.names(ContactsTest.list(tab.fragmentManager.organFragment.mListView)));
    }

    /** The matches the stand-in holds, "tel:act". */
    private String matches() {
        // Each match is written as Tel:Act and the list is sorted, so the result does not depend
        // on store order; e.g. "[13800000002:3, 13912345678:2]".
        List<String> out = new ArrayList<>();
        for (Object o : backend.store().list("AddrBookMatches")) {
            out.add(((JSONObject) o).getString("Tel") + ":" + ((JSONObject) o).getIntValue("Act"));
        }
        Collections.sort(out);
        return out.toString();
    }

    /**
     * Adds one AddrBookMatches record with a fresh MchID from nextId; fuid 0 is used for a number
     * with no user.
     */
    private void match(long uid, String tel, long fuid, String name, int act, String desc) {
        JSONObject m = new JSONObject();
        m.put("MchID", backend.store().nextId());
        m.put("UID", uid);
        m.put("Tel", tel);
        m.put("FUID", fuid);
        m.put("Name", name);
        m.put("Act", act);
        m.put("Desc", desc);
        backend.store().<JSONObject>list("AddrBookMatches").add(m);
    }

    /** Confirms, as it stands, the remark-and-message screen that the caller asked for, and hands its answer back. */
    private static void confirmRequestExtra(Activity caller) {
        // Takes the intent the caller started for a result, so it must be called right after the
        // click that starts the extra screen.
        Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        RequestExtraActivity extra = Robolectric.buildActivity(RequestExtraActivity.class, asked).setup().get();
        // Commits the extra screen without editing, so its result carries its prefilled values.
        extra.findViewById(R.id.headRightTxt).performClick();
        // Delivers the extra screen's result to the caller as RESULT_OK, as if it had returned.
        shadowOf(caller).receiveResult(asked, Activity.RESULT_OK, shadowOf(extra).getResultIntent());
    }

    private void befriend(long uid, long fuid) {
        // Friendship is stored as two records, one for each direction, each with its own FID.
        for (long[] side : new long[][]{{uid, fuid}, {fuid, uid}}) {
            JSONObject f = new JSONObject();
            f.put("FID", backend.store().nextId());
            f.put("UID", side[0]);
            f.put("FUID", side[1]);
            backend.store().<JSONObject>list("Friends").add(f);
        }
    }

    private NewFriendRequestActivity openRequests() {
        home.findViewById(R.id.tabContact).performClick();
        settle();
        ContactFragment tab = (ContactFragment) home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tabContact));
        tab.fragmentManager.organFragment.mRootView.findViewById(R.id.right_imgbtn).performClick();
        ContactAddManagerActivity hub = waitForActivity(ContactAddManagerActivity.class);
        hub.findViewById(R.id.new_fri_layout).performClick();
        return waitForActivity(NewFriendRequestActivity.class);
    }

    /** Calls the stand-in as that user would from another phone; gives the answer's envelope. */
    private JSONObject asUser(long uid, String path) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        // The token header makes the backend treat the call as coming from uid, not from the
        // logged-in app user.
        http.setRequestProperty("token", backend.store().issueToken(uid));
        try (InputStream in = http.getInputStream()) {
            // Delimiter \\A makes next() read the whole stream as one token, which is parsed as
            // the JSON envelope; try-with-resources closes the stream.
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** The phone's contacts provider, with the contacts a test puts there (name, number, ...). */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static and shared by every instance and test; put clears it before adding.
         */
        private static final List<String[]> ROWS = new ArrayList<>();

        public static void put(String... nameAndNumber) {
            ROWS.clear();
            // Reads the arguments in pairs, so an odd count throws on nameAndNumber[i + 1]. E.g.
            // put("李四", "13800000002", "Zoe", "13912345678") gives rows {1, 13800000002, 李四} and
            // {2, 13912345678, Zoe}.
            for (int i = 0; i < nameAndNumber.length; i += 2) {
                ROWS.add(new String[]{String.valueOf(i / 2 + 1), nameAndNumber[i + 1], nameAndNumber[i]});
            }
            // Registers this class under ContactsContract.AUTHORITY, so the app's contact queries
            // reach it.
            Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uri, projection, selection and order are ignored: every query gets all rows, in put
            // order, in the columns _ID, DATA1, DISPLAY_NAME that the row arrays follow.
            MatrixCursor c = new MatrixCursor(new String[]{Phone._ID, Phone.DATA1, Phone.DISPLAY_NAME});
            for (String[] row : ROWS) {
                c.addRow(row);
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Type, insert, delete and update do nothing; the app's reads go only through query.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
