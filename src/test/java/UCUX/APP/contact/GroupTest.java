/*
 * Drives the group screens under Robolectric as a logged-in account, then checks both what the
 * screens show and what the backend's store holds. Each test builds a screen from an Intent that
 * carries the locally stored group and clicks through it. Child screens started for a result are
 * built by forResult from the recorded Intent, and their answers go back to the parent through
 * back. The server's effects arrive in the background, so they are awaited with waitFor and a
 * Callable condition rather than asserted at once. group and member read the store's "Groups" and
 * "Members" lists directly, and shown, forResult and back are public static so that other tests
 * can reuse them.
 */
package UCUX.APP.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.activitys.NumberCodeActivity;
import UCUX.APP.activitys.StringReturnActivity;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.components.ChoiceRelationShipAcitivity;
import UXBL.DROID.MODEL.RELATION.Member;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A group's card, its members, admins and notice senders, its join type, adding members. */
public class GroupTest extends AppTest {

    /** The class card as its admin sees it; renaming it reaches the server. */
    @Test
    public void organDetailRenamesTheClass() {
        // Every test logs in first, and the account chosen decides which controls the card offers;
        // memberMayOnlyLeave logs in a different account and finds the edit controls hidden.
        login("13800000001", "123456");
        OrganDetailActivity card = openCard(2002);
        assertEquals("一年级1班", text(card, R.id.appTitle));
        assertEquals("班级名称", text(card, R.id.tv_label_name));
        // The name row starts the text editor for a result; forResult fails at once if the click
        // opened any screen other than StringReturnActivity.
        card.findViewById(R.id.r_lot_name).performClick();
        StringReturnActivity edit = forResult(card, StringReturnActivity.class);
        ((EditText) edit.findViewById(R.id.inputETxt)).setText("一年级一班");
        // The right header text confirms the edit. back then checks that the editor is finishing
        // and passes its result code and Intent to the card.
        edit.findViewById(R.id.headRightTxt).performClick();
        back(card, edit);
        // The rename is sent asynchronously, so the store is polled until group 2002's Name
        // changes.
        waitFor("renamed on the server", new Callable<Boolean>() {
            public Boolean call() {
                return "一年级一班".equals(group(2002).getString("Name"));
            }
        });
        // The card's own name field is checked last, only after the store already holds the new
        // name.
        assertEquals("一年级一班", text(card, R.id.name_text));
    }

    /** The class's members, under one tab per member type; the admin may add. */
    @Test
    public void memberListShowsTheClassByMemberType() {
        login("13800000001", "123456");
        // The list reads its group from EXTRA_DATA, taken here from GroupBiz's local copy of group
        // 2002.
        Intent it = new Intent(home, GroupMemeberListActivity.class).putExtra("EXTRA_DATA", GroupBiz.getGroups(2002));
        Activity list = Robolectric.buildActivity(GroupMemeberListActivity.class, it).setup().get();
        assertEquals("添加", text(list, R.id.headRightTxt));
        // shown joins the visible TextView texts, each followed by '|'. The tab labels therefore
        // appear as one run in their order, and the member's name appears somewhere after them.
        String shown = shown(list.findViewById(R.id.list_view));
        // The joined text is also the failure message, so a failing run prints everything the list
        // showed.
        assertTrue(shown, shown.contains("老师|家长|学生|") && shown.contains("张三"));
    }

    /** The admin of the teacher group makes one of its members an admin. */
    @Test
    public void adminListAddsAnAdmin() {
        login("13800000001", "123456");
        // The list type comes from EXTRA_TYPE; the title assertion below confirms which list type
        // 2 opens.
        Intent it = new Intent(home, GroupSpecialMemeberListActivity.class).putExtra("EXTRA_DATA", GroupBiz.getGroups(2003)).putExtra("EXTRA_TYPE", 2);
        final GroupSpecialMemeberListActivity admins = Robolectric.buildActivity(GroupSpecialMemeberListActivity.class, it).setup().get();
        waitForAnswers(); // as a user sees: the list has refreshed from the server
        assertEquals("管理员", text(admins, R.id.appTitle));
        // The add button starts the picker for a result. Only its Intent is taken, and the picker
        // itself is never built, so the pick must be supplied by hand.
        admins.findViewById(R.id.right_imgbtn).performClick();
        Intent pick = shadowOf(admins).getNextStartedActivityForResult().intent;
        // the contact picker (SelectContactActivity) hands the chosen member back through SelectManager
        Member teacher = new Member();
        teacher.setMID(3005);
        teacher.setGID(2003);
        SelectManager.getInstance().addData(teacher);
        shadowOf(admins).receiveResult(pick, Activity.RESULT_OK, new Intent());
        // The adapter's count is polled until it reaches two, which it does once the server's
        // answer has been applied.
        waitFor("two admins listed", new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) admins.findViewById(R.id.listView)).getAdapter().getCount() == 2;
            }
        });
        // The store's AdmLevel for member 3005 must become 2 after the promotion.
        assertEquals(2, member(3005).getIntValue("AdmLevel"));
    }

    /** The admin lets people join the interest group by a code of their own. */
    @Test
    public void joinTypeSetsAnInviteCode() {
        login("13800000001", "123456");
        OrganDetailActivity card = openCard(2004);
        // The join-type row opens GroupJoinTypeActivity for a result. There the code radio button
        // is picked first, and then its invite-code row opens the number pad.
        card.findViewById(R.id.r_lot_join_type).performClick();
        GroupJoinTypeActivity type = forResult(card, GroupJoinTypeActivity.class);
        type.findViewById(R.id.code_rb).performClick();
        type.findViewById(R.id.lot_invite_code).performClick();
        NumberCodeActivity code = forResult(type, NumberCodeActivity.class);
        GridView pad = (GridView) code.findViewById(R.id.numbers_gridView);
        // Keys are pressed by grid position key minus one, so the digits 4, 3, 2, 1 become
        // positions 3, 2, 1, 0. The "4321" assertion below relies on digit n sitting at position
        // n-1.
        for (int key : new int[]{4, 3, 2, 1}) {
            pad.performItemClick(null, key - 1, key - 1);
        }
        // No confirm is clicked on the pad, yet back requires it to be finishing, so four key
        // presses alone end it. Its result then fills join_code.
        back(type, code);
        assertEquals("4321", text(type, R.id.join_code));
        // Confirming the join-type screen ends it; back hands its result to the card, which then
        // sends the mode and code.
        type.findViewById(R.id.headRightTxt).performClick();
        back(card, type);
        waitFor("code on the server", new Callable<Boolean>() {
            public Boolean call() {
                // Both fields must match at once: InCode must equal the typed code and JMode must
                // be 2.
                return "4321".equals(group(2004).getString("InCode")) && group(2004).getIntValue("JMode") == 2;
            }
        });
        // The card's label embeds the code in its join-type text.
        assertEquals("通过邀请码:4321加入", text(card, R.id.tv_join_type));
    }

    /** The admin adds a student with a parent's phone to the class; the parent's account is found by it. */
    @Test
    public void addsAStudentWithAParentToTheClass() {
        login("13800000001", "123456");
        // The group is passed in the same way as for the member list, taken from GroupBiz after
        // login.
        Intent it = new Intent(home, GroupAddMemberActivity.class).putExtra("EXTRA_DATA", GroupBiz.getGroups(2002));
        Activity add = Robolectric.buildActivity(GroupAddMemberActivity.class, it).setup().get();
        add.findViewById(R.id.btn_self_com).performClick();
        // btn_self_com starts the form without requesting a result, so the form is picked up with
        // waitForActivity instead of forResult.
        GroupAddClassMemberActivity form = waitForActivity(GroupAddClassMemberActivity.class);
        ((EditText) form.findViewById(R.id.cet_parent_student_name)).setText("李小四");
        ((EditText) form.findViewById(R.id.cet_parent_phone)).setText("13800000002");
        form.findViewById(R.id.r_lot_parent_title).performClick();
        ChoiceRelationShipAcitivity relation = forResult(form, ChoiceRelationShipAcitivity.class);
        ListView relations = (ListView) relation.findViewById(R.id.listView);
        // Position 1 is the second entry in the relation list.
        relations.performItemClick(null, 1, 1);
        back(form, relation);
        // Submitting sends the new member, and the condition awaited is that the form is
        // finishing.
        form.findViewById(R.id.headRightTxt).performClick();
        // The anonymous Callable can only reach final locals, hence this copy.
        final Activity f = form;
        waitFor("member added", new Callable<Boolean>() {
            public Boolean call() {
                return f.isFinishing();
            }
        });
        // The new member is taken as the last entry of the store's Members list, so the assertion
        // relies on the server appending it.
        JSONObject m = backend.store().<JSONObject>list("Members").get(backend.store().list("Members").size() - 1);
        // UID 1002 means the new member is linked to the account found by the parent's phone. Four
        // fields are joined with '|' so that a single assertion shows them all.
        assertEquals("李小四|1002|妈妈|2002", m.getString("Name") + "|" + m.get("UID") + "|" + m.get("PTitle") + "|" + m.get("GID"));
    }

    /** The notice target settings of a group. */
    @Test
    public void allMemberSendSettingsOpen() {
        login("13800000001", "123456");
        // Only the title is checked, which shows the screen builds from the stored group 2001.
        Intent it = new Intent(home, GroupSpecialAllMemeberActivity.class).putExtra("EXTRA_DATA", GroupBiz.getGroups(2001));
        Activity acty = Robolectric.buildActivity(GroupSpecialAllMemeberActivity.class, it).setup().get();
        assertEquals("通知发送权限", text(acty, R.id.appTitle));
    }

    /** A plain member sees the class but may not edit it, only leave it; leaving reaches the server. */
    @Test
    public void memberMayOnlyLeave() {
        // A different account, which here is a plain member of class 2002.
        login("13800000003", "123456");
        OrganDetailActivity card = openCard(2002);
        // The name arrow is expected to be INVISIBLE, while the rows below are expected to be
        // GONE. Each exact value is pinned, so switching one for the other fails the test.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.iv_name_arrow).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.lot_action_root).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.btn_dissolution_group).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.r_lot_can_send_info).getVisibility());
        android.widget.Button exit = (android.widget.Button) card.findViewById(R.id.btn_join_exit);
        assertEquals("退出班级", exit.getText().toString());
        exit.performClick();
        // Leaving asks for confirmation; the latest dialog shown is that prompt, and its confirm
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor("left on the server", new Callable<Boolean>() {
            public Boolean call() {
                // member returns null only once no stored entry has MID 3003.
                return member(3003) == null;
            }
        });
    }

    /** The admin of the interest group may dissolve it; it is gone on the server and here. */
    @Test
    public void adminDissolvesTheGroup() {
        login("13800000001", "123456");
        OrganDetailActivity card = openCard(2004);
        // For the admin the action area is visible and holds the dissolve button.
        assertEquals(View.VISIBLE, card.findViewById(R.id.lot_action_root).getVisibility());
        assertEquals("解散群组", text(card, R.id.btn_dissolution_group));
        card.findViewById(R.id.btn_dissolution_group).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor("dissolved", new Callable<Boolean>() {
            public Boolean call() {
                // Both the store's entry and GroupBiz's local copy of group 2004 must be gone.
                return group(2004) == null && GroupBiz.getGroups(2004) == null;
            }
        });
    }

    /** Joining a group by its code: a wrong code is refused; with the right one and the member form the user is in. */
    @Test
    public void wrongJoinCodeIsRefused() {
        login("13800000002", "123456");
        // Unlike openCard, this passes only the id in EXTRA_PRIMARY with the GroupCard scene. The
        // card therefore has no stored group to show and must load it, so its title is awaited.
        Intent it = new Intent(home, OrganDetailActivity.class).putExtra("EXTRA_TYPE", ContactDetailUtil.GroupDetailScence.GroupCard)
                .putExtra("EXTRA_PRIMARY", 2003L);
        final OrganDetailActivity card = Robolectric.buildActivity(OrganDetailActivity.class, it).setup().get();
        waitFor("the card", new Callable<Boolean>() {
            public Boolean call() {
                return "语文教研组".equals(text(card, R.id.appTitle));
            }
        });
        // This account is not in group 2003, so the button offers to join.
        assertEquals("申请加入", text(card, R.id.btn_join_exit));
        card.findViewById(R.id.btn_join_exit).performClick();
        // A wrong code is entered first; the refusal must appear in the latest dialog's content
        // text.
        typeCode("0000");
        waitFor("refused", new Callable<Boolean>() {
            public Boolean call() {
                return text(ShadowDialog.getLatestDialog(), R.id.content_text).contains("邀请码错误");
            }
        });
        // The same button is used again, this time with the right code, and the member form opens
        // prefilled with the user's name.
        card.findViewById(R.id.btn_join_exit).performClick();
        typeCode("1234");
        GroupAddTeacherOrSocialMemberActivity form = waitForActivity(GroupAddTeacherOrSocialMemberActivity.class);
        assertEquals("李四", text(form, R.id.cet_teacher_name));
        form.findViewById(R.id.headRightTxt).performClick();
        waitFor("joined and shown as a member", new Callable<Boolean>() {
            public Boolean call() {
                // The button switching to its leave text shows that the card registered the new
                // membership.
                return "退出群组".equals(text(card, R.id.btn_join_exit));
            }
        });
        // Also checks that GroupBiz holds group 2001 and that MemberBiz places user 1002 in group
        // 2003.
        assertTrue(GroupBiz.getGroups(2001) != null && UCUX.APP.biz.MemberBiz.isInGroup(2003, 1002));
    }

    /**
     * Works on whichever dialog was shown last, so the caller must have just opened the code
     * dialog.
     */
    private void typeCode(String code) {
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.ce_input)).setText(code);
        input.findViewById(R.id.confirm_button).performClick();
    }

    /** Opens a group's card as the contacts tab does (PersionFragment's menu), with the stored group. */
    private OrganDetailActivity openCard(long gid) {
        // Uses the SubGroup scene with the stored group, so gid must already be in GroupBiz,
        // meaning it must be called after login.
        Intent it = new Intent(home, OrganDetailActivity.class);
        it.putExtra("EXTRA_TYPE", ContactDetailUtil.GroupDetailScence.SubGroup);
        it.putExtra("EXTRA_DATA", GroupBiz.getGroups(gid));
        OrganDetailActivity card = Robolectric.buildActivity(OrganDetailActivity.class, it).setup().get();
        waitForAnswers(); // as a user sees: the card has refreshed the group from the server
        return card;
    }

    /** Builds the activity that from started for a result, as the system would. */
    public static <T extends Activity> T forResult(Activity from, Class<T> cls) {
        // Robolectric removes the recorded start when it is read, so each call consumes exactly
        // one start. The class name check fails the test early if a click opened a different
        // screen.
        Intent it = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(cls, it).setup().get();
    }

    /** Hands the finished child's result back to the activity that started it. */
    public static void back(Activity from, Activity child) {
        assertTrue(child.isFinishing());
        // The child's own Intent is the one it was started with, so Robolectric can match it to
        // the request code from's onActivityResult expects.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private JSONObject group(long gid) {
        // Scans the store's Groups list by GID and returns the first match. It returns null when
        // there is none, which the dissolve test relies on.
        for (JSONObject g : backend.store().<JSONObject>list("Groups")) {
            if (g.getLongValue("GID") == gid) {
                return g;
            }
        }
        return null;
    }

    private JSONObject member(long mid) {
        // Scans the store's Members list by MID and returns the first match, or null when there is
        // none.
        for (JSONObject m : backend.store().<JSONObject>list("Members")) {
            if (m.getLongValue("MID") == mid) {
                return m;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        // The view must exist and be a TextView; a wrong id fails with an exception rather than an
        // assertion.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        // The dialog counterpart of the Activity version, used for a dialog's content text.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews under the view, in order, each followed by '|'. */
    public static String shown(View v) {
        // Walks the tree depth first. A view that is not VISIBLE contributes nothing, and neither
        // does its subtree. Example: a visible layout holding TextViews "A", a GONE "B" and "C"
        // gives "A|C|".
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView) {
                sb.append(((TextView) v).getText()).append('|');
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    sb.append(shown(((android.view.ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }
}
