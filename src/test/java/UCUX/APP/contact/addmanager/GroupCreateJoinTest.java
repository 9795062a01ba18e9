/*
 * Drives the group creation and join screens under Robolectric as a logged-in account and checks
 * the outcome in the backend's in-memory store. Each test logs in, opens a screen with an intent
 * from home, clicks views, and answers pickers by handing results straight to the waiting
 * activity. It then polls with waitFor until the store holds the expected group, member or request
 * record. The helper find matches a store list by comparing values as strings, and the Callables
 * fill one-element arrays so the record they find can be asserted after waiting.
 */
package UCUX.APP.contact.addmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static UCUX.APP.contact.GroupTest.back;
import static UCUX.APP.contact.GroupTest.forResult;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.components.ChoiceRelationShipAcitivity;
import UCUX.APP.contact.GroupTest;
import UCUX.APP.contact.SelectManager;
import UCUX.APP.views.widgets.SearchView;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Creating class, teacher and own groups, joining school and other groups, inviting, requests to my groups. */
public class GroupCreateJoinTest extends AppTest {

    /** The school's admin finds the school and creates a teacher group in it. */
    @Test
    public void adminCreatesATeacherGroupInTheSchool() {
        // The javadoc's admin is the first test account, so the school search below returns a
        // school that account may create a teacher group in.
        login("13800000001", "123456");
        Activity choose = open(CreateChooseActivity.class);
        choose.findViewById(R.id.create_teacher_layout).performClick();
        SearchSchoolActivity search = waitForActivity(SearchSchoolActivity.class);
        search(search, "实验");
        final ListView schools = (ListView) search.findViewById(R.id.listView);
        // The search runs in the background, so the test polls the adapter rather than reading it
        // once; a count of 2 means exactly one school row plus the footer.
        waitFor("the school found", new Callable<Boolean>() {
            public Boolean call() {
                return schools.getAdapter() != null && schools.getAdapter().getCount() == 2; // the school and the footer
            }
        });
        // Position 0 is the school row, because the footer comes after it.
        schools.performItemClick(null, 0, 0);
        CreateTeacherGroupActivity create = waitForActivity(CreateTeacherGroupActivity.class);
        ((EditText) create.findViewById(R.id.cet_t_group_name)).setText("数学教研组");
        create.findViewById(R.id.headRightTxt).performClick();
        // Anonymous Callables may only capture final locals, so a one-element array carries the
        // found record out of the wait.
        final JSONObject[] made = new JSONObject[1];
        waitFor("the group stored here and on the server", new Callable<Boolean>() {
            public Boolean call() {
                // Both checks must pass: the server record gives the GID, and GroupBiz must also
                // hold that group locally before the test goes on.
                made[0] = find("Groups", "Name", "数学教研组");
                return made[0] != null && GroupBiz.getGroups(made[0].getLongValue("GID")) != null;
            }
        });
        // Joining parent id and type into one string makes a failure show both values at once.
        assertEquals("2001|111", made[0].get("PGID") + "|" + made[0].get("GTypeID"));
        // Waiting here lets that work finish inside this test.
        settle(); // the new group's sub-apps load in the background
    }

    /** A class made outside any school names its phase, grade and class, and may not go without a region. */
    @Test
    public void classOutsideASchoolNeedsARegion() {
        login("13800000002", "123456");
        open(CreateChooseActivity.class).findViewById(R.id.create_class_layout).performClick();
        CreateClassGroupActivity create = waitForActivity(CreateClassGroupActivity.class);
        // The phase picker is opened for a result, and its second row (position 1) is chosen
        // before returning to the create screen.
        create.findViewById(R.id.jyjd_layout).performClick();
        PhaseActivity phase = forResult(create, PhaseActivity.class);
        ((ListView) phase.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        back(create, phase);
        create.findViewById(R.id.phase_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the wheels settle on their first rows
        // The dialog is closed before the name field is read, because the expected name is built
        // from the phase, the current entry year and class 1.
        ShadowDialog.getLatestDialog().dismiss();
        // grades are the years of entry, the current one first
        final String name = "小学" + Calendar.getInstance().get(Calendar.YEAR) + "级1班";
        // The phase and class number come from the wheels' first rows, so the only variable part
        // is the year: with year Y the field reads 小学Y级1班.
        assertEquals(name, ((EditText) create.findViewById(R.id.et_group_name)).getText().toString());
        ((EditText) create.findViewById(R.id.cet_remark)).setText("光明小学");
        // The first submit leaves out the region on purpose, so the latest dialog must carry the
        // region prompt instead of a request going out.
        create.findViewById(R.id.headRightTxt).performClick();
        assertEquals("请选择所在区域", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
        create.findViewById(R.id.r_lot_region).performClick();
        // The region picker is not run; its result (region id 510104 and the full name) is
        // delivered to the activity it was started for.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_DATA", 510104L).putExtra("EXTRA_STRING2", "四川省 成都市 锦江区"));
        // With the region set, the same submit now goes through.
        create.findViewById(R.id.headRightTxt).performClick();
        final JSONObject[] made = new JSONObject[1];
        waitFor("the class on the server", new Callable<Boolean>() {
            public Boolean call() {
                return (made[0] = find("Groups", "Name", name)) != null;
            }
        });
        // The remark typed in cet_remark is expected back as Desc, next to the type id, the phase
        // and the class number.
        assertEquals("112|光明小学|30020|1", made[0].get("GTypeID") + "|" + made[0].get("Desc") + "|" + made[0].get("Phase") + "|" + made[0].get("ClassNO"));
        settle();
    }

    /** A user creates an interest group of their own in a region and manages it. */
    @Test
    public void userCreatesAnInterestGroup() {
        login("13800000002", "123456");
        open(CreateChooseActivity.class).findViewById(R.id.create_group_layout).performClick();
        CreateMineGroupActivity mine = waitForActivity(CreateMineGroupActivity.class);
        ((EditText) mine.findViewById(R.id.name_edit)).setText("周末读书会");
        // lot_fav is tapped before submitting, as the form requires on this path.
        mine.findViewById(R.id.lot_fav).performClick();
        mine.findViewById(R.id.headRightTxt).performClick();
        // The commit screen is reached for a result, and the region is set there rather than on
        // the first form.
        CreateMineGroupCommitActivity commit = forResult(mine, CreateMineGroupCommitActivity.class);
        commit.findViewById(R.id.r_lot_region).performClick();
        // the region picker (SelectRegionActivity) answers with the region's id and full name
        shadowOf(commit).receiveResult(shadowOf(commit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_DATA", 510104L).putExtra("EXTRA_STRING2", "四川省 成都市 锦江区"));
        commit.findViewById(R.id.headRightTxt).performClick();
        final JSONObject[] made = new JSONObject[1];
        waitFor("the group on the server", new Callable<Boolean>() {
            public Boolean call() {
                return (made[0] = find("Groups", "Name", "周末读书会")) != null;
            }
        });
        // PGID 0 marks a group with no parent, and RID must be the region id handed back by the
        // picker.
        assertEquals("0|211|510104", made[0].get("PGID") + "|" + made[0].get("GTypeID") + "|" + made[0].get("RID"));
        // The creator's membership is looked up by the new GID; it must belong to user 1002 with
        // AdmLevel 2.
        JSONObject me = find("Members", "GID", made[0].get("GID"));
        assertEquals("1002|2", me.get("UID") + "|" + me.get("AdmLevel"));
        settle();
    }

    /** A parent finds the school, picks the class and asks to join it for the child; the class's admin is told. */
    @Test
    public void parentAsksToJoinTheClass() {
        // The parent path starts from the join chooser, not the create chooser.
        login("13800000002", "123456");
        open(JoinGroupChooseActivity.class).findViewById(R.id.parent_layout).performClick();
        JoinSchoolGroupActivity join = waitForActivity(JoinSchoolGroupActivity.class);
        search(join, "实验");
        // This screen's results sit in a sticky-header list, so the inner ListView is taken;
        // unlike the search screen, it has no footer, so the school alone counts 1.
        final ListView found = inner(join);
        waitFor("the school found", new Callable<Boolean>() {
            public Boolean call() {
                return found.getAdapter() != null && found.getAdapter().getCount() == 1;
            }
        });
        found.performItemClick(null, 0, 0);
        SubGroupListActivity classes = forResult(join, SubGroupListActivity.class);
        final ListView list = (ListView) classes.findViewById(R.id.listView);
        waitFor("the classes", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        // The single class row is chosen, and back hands that choice to the join screen, which
        // then leads to the commit form.
        list.performItemClick(null, 0, 0);
        back(join, classes);
        JoinSchoolGroupCommitActivity commit = waitForActivity(JoinSchoolGroupCommitActivity.class);
        ((EditText) commit.findViewById(R.id.input_edit)).setText("李小四");
        commit.findViewById(R.id.choice_layout).performClick();
        ChoiceRelationShipAcitivity relation = forResult(commit, ChoiceRelationShipAcitivity.class);
        ((ListView) relation.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        back(commit, relation);
        commit.findViewById(R.id.headRightTxt).performClick();
        // The request to join notifies the class's admin (user 1001); it is checked by scene 103
        // and by BID naming the asking user 1002.
        waitFor("the class's admin told", new Callable<Boolean>() {
            public Boolean call() {
                JSONObject r = find("UserRequests", "ToUID", 1001);
                return r != null && r.getIntValue("ReqScene") == 103 && r.getLongValue("BID") == 1002;
            }
        });
        // A group request for class 2002 must also be stored for the parent.
        assertEquals(2002, find("GroupRequests", "UID", 1002).getLongValue("GID"));
    }

    /** A user asks to join a recommended group outside schools, as one of its member types. */
    @Test
    public void userAsksToJoinARecommendedGroup() {
        // The shared helper logs in as user 1002 and taps the only recommended group.
        tapRecommendedGroup();
        JoinSchoolGroupCommitActivity commit = waitForActivity(JoinSchoolGroupCommitActivity.class);
        assertEquals("篮球兴趣群", ((android.widget.TextView) commit.findViewById(R.id.name_text)).getText().toString());
        sendAsSecondMemberType(commit, "李四");
        waitFor("the request on the server", new Callable<Boolean>() {
            public Boolean call() {
                JSONObject r = find("GroupRequests", "UID", 1002);
                return r != null && r.getLongValue("GID") == 2004;
            }
        });
        // The Member field is turned into JSON text and parsed back, so it can be read as a
        // JSONObject whatever type the store keeps it as.
        JSONObject as = JSON.parseObject(JSON.toJSONString(find("GroupRequests", "UID", 1002).get("Member")));
        assertEquals(22, as.getIntValue("mTypeID"));
    }

    /** A recommended group that takes an invite code: the server checks the code typed, then the user joins with it. */
    @Test
    public void userJoinsARecommendedGroupByCode() {
        // The group's join mode and invite code are set in the store before the app loads the
        // group, so the tap opens the code dialog instead of the form.
        find("Groups", "GID", 2004).put("JMode", 2);
        find("Groups", "GID", 2004).put("InCode", "2468");
        tapRecommendedGroup();
        final Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.ce_input)).setText("1357");
        code.findViewById(R.id.confirm_button).performClick();
        waitFor("the server's answer", new Callable<Boolean>() {
            public Boolean call() {
                return "邀请码错误".equals(toastText());
            }
        });
        assertTrue(code.isShowing());
        ((EditText) code.findViewById(R.id.ce_input)).setText("2468");
        code.findViewById(R.id.confirm_button).performClick();
        sendAsSecondMemberType(waitForActivity(JoinSchoolGroupCommitActivity.class), "李四");
        waitFor("the member", new Callable<Boolean>() {
            public Boolean call() {
                // find matches on one key only, so the membership is searched by hand for both
                // user 1002 and group 2004.
                for (JSONObject m : backend.store().<JSONObject>list("Members")) {
                    if (m.getLongValue("UID") == 1002 && m.getLongValue("GID") == 2004) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** The admin invites a user by phone into the interest group; the user is told. */
    @Test
    public void adminInvitesByPhone() {
        login("13800000001", "123456");
        final JoinGroupByInviteActivity invite = (JoinGroupByInviteActivity) open(JoinGroupByInviteActivity.class);
        invite.findViewById(R.id.tv_group_add).performClick();
        // the contact picker (SelectContactActivity) hands the chosen group back through SelectManager
        SelectManager.getInstance().addData(GroupBiz.getGroups(2004));
        shadowOf(invite).receiveResult(shadowOf(invite).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        invite.findViewById(R.id.tv_member_add).performClick();
        // The member type screen opens for a result, and its own button starts the phone search,
        // which is answered directly below.
        JoinGroupByInviteTypeActivity from = forResult(invite, JoinGroupByInviteTypeActivity.class);
        from.findViewById(R.id.btn_self_com).performClick();
        // the search by phone (AddBySearchActivity) answers with the user found
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_DATA", "{\"Tel\":\"13800000002\",\"Name\":\"李四\"}"));
        back(invite, from);
        // The invitee's name must show before sending, proving the search result reached the
        // invite screen.
        assertEquals("李四", ((android.widget.TextView) invite.findViewById(R.id.tv_members)).getText().toString());
        invite.findViewById(R.id.btn_commit).performClick();
        // Committing opens a dialog for the invitation's message; its text must reach the stored
        // request.
        Dialog msg = ShadowDialog.getLatestDialog();
        ((EditText) msg.findViewById(R.id.ce_input)).setText("一起来打球");
        msg.findViewById(R.id.confirm_button).performClick();
        waitFor("the user invited", new Callable<Boolean>() {
            public Boolean call() {
                JSONObject r = find("UserRequests", "ToUID", 1002);
                // The invitation is a user request to 1002 with scene 101 and the typed message.
                return r != null && r.getIntValue("ReqScene") == 101 && "一起来打球".equals(r.getString("Msg"));
            }
        });
    }

    /** The admin's list of requests to join the groups they manage. */
    @Test
    public void adminSeesRequestsToJoin() {
        // The pending request is added to the store before login, so the request list finds it on
        // its first load.
        backend.store().list("GroupRequests").add(JSON.parseObject("{\"ReqID\":9001,\"GID\":2002,\"UID\":1002,\"Invite\":false,\"Status\":0}"));
        login("13800000001", "123456");
        final Activity requests = open(NewGroupRequestActivity.class);
        final ListView list = (ListView) requests.findViewById(R.id.listView);
        waitFor("one request", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // The rendered row must offer both accept and reject, which shown joins with "|".
        assertTrue(GroupTest.shown(list.getAdapter().getView(0, null, list)).contains("同意|拒绝|"));
    }

    private Activity open(Class<? extends Activity> cls) {
        // setup takes the activity through create, start and resume, so its views and first loads
        // are in place when it is returned.
        return Robolectric.buildActivity(cls, new Intent(home, cls)).setup().get();
    }

    private static void search(Activity a, String key) {
        // The search button's id is asked of the SearchView, so the click reaches whatever button
        // it built.
        SearchView search = (SearchView) a.findViewById(R.id.search_view);
        search.setText(key);
        a.findViewById(search.getSearchBtnId()).performClick();
    }

    /** The list inside a StickyListHeadersListView. */
    private static ListView inner(Activity a) {
        // The first child of the sticky-header view is taken as the list that holds the rows.
        return (ListView) ((ViewGroup) a.findViewById(R.id.list_view)).getChildAt(0);
    }

    /** 李四 opens the recommended groups and taps to join the one there. */
    private void tapRecommendedGroup() {
        login("13800000002", "123456");
        open(JoinGroupChooseActivity.class).findViewById(R.id.other_layout).performClick();
        JoinOtherGroupActivity other = waitForActivity(JoinOtherGroupActivity.class);
        final ListView list = inner(other);
        waitFor("the recommended group", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        // A fresh row is built from the adapter and its other_text view clicked, so the tap goes
        // through the listener the adapter sets on that view.
        list.getAdapter().getView(0, null, list).findViewById(R.id.other_text).performClick();
    }

    /** Fills in the join form with the name and the second member type, and sends it. */
    private static void sendAsSecondMemberType(JoinSchoolGroupCommitActivity commit, String name) {
        ((EditText) commit.findViewById(R.id.input_edit)).setText(name);
        commit.findViewById(R.id.choice_layout).performClick();
        ChoiceMTypeAcitivity type = forResult(commit, ChoiceMTypeAcitivity.class);
        ((ListView) type.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        back(commit, type);
        commit.findViewById(R.id.headRightTxt).performClick();
    }

    /** The stored object of the stand-in's list whose key has the value, or null. */
    private JSONObject find(String list, String key, Object value) {
        // The value is compared as text with getString, so 2004 matches a stored 2004 or "2004";
        // the first match is returned, and null when no record has it.
        for (JSONObject o : backend.store().<JSONObject>list(list)) {
            if (String.valueOf(value).equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }
}
