/*
 * Robolectric tests that drive the circle screens through their views, then check the result both
 * on screen and in the JSON records that `backend.store()` holds (FBlogRooms, FBlogTopics,
 * FBlogFollows, UserRequests, FBlogFollowReqs). Each test logs in as a user, either through the
 * base class's open helpers or through openJoin, openCreate and openFoundRoom here. It clicks
 * views, waits for the dialog, toast or activity that should follow, and feeds result intents back
 * with answer. The private helpers at the end look up a room by name, read a user's admin level
 * from its Admins array, and find a row on a card's admin list.
 */
package UCUX.APP.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.R;
import UCUX.APP.biz.ForwordBiz;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.views.widgets.SearchView;
import UXBL.DROID.CONTENT.WebPageContent;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The circle tab; finding, joining, creating and running circles. */
public class CircleTest extends CircleTestBase {

    /** The circle tab lists my circles, then the recommended ones I don't follow, each part under its header. */
    @Test
    public void circleTabListsMyAndRecommendedCircles() {
        // Sets up a follow before the tab loads. The last assertion, that indexOf and lastIndexOf
        // of 家庭教育交流 are equal, means the name occurs exactly once in the joined text, so one
        // circle is not listed in both parts.
        follow(501, 1001);
        // The tab's mListV is a container; its first child is taken as the ListView, so a change
        // to that layout's child order breaks this cast.
        final ListView list = (ListView) ((ViewGroup) openCircleTab("13800000001").findViewById(R.id.mListV)).getChildAt(0);
        // Both names must be present because the rows load asynchronously, and the pattern checks
        // below would fail on a half-filled list.
        waitFor("the circles", new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).contains("校园趣事") && rows(list).contains("三年级二班");
            }
        });
        String text = rows(list);
        // (?s) lets . cross newlines in the shown text; the escaped \\|\\| matches the literal ||
        // that separates a row's texts, so the description must directly follow the name.
        assertTrue(text, text.matches("(?s).*家庭教育交流\\|\\|聊聊孩子的学习与成长.*摄影爱好者.*校园趣事.*"));
        // Fixes the order: the 我的圈子 header, an own circle, the 推荐圈子 header, then a recommended
        // circle.
        assertTrue(text, text.matches("(?s).*我的圈子.*三年级二班.*推荐圈子.*摄影爱好者.*"));
        assertEquals(text.indexOf("家庭教育交流"), text.lastIndexOf("家庭教育交流"));
    }

    /** The texts of all the list's rows, as each shows them, in order. */
    private static String rows(ListView list) {
        // Rows are built from the adapter rather than the ListView's children, so rows that are
        // not laid out on screen are counted too.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView is called with a null convertView, so each row is inflated fresh; the rows'
            // texts are appended with no separator between rows.
            sb.append(shown(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** The circles of a category are listed; one is followed from its row and quit again. */
    @Test
    public void joinScreenFollowsAndQuitsByCategory() {
        // content_container shows the circles of the currently selected category.
        View content = openJoin().findViewById(R.id.content_container);
        waitShown(content, "校园趣事");
        assertTrue(shown(content).contains("家庭教育交流"));
        // The first category lists 校园趣事 and 家庭教育交流 but not 摄影爱好者, which belongs to another
        // category.
        assertFalse(shown(content).contains("摄影爱好者"));
        // The row's arrow toggles following: this first click follows, and the same click below
        // quits.
        row(content, "校园趣事").findViewById(R.id.arrow).performClick();
        waitForToast("关注成功。");
        // 1001L must be a long: followers holds Longs, and an int literal would box to Integer and
        // never be found.
        assertTrue(followers(503).contains(1001L));
        row(content, "校园趣事").findViewById(R.id.arrow).performClick();
        // Quitting is checked in the backend only, by waiting until circle 503's follower list no
        // longer holds the user.
        waitFor("quitting", new Callable<Boolean>() {
            public Boolean call() {
                return !followers(503).contains(1001L);
            }
        });
        ((RadioGroup) content.getRootView().findViewById(R.id.mp_menu_group)).check(2);
        waitShown(content, "摄影爱好者");
        assertFalse(shown(content).contains("校园趣事"));
    }

    /** A search lists the circles whose name has the word. */
    @Test
    public void searchFindsCirclesByName() {
        SearchView search = (SearchView) openJoin().findViewById(R.id.search_view);
        search.getInputView().setText("摄影");
        search.getButton().performClick();
        // Submitting the search opens CircleSearchActivity, whose listView holds the results.
        CircleSearchActivity found = waitForActivity(CircleSearchActivity.class);
        waitShown(found.findViewById(R.id.listView), "摄影爱好者");
        assertFalse(shown(found.findViewById(R.id.listView)).contains("校园趣事"));
    }

    /** A private circle is open at once, with its creator as its first admin. */
    @Test
    public void createPrivateCircle() {
        // pb_check is left unclicked here, which is what makes this circle private (compare the
        // public test below, where it is clicked).
        CircleCreateActivity create = openCreate();
        ((EditText) create.findViewById(R.id.input_name)).setText("三年级家长群");
        ((EditText) create.findViewById(R.id.input_desc)).setText("家长交流");
        create.findViewById(R.id.commit_text).performClick();
        waitForDialog("你的圈子已经创建成功啦！");
        JSONObject room = room("三年级家长群");
        // A private circle is active at once (Status 1), with Privacy 1 and FollowPolicy 0.
        assertEquals(1, room.getIntValue("Status"));
        assertEquals(1, room.getIntValue("Privacy"));
        assertEquals(0, room.getIntValue("FollowPolicy"));
        // level gives 2 for the creator, so user 1001 is recorded as creator in the room's Admins.
        assertEquals(2, level(room, 1001));
        // Only the creator follows the new circle.
        assertEquals(Arrays.asList(1001L), followers(room.getLongValue("RoomID")));
    }

    /**
     * A public circle needs a category (picked on the category screen); its icon is uploaded
     * first, and it waits for the staff's review.
     */
    @Test
    public void createPublicCircleWithIconAndCategory() throws Exception {
        CircleCreateActivity create = openCreate();
        ((EditText) create.findViewById(R.id.input_name)).setText("读书会");
        ((EditText) create.findViewById(R.id.input_desc)).setText("每月一本书");
        // Clicking pb_check switches the circle to public, which needs a category before it can be
        // committed.
        create.findViewById(R.id.pb_check).performClick();
        // The first commit has no category, so it is refused with the dialog below and nothing is
        // stored.
        create.findViewById(R.id.commit_text).performClick();
        waitForDialog("请选择创建的圈子类别");
        create.findViewById(R.id.circle_type).performClick();
        CircleTagChoiceActivity choice = waitForActivity(CircleTagChoiceActivity.class);
        row(choice.findViewById(R.id.listView), "兴趣爱好").performClick();
        choice.findViewById(R.id.headRightTxt).performClick();
        // answer passes the category screen's result intent back to the create screen.
        answer(create, choice);
        // The category text ends with ";" even for a single tag.
        assertEquals("兴趣爱好;", ((TextView) create.findViewById(R.id.circle_type)).getText().toString());
        // the icon: from the albums, cropped by the system
        create.findViewById(R.id.head_img).performClick();
        tap("相册");
        // Two results in order: first the album's picked image URI, then the crop's 90×90 bitmap
        // under "data". The create screen expects the pick before the crop.
        answer(create, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.png")));
        answer(create, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888)));
        create.findViewById(R.id.commit_text).performClick();
        waitForDialog("圈子创建请求成功，请耐心等待我们的工作人员审核。");
        JSONObject room = room("读书会");
        // A public circle waits for review: Status 0 and Privacy 2, against 1 and 1 for the
        // private one.
        assertEquals(0, room.getIntValue("Status"));
        assertEquals(2, room.getIntValue("Privacy"));
        // The stored tag is the one picked, 兴趣爱好, with tagID 2.
        assertEquals(2, room.getJSONArray("Tags").getJSONObject(0).getIntValue("tagID"));
        // Downloads the room's Pic URL and decodes it with ImageIO; a width of 90 proves the
        // cropped bitmap was the one uploaded.
        HttpURLConnection icon = (HttpURLConnection) new URL(room.getString("Pic")).openConnection();
        assertEquals(90, ImageIO.read(icon.getInputStream()).getWidth());
    }

    /** A shared page is forwarded into one of my circles as a new topic. */
    @Test
    public void forwardSharedPageToMyCircle() {
        // Waits until the tab shows the user's circle, so login and circle data are loaded before
        // the forward starts.
        waitShown(openCircleTab("13800000001"), "三年级二班");
        WebPageContent page = new WebPageContent();
        page.setTitle("春游通知");
        page.setUrl("http://example.invalid/spring");
        page.setThumbImg("http://example.invalid/spring.png");
        // Converts the page into forward content and starts the forward flow from the home
        // activity, which lists the user's circles.
        IntentUtil.runForwordToCircleActivity(home, ForwordBiz.getUXForwardInfoContent(page, false));
        MyRoomListActivity rooms = waitForActivity(MyRoomListActivity.class);
        click(row(rooms.findViewById(R.id.listView), "三年级二班"));
        TopicSendActivity send = waitForActivity(TopicSendActivity.class);
        // The send screen shows the forwarded page, by its title, in forwordLayout.
        assertTrue(shown(send.findViewById(R.id.forwordLayout)).contains("春游通知"));
        ((EditText) send.findViewById(R.id.send_edit)).setText("大家看看");
        send.findViewById(R.id.headRightTxt).performClick();
        // runSendService() runs the send; the wait below then looks for exactly one stored topic.
        runSendService();
        waitFor("the topic", new Callable<Boolean>() {
            public Boolean call() {
                return backend.store().list("FBlogTopics").size() == 1;
            }
        });
        JSONObject topic = stored("FBlogTopics", "RoomID", ROOM);
        // The stored content holds the typed text before the page title.
        assertTrue(topic.getString("Cont"), topic.getString("Cont").matches(".*大家看看.*春游通知.*"));
    }

    /**
     * The creator makes users admins (picked from the contacts) and removes one, closes the
     * circle and hands it over.
     */
    @Test
    public void creatorManagesAdminsClosesAndHandsOver() {
        RoomDetailActivity detail = openRoomDetail("13800000001");
        // Only the creator sees modify_layout; the follower test checks it is GONE for a follower.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.modify_layout).getVisibility());
        detail.findViewById(R.id.add_admin_text).performClick();
        // what the contact picker (SelectContactActivity, RoomAddManager) answers
        answer(detail, Activity.RESULT_OK, new Intent().putExtra("EXTRA_DATA", 1002L));
        waitShown(detail.findViewById(R.id.admin_container), "李四");
        // Level 1 marks an admin (2 is creator).
        assertEquals(1, level(room("三年级二班"), 1002));
        detail.findViewById(R.id.add_admin_text).performClick();
        answer(detail, Activity.RESULT_OK, new Intent().putExtra("EXTRA_DATA", 1003L));
        waitShown(detail.findViewById(R.id.admin_container), "王五");
        // tv_del_admin on 王五's row removes the admin; level then reads 0, its value for a UID not
        // among the Admins.
        adminRow(detail, "王五").findViewById(R.id.tv_del_admin).performClick();
        waitForToast("移除成功。");
        assertEquals(0, level(room("三年级二班"), 1003));
        detail.findViewById(R.id.btn_open_switch).performClick();
        waitForToast("处理成功。");
        // Closing sets Status -2, and the same button then offers 打开圈子 to reopen.
        assertEquals(-2, room("三年级二班").getIntValue("Status"));
        assertEquals("打开圈子", ((TextView) detail.findViewById(R.id.btn_open_switch)).getText().toString());
        // tv_out_admin hands the circle over: 1002 becomes creator (2), 1001 drops to admin (1),
        // and modify_layout hides because the viewer is no longer the creator.
        adminRow(detail, "李四").findViewById(R.id.tv_out_admin).performClick();
        waitForToast("转移成功。");
        assertEquals(2, level(room("三年级二班"), 1002));
        assertEquals(1, level(room("三年级二班"), 1001));
        assertEquals(View.GONE, detail.findViewById(R.id.modify_layout).getVisibility());
    }

    /** The creator renames the circle; the card shows the new name. */
    @Test
    public void creatorModifiesCircle() {
        RoomDetailActivity detail = openRoomDetail("13800000001");
        detail.findViewById(R.id.modify_layout).performClick();
        CircleModifyActivity modify = waitForActivity(CircleModifyActivity.class);
        ((EditText) modify.findViewById(R.id.input_name)).setText("三年级二班家长");
        modify.findViewById(R.id.headRightTxt).performClick();
        waitForDialog("修改成功。");
        // The success dialog is confirmed before answer, which hands the modify screen's result to
        // the card so the card shows the new name.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        answer(detail, modify);
        assertEquals("三年级二班家长", ((TextView) detail.findViewById(R.id.name_text)).getText().toString());
        // Only the name was edited, so the save must keep the room's existing description.
        assertEquals("家长群", room("三年级二班家长").getString("Desc"));
    }

    /** A new icon that the server has but the circle's save refused is saved on the next commit. */
    @Test
    public void modifyRetriedAfterRefusalSavesNewIcon() {
        RoomDetailActivity detail = openRoomDetail("13800000001");
        detail.findViewById(R.id.modify_layout).performClick();
        CircleModifyActivity modify = waitForActivity(CircleModifyActivity.class);
        modify.findViewById(R.id.head_img).performClick();
        tap("相册");
        answer(modify, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.png")));
        answer(modify, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888)));
        // Lowers the creator's stored level to 1, so the first commit is refused as not coming
        // from the owner.
        JSONObject creator = room("三年级二班").getJSONArray("Admins").getJSONObject(0);
        creator.put("Level", 1);
        modify.findViewById(R.id.headRightTxt).performClick();
        waitForDialog("只有圈主才能进行此操作。");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Restores level 2 and commits again with the icon still picked; the second save must
        // store it.
        creator.put("Level", 2);
        modify.findViewById(R.id.headRightTxt).performClick();
        waitForDialog("修改成功。");
        // The Pic now starts with the backend's own URL, so it is the uploaded icon.
        assertTrue(room("三年级二班").getString("Pic").startsWith(backend.url()));
    }

    /** The creator switches joining to an invitation code. */
    @Test
    public void creatorSetsInviteCode() {
        RoomDetailActivity detail = openRoomDetail("13800000001");
        detail.findViewById(R.id.quanxian_layout).performClick();
        final CircleJoinTypeActivity type = waitForActivity(CircleJoinTypeActivity.class);
        ((RadioGroup) type.findViewById(R.id.type_group)).check(R.id.code_rb);
        String code = ((TextView) type.findViewById(R.id.join_code)).getText().toString();
        assertTrue(code, code.matches("\\d{4}"));
        type.findViewById(R.id.headRightTxt).performClick();
        // The screen closes itself after saving; waitForFinish advances the clock until it does.
        waitForFinish(type);
        answer(detail, type);
        // The card shows the code it received from the join-type screen's result.
        assertEquals("邀请码加入(邀请码：" + code + ")", ((TextView) detail.findViewById(R.id.quanxian_text)).getText().toString());
        // FollowPolicy 2 is stored together with the code as InvCode.
        assertEquals(2, room("三年级二班").getIntValue("FollowPolicy"));
        assertEquals(code, room("三年级二班").getString("InvCode"));
    }

    /** The members list; the creator forbids a follower to post, then removes them. */
    @Test
    public void creatorForbidsAndRemovesFollower() {
        RoomDetailActivity detail = openRoomDetail("13800000001");
        detail.findViewById(R.id.chengyuan_layout).performClick();
        RoomFollowedListActivity members = waitForActivity(RoomFollowedListActivity.class);
        View list = members.findViewById(R.id.list_view);
        waitShown(list, "李四");
        // In the members list, tv_out_admin forbids the follower from posting; the backend records
        // this as Status 1 on their FBlogFollows record.
        row(list, "李四").findViewById(R.id.tv_out_admin).performClick();
        waitFor("forbidden", new Callable<Boolean>() {
            public Boolean call() {
                return stored("FBlogFollows", "UID", 1002).getIntValue("Status") == 1;
            }
        });
        row(list, "李四").findViewById(R.id.tv_del_admin).performClick();
        waitFor("removed", new Callable<Boolean>() {
            public Boolean call() {
                // frame() is called on each poll so the list redraws after the removal before its
                // text is read.
                frame();
                return !followers(ROOM).contains(1002L) && !shown(members.findViewById(R.id.list_view)).contains("李四");
            }
        });
        members.finish();
        answer(detail, members);
        // After the removal only the creator is left, so the member count reads 1人.
        assertEquals("1人", ((TextView) detail.findViewById(R.id.chengyuan_text)).getText().toString());
    }

    /** The admin screen finds a user by phone number and makes them admin. */
    @Test
    public void addAdminBySearch() {
        login("13800000001", "123456");
        // The admin screen is built directly, with ROOM under EXTRA_DATA, rather than reached from
        // the card.
        Intent it = new Intent(home, AddRoomAdminActivity.class).putExtra("EXTRA_DATA", ROOM);
        AddRoomAdminActivity add = org.robolectric.Robolectric.buildActivity(AddRoomAdminActivity.class, it).setup().get();
        SearchView search = (SearchView) add.findViewById(R.id.search_view);
        search.getInputView().setText("13800000003");
        search.getButton().performClick();
        waitShown(add.findViewById(R.id.listView), "王五");
        click(row(add.findViewById(R.id.listView), "王五"));
        waitForFinish(add);
        assertEquals(1, level(room("三年级二班"), 1003));
        // The finished screen's result carries the Room under EXTRA_DATA, and its id must be ROOM.
        assertEquals(ROOM, ((UXBL.DROID.MODEL.INFO.Room) shadowOf(add).getResultIntent().getParcelableExtra("EXTRA_DATA")).getRoomID());
    }

    /** What an admin may do and a follower may not: the follower's card has no admin controls; they may quit. */
    @Test
    public void followerHasNoAdminControlsAndMayQuit() {
        RoomDetailActivity detail = openRoomDetail("13800000002");
        assertEquals(View.GONE, detail.findViewById(R.id.add_admin_text).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.modify_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_open_switch).getVisibility());
        // For a follower the permission arrow is INVISIBLE rather than GONE, and tapping the row
        // starts no activity.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.quanxian_arrow).getVisibility());
        detail.findViewById(R.id.quanxian_layout).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        detail.findViewById(R.id.switch_focus).performClick();
        // Quitting asks for confirmation first; 确定 confirms it.
        tap("确定");
        waitForToast("取消关注成功。");
        // After quitting, only the creator follows the room.
        assertEquals(Arrays.asList(1001L), followers(ROOM));
    }

    /** Joining a private circle by its invitation code: a wrong code is refused, the right one joins. */
    @Test
    public void joinPrivateCircleByInviteCode() {
        // Sets the room's join policy to an invitation code, with code 1234, in the backend before
        // the card is opened.
        room("三年级二班").put("FollowPolicy", 2);
        room("三年级二班").put("InvCode", "1234");
        RoomDetailActivity detail = openFoundRoom();
        detail.findViewById(R.id.switch_focus).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ce_input)).setText("0000");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitForDialog("关注失败,原因：邀请码不正确");
        // The wrong code is refused and the user is not added.
        assertFalse(followers(ROOM).contains(1003L));
        // Tapping follow again opens a new dialog; getLatestDialog picks up that one.
        detail.findViewById(R.id.switch_focus).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ce_input)).setText("1234");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitForToast("关注成功，您可以在该圈子发言了。");
        assertTrue(followers(ROOM).contains(1003L));
    }

    /** Applying to a circle joined by admin review only asks its admins, who see the request. */
    @Test
    public void applyingWaitsForAdminReview() {
        RoomDetailActivity detail = openFoundRoom();
        detail.findViewById(R.id.switch_focus).performClick();
        // With ROOM's unchanged policy, following only sends a request, so the user is not yet a
        // follower.
        waitForDialog("成功发送请求，等待管理员审核。");
        assertFalse(followers(ROOM).contains(1003L));
        // The request goes to user 1001 with ReqScene 301 and the room id as BID. Its ReqID links
        // to an FBlogFollowReqs record naming the applicant.
        JSONObject request = stored("UserRequests", "ToUID", 1001);
        assertEquals(301, request.getIntValue("ReqScene"));
        assertEquals(ROOM, request.getLongValue("BID"));
        assertEquals(1003, stored("FBlogFollowReqs", "ReqID", request.getLongValue("ReqID")).getLongValue("UID"));
    }

    /** 王五 (not following) finds ROOM by its number on the join screen and opens its card. */
    private RoomDetailActivity openFoundRoom() {
        login("13800000003", "123456");
        home.findViewById(R.id.tabCircle).performClick();
        // settle() lets the tab fragment attach before it is looked up by the tag that is the tab
        // id as a string.
        settle();
        home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tabCircle)).getView()
                .findViewById(R.id.add_circle_tv).performClick();
        SearchView search = (SearchView) waitForActivity(CircleJoinActivity.class).findViewById(R.id.search_view);
        // Searches by the number 700 rather than by name.
        search.getInputView().setText("700");
        search.getButton().performClick();
        CircleSearchActivity found = waitForActivity(CircleSearchActivity.class);
        waitShown(found.findViewById(R.id.listView), "三年级二班");
        click(row(found.findViewById(R.id.listView), "三年级二班"));
        return waitForActivity(RoomDetailActivity.class);
    }

    /** The join screen, opened from the circle tab, with its categories loaded. */
    private CircleJoinActivity openJoin() {
        openCircleTab("13800000001").findViewById(R.id.add_circle_tv).performClick();
        final CircleJoinActivity join = waitForActivity(CircleJoinActivity.class);
        waitFor("the categories", new Callable<Boolean>() {
            public Boolean call() {
                // The categories are loaded once the menu group has three buttons; tests that
                // switch category rely on this.
                return ((ViewGroup) join.findViewById(R.id.mp_menu_group)).getChildCount() == 3;
            }
        });
        return join;
    }

    /** Opens the create screen from the join screen. */
    private CircleCreateActivity openCreate() {
        openJoin().findViewById(R.id.headRightTxt).performClick();
        return waitForActivity(CircleCreateActivity.class);
    }

    /** The row of the card's admin list that shows the name. */
    private static View adminRow(RoomDetailActivity detail, String name) {
        // Searches the admin_container's direct children for a row whose shown text contains the
        // name; the first match wins.
        ViewGroup admins = (ViewGroup) detail.findViewById(R.id.admin_container);
        for (int i = 0; i < admins.getChildCount(); i++) {
            if (shown(admins.getChildAt(i)).contains(name)) {
                return admins.getChildAt(i);
            }
        }
        // A missing row fails the test with the name, instead of a NullPointerException at the
        // later click.
        throw new AssertionError("no admin " + name);
    }

    /** Waits (letting the clock run) until the screen finishes. */
    private static void waitForFinish(final Activity a) {
        waitFor("finish", new Callable<Boolean>() {
            public Boolean call() {
                // Each poll advances the main looper by 200 ms, so delayed work such as the finish
                // call can run.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return a.isFinishing();
            }
        });
    }

    /** The room of that name in the stand-in. */
    private JSONObject room(String name) {
        // Linear search by Name over FBlogRooms; the first match is returned, so after a rename
        // only the new name finds the room.
        for (JSONObject r : backend.store().<JSONObject>list("FBlogRooms")) {
            if (name.equals(r.getString("Name"))) {
                return r;
            }
        }
        throw new AssertionError("no room " + name);
    }

    /** The user's admin level in the room (2 creator, 1 admin, 0 none). */
    private static int level(JSONObject room, long uid) {
        // Scans Admins for the first entry with the UID; a user who is not listed reads as 0, the
        // same as a removed admin.
        for (int i = 0; i < room.getJSONArray("Admins").size(); i++) {
            if (room.getJSONArray("Admins").getJSONObject(i).getLongValue("UID") == uid) {
                return room.getJSONArray("Admins").getJSONObject(i).getIntValue("Level");
            }
        }
        return 0;
    }
}
