/*
 * Drives the contact picker, SelectContactActivity, in two scenes: from the add-friend screen and
 * for a new group chat. Each test seeds members or friends into the store before login, then
 * builds the picker from the Intent the starting screen recorded or starts it with
 * PBIntentUtl.runSelectContact. Rows are found by their shown name through ContactsTest's list
 * helpers. The SelectManager singleton holds the picks, and each test ends by checking it is
 * empty.
 */
package UCUX.APP.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.contact.addmanager.AddFriendActivity;
import UCUX.APP.contact.addmanager.ContactAddManagerActivity;
import UCUX.APP.entity.ContactScene;
import UCUX.APP.entity.ContactSceneActionType;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.utils.PBIntentUtl;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import com.alibaba.fastjson.JSONObject;
import java.time.Duration;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Picking contacts for an action (ContactScene). */
public class SelectContactTest extends AppTest {

    /**
     * Adding a friend picks from the organisations only (no friends listed), through a group
     * to a member; oneself is refused, another member goes back to the add-friend screen.
     */
    @Test
    public void addFriendPicksMemberThroughOrganisation() {
        // A second member of class 2002, linked to user 1002, so the class lists a member other
        // than oneself.
        JSONObject teacher = new JSONObject();
        teacher.put("MID", 3100);
        teacher.put("GID", 2002);
        teacher.put("UID", 1002);
        teacher.put("MTypeID", 11);
        teacher.put("Name", "李老师");
        teacher.put("PY", "LILAOSHI");
        teacher.put("Tel", "13800000002");
        teacher.put("AdmLevel", 1);
        // Seeded before login, so that everything the app loads after login already includes it.
        backend.store().<JSONObject>list("Members").add(teacher);
        // The asserted row order, with the LILAOSHI entry before the ZHANGSAN one, matches these
        // PY values.
        for (JSONObject m : backend.store().<JSONObject>list("Members")) {
            if (m.getLongValue("MID") == 3002) {
                m.put("PY", "ZHANGSAN"); // the stand-in's members carry no pinyin
            }
        }
        // User 1001 gets a friend, yet the first assertion below lists only organisations, which
        // proves friends are left out of this picker.
        JSONObject f = new JSONObject();
        f.put("FID", backend.store().nextId());
        f.put("UID", 1001);
        f.put("FUID", 1003);
        backend.store().<JSONObject>list("Friends").add(f);
        login("13800000001", "123456");
        home.findViewById(R.id.tabContact).performClick();
        settle();
        // The tab fragment is tagged with the tab view's id as a string.
        ContactFragment tab = (ContactFragment) home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tabContact));
        tab.fragmentManager.organFragment.mRootView.findViewById(R.id.right_imgbtn).performClick();
        waitForActivity(ContactAddManagerActivity.class).findViewById(R.id.add_fri_layout).performClick();
        AddFriendActivity add = waitForActivity(AddFriendActivity.class);
        add.findViewById(R.id.btn_uc_com).performClick();
        // btn_uc_com starts the picker for a result, and the picker is built from that same Intent
        // so it receives the scene extras.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class, pick).setup().get();
        assertEquals("实验小学||篮球兴趣群", ContactsTest.names(shownList(select)));
        ContactsTest.click(shownList(select), "实验小学");
        // settle lets the opened group's contents load before the next list is read.
        settle();
        assertEquals("一年级1班||语文教研组", ContactsTest.names(shownList(select)));
        ContactsTest.click(shownList(select), "一年级1班");
        settle();
        assertEquals("李老师||张三", ContactsTest.names(shownList(select)));
        ContactsTest.click(shownList(select), "张三");
        // Picking oneself only shows a dialog; the picker stays open for the next click.
        assertEquals("不能添加自己！", dialogText());
        ContactsTest.click(shownList(select), "李老师");
        // A single valid pick finishes the picker at once.
        assertTrue(select.isFinishing());
        // The result is handed back by hand, as GroupTest.back does, but without that method's
        // isFinishing check.
        shadowOf(add).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // AddFriendActivity then starts its next step for a result, carrying the picked name in
        // EXTRA_EXTRA.
        Intent asked = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals("李老师", asked.getStringExtra("EXTRA_EXTRA"));
        // After the pick is handled, SelectManager holds nothing that could carry into a later
        // selection.
        assertEquals(0, SelectManager.getInstance().getBooks().size());
    }

    /**
     * Starting a group chat picks several friends (groups have no check box); the bottom bar
     * holds the picks and counts them on the button; a pick taken off there is unticked; cancel
     * drops the picks.
     */
    @Test
    public void groupChatPicksSeveralAndCancelDropsThem() {
        // User 1001 gets two friends, users 1002 and 1003.
        for (long fuid : new long[]{1002, 1003}) {
            JSONObject f = new JSONObject();
            f.put("FID", backend.store().nextId());
            f.put("UID", 1001);
            f.put("FUID", fuid);
            backend.store().<JSONObject>list("Friends").add(f);
        }
        login("13800000001", "123456");
        waitFor("the friends", new Callable<Boolean>() { // loaded after login, in the background
            public Boolean call() {
                return ContactsBiz.getMyUserFriends().size() == 2;
            }
        });
        ContactScene scene = new ContactScene(); // as the chat list starts a new chat
        scene.setClearSelected(true);
        scene.setCloneSelected(false);
        scene.setSceneType(ContactSceneDataType.AllButGroup);
        scene.setMultiSelection(true);
        scene.setActionType(ContactSceneActionType.PMGroupCreate);
        PBIntentUtl.runSelectContact(home, scene, 1);
        SelectContactActivity select = waitForActivity(SelectContactActivity.class);
        ListView list = shownList(select);
        assertEquals("实验小学||篮球兴趣群||李四||王五", ContactsTest.names(list));
        // Organisation rows hide their check box, so they cannot be picked in this scene.
        assertFalse(row(list, "实验小学").findViewById(R.id.check_box).isShown());
        // The check boxes are clicked directly, not the rows.
        row(list, "李四").findViewById(R.id.check_box).performClick();
        row(list, "王五").findViewById(R.id.check_box).performClick();
        // Advancing the main looper half a second lets the delayed updates of the bottom bar and
        // the count run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Button ok = (Button) select.findViewById(R.id.SelectOk);
        // The button's label counts the current picks: two here, then one after a removal.
        assertEquals("确定(2)", ok.getText().toString());
        assertEquals("李四||王五||清除所有", ContactsTest.shown(select.findViewById(R.id.bottomScroll)));
        ((View) ContactsTest.find(select.findViewById(R.id.bottomScroll), "李四").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("确定(1)", ok.getText().toString());
        assertFalse(((CheckBox) row(list, "李四").findViewById(R.id.check_box)).isChecked());
        assertEquals(1, SelectManager.getInstance().getBooks().size());
        // This header button cancels; it finishes the picker and empties SelectManager.
        select.findViewById(R.id.headRightTxt).performClick();
        assertTrue(select.isFinishing());
        assertEquals(0, SelectManager.getInstance().getBooks().size());
    }

    /** The shown row of the contact of that name. */
    private static View row(ListView list, String name) {
        // Converts the adapter position to a child index by subtracting the first visible
        // position. It yields null for a row scrolled off screen.
        return list.getChildAt(ContactsTest.position(list, name) - list.getFirstVisiblePosition());
    }

    /** The contact list of the fragment the select screen shows. */
    private static ListView shownList(SelectContactActivity select) {
        // ContactsTest.list finds the actual ListView under the fragment's list_view.
        return ContactsTest.list(fragment(select).getView().findViewById(R.id.list_view));
    }

    /** The fragment the select screen shows. */
    private static Fragment fragment(SelectContactActivity select) {
        // The picker swaps its fragments in fragment_content_id, so the current list is read from
        // there each time.
        return select.getSupportFragmentManager().findFragmentById(R.id.fragment_content_id);
    }
}
