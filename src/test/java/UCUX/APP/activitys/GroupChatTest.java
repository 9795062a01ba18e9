package UCUX.APP.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.biz.PMBiz;
import UCUX.APP.hxchat.ChatTest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The group chats (PM sessions of type 1): chat, settings, members, join policy. */
public class GroupChatTest extends AppTest {
    long pmsid;
    String hxid;

    @Before
    public void freshApp() throws Exception {
        new ChatTest().freshApp();
    }

    @Test
    public void ownerChatsRenamesMutesForbidsAndDissolves() throws Exception {
        login("13800000001", "123456");
        createGroup(1001, 1002, 1003);
        ChatTest.receive(1002, pmsid, hxid, "大家好");
        final UXchatActivity chat = new ChatTest().openFromUxTabOf(home, pmsid);
        assertEquals("张三、李四、王五", ((TextView) chat.findViewById(R.id.appTitle)).getText().toString());
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("收到");
        chat.findViewById(R.id.btn_send).performClick();
        List<EMMessage> messages = EMChatManager.getInstance().getConversation(hxid).getAllMessages();
        assertEquals(2, messages.size());
        assertEquals(EMMessage.ChatType.GroupChat, messages.get(1).getChatType());

        chat.findViewById(R.id.right_imgbtn).performClick();
        final GroupNumberSettingDetail settings = waitForActivity(GroupNumberSettingDetail.class);
        waitForText(settings, R.id.tv_numbers, "3");
        edit(settings, R.id.group_name, "三年级家长群");
        waitFor("renamed", new Callable<Boolean>() {
            public Boolean call() {
                return "三年级家长群".equals(session().getString("Name"));
            }
        });
        settings.findViewById(R.id.sb_recomment_group).performClick();
        settings.findViewById(R.id.sb_span_say).performClick();
        waitFor("muted and forbidden", new Callable<Boolean>() {
            public Boolean call() {
                return member(1001).getBooleanValue("NoDisturb") && session().getIntValue("Status") == -3;
            }
        });
        assertEquals("解散群聊", ((TextView) settings.findViewById(R.id.group_bt_exit)).getText().toString());
        settings.findViewById(R.id.group_bt_exit).performClick();
        waitFor("dissolved", new Callable<Boolean>() {
            public Boolean call() {
                return settings.isFinishing() && chat.isFinishing();
            }
        });
        assertTrue(backend.store().list("PMSessions").isEmpty());
        assertNull(PMBiz.getPMSessionResultByPMSID(pmsid));
    }

    /** A group chat that `owner` makes with the others, as the contact picker asks for it. */
    void createGroup(long owner, long... others) throws Exception {
        JSONArray members = new JSONArray();
        for (long uid : others) {
            JSONObject m = new JSONObject();
            m.put("UID", uid);
            members.add(m);
        }
        JSONObject body = new JSONObject();
        body.put("Type", 1);
        body.put("MaxUserCnt", 200);
        body.put("GroupPolicy", 0);
        body.put("PMSMembers", members);
        JSONObject s = ChatTest.asUser(backend, owner, "/PM/CreateGrpPMS", body.toJSONString()).getJSONObject("PMSession");
        pmsid = s.getLongValue("PMSID");
        hxid = s.getString("ExtTargetID");
    }

    JSONObject session() {
        for (Object o : backend.store().list("PMSessions")) {
            if (((JSONObject) o).getLongValue("PMSID") == pmsid) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    JSONObject member(long uid) {
        for (Object o : session().getJSONArray("Members")) {
            if (((JSONObject) o).getLongValue("UID") == uid) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static void waitForText(final Activity a, final int id, final String text) {
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                TextView v = (TextView) a.findViewById(id);
                return v != null && text.equals(v.getText().toString());
            }
        });
    }

    /** Taps the row that opens ModifyNickActivity, types the text there, confirms, and hands back its result. */
    static void edit(Activity parent, int row, String text) {
        parent.findViewById(row).performClick();
        Intent asked = shadowOf(parent).getNextStartedActivityForResult().intent;
        ModifyNickActivity edit = Robolectric.buildActivity(ModifyNickActivity.class, asked).setup().get();
        ((EditText) edit.findViewById(R.id.et_nick)).setText(text);
        edit.findViewById(R.id.headRightTxt).performClick();
        shadowOf(parent).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
