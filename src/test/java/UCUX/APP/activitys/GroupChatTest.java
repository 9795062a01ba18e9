/*
 * Drives the group-chat screens against the in-process backend. Each test logs in and makes a
 * group through the backend with createGroup. It then opens the chat, settings, member list or
 * saved-group list, and checks both the screen and the records the backend stored. createGroup
 * fills pmsid and hxid, which session() and member() use to find the stored group, so it must run
 * before them. The static edit and waitForText helpers are public and static for use elsewhere;
 * edit replays the ModifyNickActivity round trip that settings rows start for a result.
 */
package UCUX.APP.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.biz.PMBiz;
import UCUX.APP.contact.SelectManager;
import UCUX.APP.hxchat.ChatTest;
import UCUX.APP.utils.IntentUtil;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.RELATION.UserFriend;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The group chats (PM sessions of type 1): chat, settings, members, join policy. */
public class GroupChatTest extends AppTest {
    /**
     * Id of the group createGroup made; session() matches stored PMSessions on it, and it stays 0
     * until createGroup runs.
     */
    long pmsid;
    /**
     * The ExtTargetID of the created session, used to read the local chat conversation's messages.
     */
    String hxid;

    /**
     * The owner, 1001, answers a message, then renames, mutes, forbids speech and dissolves from
     * settings, each step checked in the backend's stored session.
     */
    @Test
    public void ownerChatsRenamesMutesForbidsAndDissolves() throws Exception {
        login("13800000001", "123456");
        createGroup(1001, 1002, 1003);
        // An incoming message from 1002 is what puts the session on the home list, so clickLine
        // has a line to open.
        ChatTest.receive(1002, pmsid, hxid, "大家好");
        ChatTest.clickLine(home, pmsid);
        final UXchatActivity chat = waitForActivity(UXchatActivity.class);
        // No group name is set yet, so the title is built from the members' names joined with 、.
        assertEquals("李四、王五、张三", ((TextView) chat.findViewById(R.id.appTitle)).getText().toString());
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("收到");
        chat.findViewById(R.id.btn_send).performClick();
        // Two messages, the received one and the one just sent; the sent one is last and must go
        // out as a group chat.
        List<EMMessage> messages = EMChatManager.getInstance().getConversation(hxid).getAllMessages();
        assertEquals(2, messages.size());
        assertEquals(EMMessage.ChatType.GroupChat, messages.get(1).getChatType());

        chat.findViewById(R.id.right_imgbtn).performClick();
        final GroupNumberSettingDetail settings = waitForActivity(GroupNumberSettingDetail.class);
        // tv_numbers shows the member count, so reaching "3" means settings has loaded the session
        // before any row is tapped.
        waitForText(settings, R.id.tv_numbers, "3");
        // The rename reaches the server in the background, hence the wait on the stored Name.
        edit(settings, R.id.group_name, "三年级家长群");
        waitFor("renamed", new Callable<Boolean>() {
            public Boolean call() {
                return "三年级家长群".equals(session().getString("Name"));
            }
        });
        settings.findViewById(R.id.sb_recomment_group).performClick();
        ChatTest.waitForToast("免打扰设置成功");
        // Mute is stored on the owner's own member record, not on the session.
        assertTrue(member(1001).getBooleanValue("NoDisturb"));
        settings.findViewById(R.id.sb_span_say).performClick();
        ChatTest.waitForToast("禁言成功");
        // Forbidding speech is stored on the session itself, as Status -3.
        assertEquals(-3, session().getIntValue("Status"));
        // For the owner the exit button dissolves; memberReportsAndQuits checks the label a plain
        // member sees.
        assertEquals("解散群聊", ((TextView) settings.findViewById(R.id.group_bt_exit)).getText().toString());
        settings.findViewById(R.id.group_bt_exit).performClick();
        // Dissolving must close the chat behind settings as well as settings itself.
        waitFor("dissolved", new Callable<Boolean>() {
            public Boolean call() {
                return settings.isFinishing() && chat.isFinishing();
            }
        });
        assertTrue(backend.store().list("PMSessions").isEmpty());
        // The local lookup through PMBiz must also find nothing once the backend has dropped the
        // session.
        assertNull(PMBiz.getPMSessionResultByPMSID(pmsid));
    }

    @Test
    public void ownerSetsJoinPolicyAndManagesMembers() throws Exception {
        login("13800000001", "123456");
        createGroup(1001, 1002);
        IntentUtil.runGroupAtributeActy(home, pmsid, 1);
        GroupNumberSettingDetail settings = waitForActivity(GroupNumberSettingDetail.class);
        waitForText(settings, R.id.tv_numbers, "2");

        settings.findViewById(R.id.group_jurisdiction).performClick();
        // Robolectric only records the started intent, so the policy screen is built by hand from
        // it; its result is never handed back, and the check reads the backend, so the policy
        // screen's own save is what is tested.
        Intent asked = shadowOf(settings).getNextStartedActivityForResult().intent;
        ModifyJurisdictionActivity policy = Robolectric.buildActivity(ModifyJurisdictionActivity.class, asked).setup().get();
        policy.findViewById(R.id.rl_inicode).performClick();
        // Picking the invitation-code option and typing 1234 should store GroupPolicy 2 with
        // InvCode 1234.
        edit(policy, R.id.rl_inicode_num, "1234");
        policy.findViewById(R.id.headRightTxt).performClick();
        waitFor("join policy", new Callable<Boolean>() {
            public Boolean call() {
                return session().getIntValue("GroupPolicy") == 2 && "1234".equals(session().getString("InvCode"));
            }
        });

        settings.findViewById(R.id.group_rl_numbers).performClick();
        final GroupNumberListActivity members = waitForActivity(GroupNumberListActivity.class);
        waitForText(members, R.id.appTitle, "成员(2)");
        members.findViewById(R.id.headRightTxt).performClick();
        // The add button starts the contact picker for a result; instead of running it, the test
        // puts contact 1003 into SelectManager and returns RESULT_OK with no data, so the list
        // must read the choice from SelectManager.
        Intent pick = shadowOf(members).getNextStartedActivityForResult().intent;
        UserFriend picked = new UserFriend(0, 1003, "wangwu03", "王五", null, null, null, null, null, null);
        SelectManager.getInstance().setBooks(Collections.<IContactBook>singletonList(picked));
        shadowOf(members).receiveResult(pick, Activity.RESULT_OK, null);
        // The title counts members, so "成员(3)" confirms 1003 was added on the server and the list
        // reloaded.
        waitForText(members, R.id.appTitle, "成员(3)");
        // Each click uses a freshly built row from memberRow; the removal of 1003 and the handover
        // to 1002 are then awaited together.
        memberRow(members, "王五").findViewById(R.id.tv_delete).performClick();
        memberRow(members, "李四").findViewById(R.id.tv_transfer_grp).performClick();
        waitFor("removed and handed over", new Callable<Boolean>() {
            public Boolean call() {
                return member(1003) == null && session().getLongValue("CUID") == 1002;
            }
        });
        // The handover moves IsAdmin from 1001 to 1002 as well as CUID.
        assertTrue(member(1002).getBooleanValue("IsAdmin"));
        assertFalse(member(1001).getBooleanValue("IsAdmin"));
    }

    /** A handover from a searched list goes to the member chosen, on the server and in the stored session. */
    @Test
    public void handoverFromSearchGoesToTheChosenMember() throws Exception {
        login("13800000001", "123456");
        createGroup(1001, 1002, 1003);
        IntentUtil.runGroupAtributeActy(home, pmsid, 1);
        GroupNumberSettingDetail settings = waitForActivity(GroupNumberSettingDetail.class);
        waitForText(settings, R.id.tv_numbers, "3");
        settings.findViewById(R.id.group_rl_numbers).performClick();
        GroupNumberListActivity members = waitForActivity(GroupNumberListActivity.class);
        waitForText(members, R.id.appTitle, "成员(3)");
        ((EditText) members.findViewById(R.id.search_edit)).setText("王");
        // memberRow walks the adapter as it stands after the filter, so the tapped row is a
        // position in the filtered list, and the handover must still reach 1003.
        memberRow(members, "王五").findViewById(R.id.tv_transfer_grp).performClick();
        waitFor("handed over", new Callable<Boolean>() {
            public Boolean call() {
                // Both the server copy and PMBiz's local copy must name 1003 as CUID.
                return session().getLongValue("CUID") == 1003 && PMBiz.getPMSessionResultByPMSID(pmsid).getCUID() == 1003;
            }
        });
    }

    @Test
    public void strangerJoinsWithTheInvitationCode() throws Exception {
        // The logged-in user is 1003, who is not among the members createGroup adds, since
        // createGroup calls the backend as the owner.
        login("13800000003", "123456");
        createGroup(1001, 1002);
        // The owner sets invitation code 1234 directly on the backend; the last argument is the
        // request body.
        ChatTest.asUser(backend, 1001, "/PM/ModifyGrpPMSPolicy?pmsID=" + pmsid + "&policy=2&invCode=1234", " ");
        IntentUtil.runGroupAtributeActy(home, pmsid, 1);
        GroupNumberSettingDetail settings = waitForActivity(GroupNumberSettingDetail.class);
        waitForText(settings, R.id.tv_numbers, "2");
        // For a non-member the settings screen offers the join button.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.group_bt_add).getVisibility());
        settings.findViewById(R.id.group_bt_add).performClick();
        // The join button shows a dialog asking for the code; it is the latest dialog shown.
        Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.ce_input)).setText("1234");
        code.findViewById(R.id.confirm_button).performClick();
        waitFor("joined", new Callable<Boolean>() {
            public Boolean call() {
                return member(1003) != null;
            }
        });
    }

    @Test
    public void memberReportsAndQuits() throws Exception {
        login("13800000002", "123456");
        createGroup(1001, 1002);
        IntentUtil.runGroupAtributeActy(home, pmsid, 1);
        GroupNumberSettingDetail settings = waitForActivity(GroupNumberSettingDetail.class);
        waitForText(settings, R.id.tv_numbers, "2");
        assertEquals("退出群聊", ((TextView) settings.findViewById(R.id.group_bt_exit)).getText().toString());
        // The forbid-speech row is hidden from a plain member.
        assertEquals(View.GONE, settings.findViewById(R.id.rl_span_say).getVisibility());
        // The report row takes its text through ModifyNickActivity too, so edit drives it.
        edit(settings, R.id.rl_report, "发广告");
        settings.findViewById(R.id.group_bt_exit).performClick();
        waitFor("quit", new Callable<Boolean>() {
            public Boolean call() {
                return member(1002) == null;
            }
        });
        // get(0) reads the first stored report, the one this quit sent with its reason and sender.
        JSONObject report = (JSONObject) backend.store().list("PMReports").get(0);
        assertEquals("发广告", report.getString("Reason"));
        assertEquals(1002, report.getLongValue("UID"));
    }

    @Test
    public void savedGroupChatsAreListedAndOpen() throws Exception {
        login("13800000001", "123456");
        createGroup(1001, 1002);
        // Only saved groups are listed, so the owner saves this one on the backend first.
        ChatTest.asUser(backend, 1001, "/PM/SaveGrpPMS?pmsID=" + pmsid + "&isSave=true", " ");
        IntentUtil.runGroupChatListActy(home);
        ConversationGroupListActivity groups = waitForActivity(ConversationGroupListActivity.class);
        // PullToRefreshListView wraps the real ListView, whose adapter holds the rows.
        final ListView list = ((PullToRefreshListView) groups.findViewById(R.id.pv_listView)).getRefreshableView();
        waitFor("saved group", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        // The row is built fresh outside the list; clicking ll_item relies on the listener the
        // adapter sets on it, which must open the chat.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李四、张三", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.ll_item).performClick();
        UXchatActivity chat = waitForActivity(UXchatActivity.class);
        assertEquals("李四、张三", ((TextView) chat.findViewById(R.id.appTitle)).getText().toString());
    }

    /** The row of the member list that shows that name. */
    static View memberRow(GroupNumberListActivity members, String name) {
        // Rows are rebuilt with getView on each call, so the current adapter contents, filtered or
        // refreshed, are searched; the first exact name match wins, and no match fails the test
        // instead of returning null.
        ListView list = ((PullToRefreshListView) members.findViewById(R.id.listView)).getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.name_text)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no member " + name);
    }

    /** A group chat that `owner` makes with the others, as the contact picker asks for it. */
    void createGroup(long owner, long... others) throws Exception {
        // The others go in the order given, and the owner goes last in PMSMembers.
        JSONArray members = new JSONArray();
        for (long uid : others) {
            members.add(new JSONObject().fluentPut("UID", uid));
        }
        members.add(new JSONObject().fluentPut("UID", owner));
        JSONObject body = new JSONObject();
        // Type 1 makes a group session; 200 and policy 0 are the values the body carries for a new
        // group.
        body.put("Type", 1);
        body.put("MaxUserCnt", 200);
        body.put("GroupPolicy", 0);
        body.put("PMSMembers", members);
        // The call is made as the owner whoever is logged in; only PMSID and ExtTargetID of the
        // returned PMSession are kept.
        JSONObject s = ChatTest.asUser(backend, owner, "/PM/CreateGrpPMS", body.toJSONString()).getJSONObject("PMSession");
        pmsid = s.getLongValue("PMSID");
        hxid = s.getString("ExtTargetID");
    }

    JSONObject session() {
        // Linear search of the stored sessions by pmsid; returns null once the session is gone,
        // and member() would then fail on it.
        for (Object o : backend.store().list("PMSessions")) {
            if (((JSONObject) o).getLongValue("PMSID") == pmsid) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    JSONObject member(long uid) {
        // Re-reads session() on each call so it sees the latest store; null for a uid not in
        // Members is how the tests detect a removal or quit.
        for (Object o : session().getJSONArray("Members")) {
            if (((JSONObject) o).getLongValue("UID") == uid) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    public static void waitForText(final Activity a, final int id, final String text) {
        // Polls until the view exists and shows exactly text; text is also the label passed to
        // waitFor.
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                TextView v = (TextView) a.findViewById(id);
                return v != null && text.equals(v.getText().toString());
            }
        });
    }

    /** Taps the row that opens ModifyNickActivity, types the text there, confirms, and hands back its result. */
    public static void edit(Activity parent, int row, String text) {
        parent.findViewById(row).performClick();
        // The row's started intent is taken from the shadow and ModifyNickActivity is built from
        // it, since nothing is started for real.
        Intent asked = shadowOf(parent).getNextStartedActivityForResult().intent;
        ModifyNickActivity edit = Robolectric.buildActivity(ModifyNickActivity.class, asked).setup().get();
        ((EditText) edit.findViewById(R.id.et_nick)).setText(text);
        edit.findViewById(R.id.headRightTxt).performClick();
        // The editor's result code and intent go back to the parent with the intent the parent
        // asked with, as a real return would deliver them.
        shadowOf(parent).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Idling the main looper runs what the parent posted while handling the result, before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
