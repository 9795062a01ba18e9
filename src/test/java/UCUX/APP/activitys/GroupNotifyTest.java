/*
 * Tests the group notification screen against backend records seeded per test. A GroupRequest
 * holds the request or invitation, and a UserRequest is the notice that points at it by ReqID.
 * Each test logs in as the admin or the invited user, opens GroupNotifyActivity with openNotices,
 * and acts on a list row or on the detail screen. Results are checked in the row text, through
 * GroupTest.shown, and in the store's Members, GroupRequests and UserRequests.
 * joinThroughMemberForm is shared by both invitation tests and checks the user joins exactly once.
 */
package UCUX.APP.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.contact.GroupAddTeacherOrSocialMemberActivity;
import UCUX.APP.contact.GroupTest;
import UCUX.APP.contact.addmanager.ChoiceMTypeAcitivity;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Group notifications: requests to join, invitations, identities to relate. */
public class GroupNotifyTest extends AppTest {

    /** 李四 asked to join the class for his child (as JoinSchoolGroupCommitActivity sends it); 张三 manages it. */
    private void seedRequestToJoin(int status) {
        // The status goes into the GroupRequest only; the notice always starts pending, so passing
        // 1 makes a request already answered while the notice still offers agree.
        backend.store().list("GroupRequests").add(JSON.parseObject("{\"ReqID\":9001,\"GID\":2002,\"UID\":1002,\"Invite\":false,\"Status\":" + status
                + ",\"Member\":{\"uID\":1002,\"mTypeID\":12,\"name\":\"李小四\",\"gTitle\":\"妈妈\",\"pTel\":\"13800000002\"}}"));
        backend.store().list("UserRequests").add(JSON.parseObject("{\"SeqID\":9002,\"ToUID\":1001,\"ReqID\":9001,\"ReqScene\":103,\"BID\":1002,"
                + "\"Title\":\"李四申请加入一年级1班\",\"Msg\":\"李小四\",\"Date\":1704067200000,\"Status\":0}"));
    }

    /** The admin agrees from the list: the child joins the class, the row says so, the server copy of the notice is gone. */
    @Test
    public void adminAgreesToARequestToJoin() {
        seedRequestToJoin(0);
        login("13800000001", "123456");
        final ListView list = openNotices();
        String shown = GroupTest.shown(row(list, 0));
        // shown joins the row's texts with |; the start must be the title, the message and the
        // agree label.
        assertTrue(shown, shown.startsWith("李四申请加入一年级1班|李小四|同意|"));
        row(list, 0).findViewById(R.id.bt_agree).performClick();
        waitFor("agreed", new Callable<Boolean>() {
            public Boolean call() {
                return GroupTest.shown(row(list, 0)).contains("已同意");
            }
        });
        // The newest member is last in the store, so this reads the record the agree created.
        JSONObject m = backend.store().<JSONObject>list("Members").get(backend.store().list("Members").size() - 1);
        assertEquals("2002|1002|李小四|12", m.get("GID") + "|" + m.get("UID") + "|" + m.get("Name") + "|" + m.get("MTypeID"));
        settle(); // the notices fetched are deleted on the server in the background
        // The first stored notice must be gone or belong to another user once the fetched notices
        // are deleted.
        assertTrue(backend.store().list("UserRequests").isEmpty() || !backend.store().<JSONObject>list("UserRequests").get(0).get("ToUID").equals(1001));
    }

    /** The invited user agrees, fills in the member form, and is in the group. */
    @Test
    public void invitedUserJoins() {
        ListView list = openInvitation();
        row(list, 0).findViewById(R.id.bt_agree).performClick();
        joinThroughMemberForm();
    }

    /** The same from the invitation's own screen: that screen alone acts on the form. */
    @Test
    public void invitedUserJoinsFromTheInvitationScreen() {
        ListView list = openInvitation();
        // Clicking the row itself, not its button, opens the detail screen.
        list.performItemClick(row(list, 0), 0, 0);
        // On the detail screen the agree control is tv_agree.
        waitForActivity(GroupNotifyItemDetialActivity.class).findViewById(R.id.tv_agree).performClick();
        joinThroughMemberForm();
    }

    /** 张三 invited 李四 to the interest group; 李四's notices. */
    private ListView openInvitation() {
        // Invite true with From 1001 makes it an invitation; the notice goes to 1002 with BID the
        // group 2004.
        backend.store().list("GroupRequests").add(JSON.parseObject("{\"ReqID\":9101,\"GID\":2004,\"UID\":1002,\"Invite\":true,\"From\":1001,\"Status\":0}"));
        backend.store().list("UserRequests").add(JSON.parseObject("{\"SeqID\":9102,\"ToUID\":1002,\"ReqID\":9101,\"ReqScene\":101,\"BID\":2004,"
                + "\"Title\":\"张三邀请您加入篮球兴趣群\",\"Msg\":\"一起来打球\",\"Date\":1704067200000,\"Status\":0}"));
        login("13800000002", "123456");
        return openNotices();
    }

    /** Fills in the member form that the agree opened, confirms it, and waits until the user is a member, once. */
    private void joinThroughMemberForm() {
        // Agreeing to an invitation must open this form to complete the member data before
        // joining.
        GroupAddTeacherOrSocialMemberActivity form = waitForActivity(GroupAddTeacherOrSocialMemberActivity.class);
        assertEquals("补全成员信息", ((TextView) form.findViewById(R.id.appTitle)).getText().toString());
        ((EditText) form.findViewById(R.id.cet_teacher_name)).setText("李四");
        form.findViewById(R.id.r_lot_social_type).performClick();
        // The type chooser is built from the form's started intent; its first item should give
        // MTypeID 21, and back hands its result to the form.
        ChoiceMTypeAcitivity type = GroupTest.forResult(form, ChoiceMTypeAcitivity.class);
        ((ListView) type.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        GroupTest.back(form, type);
        form.findViewById(R.id.headRightTxt).performClick();
        // Returns true only when 1002's membership in 2004 has MTypeID 21, so a wrong type fails
        // by timeout.
        waitFor("joined", new Callable<Boolean>() {
            public Boolean call() {
                for (JSONObject m : backend.store().<JSONObject>list("Members")) {
                    if (m.getLongValue("GID") == 2004 && m.getLongValue("UID") == 1002) {
                        return m.getIntValue("MTypeID") == 21;
                    }
                }
                return false;
            }
        });
        // settle lets background work finish, so a second join would show up in the count below.
        settle();
        int memberships = 0;
        for (JSONObject m : backend.store().<JSONObject>list("Members")) {
            memberships += m.getLongValue("GID") == 2004 && m.getLongValue("UID") == 1002 ? 1 : 0;
        }
        // Exactly one membership: the agree and the form must not both add the user.
        assertEquals(1, memberships);
    }

    /** The request's own screen: the admin rejects it. */
    @Test
    public void adminRejectsFromTheRequestScreen() {
        seedRequestToJoin(0);
        login("13800000001", "123456");
        ListView list = openNotices();
        list.performItemClick(row(list, 0), 0, 0);
        final GroupNotifyItemDetialActivity detail = waitForActivity(GroupNotifyItemDetialActivity.class);
        // Rejection shows on the detail screen's status text and stores Status 2 on the request.
        detail.findViewById(R.id.tv_reject).performClick();
        waitFor("rejected", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.tv_status)).getText().toString().equals("已拒绝该请求");
            }
        });
        assertEquals(2, backend.store().<JSONObject>list("GroupRequests").get(0).getIntValue("Status"));
    }

    /** A request already answered elsewhere (the server answers Ret 5, ErrCode 1) leaves the list. */
    @Test
    public void requestAnsweredElsewhereIsDropped() {
        // Seeding Status 1 is what makes the server refuse the agree.
        seedRequestToJoin(1);
        login("13800000001", "123456");
        final ListView list = openNotices();
        row(list, 0).findViewById(R.id.bt_agree).performClick();
        waitFor("dropped", new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the adapter to empty, since the row itself is removed rather than
                // relabelled.
                return list.getAdapter().getCount() == 0;
            }
        });
    }

    /** A member the admin added with this user's phone is related to the account from the second tab. */
    @Test
    public void relatesAnIdentity() {
        login("13800000002", "123456");
        final Activity notify = Robolectric.buildActivity(GroupNotifyActivity.class, new Intent(home, GroupNotifyActivity.class)).setup().get();
        // rb_un_join switches to the second tab, which may put a different list under lot_content.
        notify.findViewById(R.id.rb_un_join).performClick();
        // A one-element array lets the anonymous Callable hand out the list it found.
        final ListView[] tab = new ListView[1];
        waitFor("the identity", new Callable<Boolean>() {
            public Boolean call() {
                tab[0] = (ListView) notify.findViewById(R.id.lot_content).findViewById(R.id.listView);
                // The adapter's class name tells the identity list apart from the requests list,
                // which may still be shown right after the click.
                return tab[0].getAdapter().getClass().getSimpleName().equals("NewMemberAdapter") && tab[0].getAdapter().getCount() == 1;
            }
        });
        final ListView list = tab[0];
        String shown = GroupTest.shown(row(list, 0));
        assertTrue(shown, shown.startsWith("语文教研组|李四|"));
        row(list, 0).findViewById(R.id.bt_agree).performClick();
        // Relating asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor("related", new Callable<Boolean>() {
            public Boolean call() {
                return GroupTest.shown(row(list, 0)).contains("已关联");
            }
        });
        // The fifth stored member is the one this relate must change; its UID becomes 1002.
        assertEquals(1002, backend.store().<JSONObject>list("Members").get(4).getLongValue("UID"));
    }

    /** Opens the notifications as the contacts hub does; the list of group requests shows first. */
    private ListView openNotices() {
        // Built directly with Robolectric; the first tab's list lies under lot_content.
        Activity notify = Robolectric.buildActivity(GroupNotifyActivity.class, new Intent(home, GroupNotifyActivity.class)).setup().get();
        final ListView list = (ListView) notify.findViewById(R.id.lot_content).findViewById(R.id.listView);
        // Waits for at least one row, so notices that never load fail by timeout.
        waitFor("the notices", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    private static View row(ListView list, int i) {
        // Builds row i fresh each call; the waits call row again so the text reflects later
        // adapter changes.
        return list.getAdapter().getView(i, null, list);
    }
}
