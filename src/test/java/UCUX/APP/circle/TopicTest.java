/*
 * Runs circle scenarios end to end: each test seeds records through the base helpers, drives the
 * screens as one account, and then checks both what the screens show and what the backend stored.
 * Account 13800000001 acts as UID 1001, the room's admin, and 13800000002 as UID 1002, a plain
 * follower. Sends from the composer and the reply box are queued to TopicSendService, so the tests
 * run it with runSendService before waiting for the outcome. Private helpers at the end read
 * floors from a fragment's adapter rather than from its views, so floors that are off screen still
 * count.
 */
package UCUX.APP.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.R;
import UCUX.APP.biz.DraftBoxBiz;
import UCUX.APP.entity.Image;
import UCUX.APP.info.InfoLeaveActivity;
import UCUX.APP.managers.DBManager;
import UXBL.DROID.ENUM.PushCmd;
import UXBL.DROID.ENUM.SendState;
import UXBL.DROID.MODEL.INFO.Topic;
import UXBL.DROID.MODEL.OTHER.BasePushMsg;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Test;

/** Topics, floors and comments of a circle. */
public class TopicTest extends CircleTestBase {

    /** The circle's topics are listed; its admin puts one on top, features it and forbids its author. */
    @Test
    public void adminPinsFeaturesAndForbids() {
        // The topic belongs to 1002, so the admin acts on another user's topic.
        final long topic = topic(0, 1002, "李四的帖子");
        final CircleListActivity list = openRoom("13800000001");
        ListView lv = list(list);
        // The menu is opened again for each action because tapping an item ends that menu.
        longPress(lv, "李四的帖子");
        tap("设置置顶");
        waitForToast("置顶成功");
        // A pinned topic also appears in the list's top_show_layout area.
        assertTrue(shown(list.findViewById(R.id.top_show_layout)).contains("李四的帖子"));
        longPress(lv, "李四的帖子");
        tap("设置精华帖");
        waitForToast("设置精华帖成功");
        longPress(lv, "李四的帖子");
        tap("禁言");
        waitForToast("禁言成功");
        // The three actions are checked in the backend: IsTop is true, Hot is 1 for a featured
        // topic, and the author's follow Status is 1 once forbidden.
        assertTrue(stored("FBlogTopics", "TopicID", topic).getBooleanValue("IsTop"));
        assertEquals(1, stored("FBlogTopics", "TopicID", topic).getIntValue("Hot"));
        assertEquals(1, stored("FBlogFollows", "UID", 1002).getIntValue("Status"));
    }

    /** A topic's floors in the three orders (from the first, from the last, the author's only); a reply is added. */
    @Test
    public void floorsInThreeOrdersAndReply() {
        // Floors get FloorNo 1 to 3 and ascending ids; only floor 2 is by the topic's author 1002.
        long main = topic(0, 1002, "主题帖");
        floor(main, 1, 1001, "一楼张三");
        floor(main, 2, 1002, "二楼李四");
        floor(main, 3, 1001, "三楼张三");
        final CircleListDetailActivity detail = openTopic("13800000001", "主题帖");
        // The first tab lists floors from the first; floors() builds "text|" per floor.
        assertEquals("一楼张三|二楼李四|三楼张三|", floors(detail.seqFrag));
        ((RadioGroup) detail.findViewById(R.id.tab_group)).check(R.id.reverse_tab);
        // Each tab has its own fragment that loads separately, hence the wait on that fragment.
        waitForFloors(detail.reversFrag, "三楼张三|二楼李四|一楼张三|");
        ((RadioGroup) detail.findViewById(R.id.tab_group)).check(R.id.sender_tab);
        // The author-only tab keeps just the floors by 1002, the topic's author.
        waitForFloors(detail.floorFrag, "二楼李四|");
        ((RadioGroup) detail.findViewById(R.id.tab_group)).check(R.id.all_tab);
        ((EditText) detail.findViewById(R.id.reply_edit)).setText("四楼回复");
        // The reply is typed after switching back to the first tab, whose fragment must then list
        // it last.
        detail.findViewById(R.id.send_btn).performClick();
        runSendService();
        waitForFloors(detail.seqFrag, "一楼张三|二楼李四|三楼张三|四楼回复|");
        // The reply is the newest record, so lastId finds it. It hangs under the topic with the
        // next floor number, 4.
        JSONObject reply = stored("FBlogTopics", "TopicID", lastId());
        assertEquals(main, reply.getLongValue("PID"));
        assertEquals(4, reply.getIntValue("FloorNo"));
    }

    /** A floor's comments: one on the floor, then a reply to that comment. */
    @Test
    public void commentOnFloorAndReplyToComment() {
        long main = topic(0, 1002, "主题帖");
        floor(main, 1, 1002, "一楼李四");
        CircleListDetailActivity detail = openTopic("13800000001", "主题帖");
        // The floor is clicked in the first-order fragment's list to open its comments.
        click(row(detail.seqFrag.refreshView.getRefreshableView(), "一楼李四"));
        final CircleCommentListActivity comments = waitForActivity(CircleCommentListActivity.class);
        final EditText input = (EditText) comments.findViewById(R.id.reply_edit);
        input.setText("说得好");
        comments.findViewById(R.id.send_btn).performClick();
        // The first comment must be stored before the reply, so the order of the records matches
        // the assertions below.
        waitForToast("发送成功");
        final ListView lv = comments.mListView.getRefreshableView();
        // tv_leave in a comment's row starts a reply to that comment.
        row(lv, "说得好").findViewById(R.id.tv_leave).performClick();
        // append keeps any text the field already holds after the tap, rather than replacing it.
        input.append("谢谢");
        comments.findViewById(R.id.send_btn).performClick();
        waitShown(lv, "谢谢");
        List<JSONObject> all = backend.store().list("FBlogComments");
        // The top-level comment is the one whose PCommID reads as 0 (missing or zero), and the
        // reply is the newest comment record.
        JSONObject first = stored("FBlogComments", "PCommID", 0), reply = all.get(all.size() - 1);
        // A comment's PUID is the user it answers: the floor's author 1002 for the first comment,
        // and 1001, the first comment's author, for the reply.
        assertEquals(1002, first.getLongValue("PUID"));
        assertEquals(first.getLongValue("CommID"), reply.getLongValue("PCommID"));
        assertEquals(1001, reply.getLongValue("PUID"));
    }

    /** A topic with a picture is posted in the background and shows in the circle; the notification says so. */
    @Test
    public void postTopicWithPicture() throws Exception {
        final CircleListActivity list = openRoom("13800000002");
        list.findViewById(R.id.right_imgbtn).performClick();
        TopicSendActivity send = waitForActivity(TopicSendActivity.class);
        ((EditText) send.findViewById(R.id.send_edit)).setText("周末去公园");
        // The albums button starts a picker for a result, which is answered below with a real
        // image file.
        send.findViewById(R.id.albums_btn).performClick();
        File file = new File(send.getFilesDir(), "park.png");
        FileOutputStream out = new FileOutputStream(file);
        // Writes an actual 40×30 PNG so the send has a file to upload.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Image img = new Image();
        img.setType(1);
        img.setLocalPath(file.getPath());
        img.setSchemaPath(Uri.fromFile(file).toString());
        ArrayList<Image> picked = new ArrayList<>(Arrays.asList(img));
        // Returns the picked list under EXTRA_DATA, as the picker's result would.
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("EXTRA_DATA", picked));
        // headRightTxt confirms the post, which queues TopicSendService.
        send.findViewById(R.id.headRightTxt).performClick();
        runSendService();
        // Before the list is scrolled, which runs the clock that takes the notification away.
        waitFor("the notification", new Callable<Boolean>() {
            public Boolean call() {
                return "发送成功。".equals(lastNotification());
            }
        });
        // The list is only scrolled after the notification has been seen.
        waitShown(list(list), "周末去公园");
        JSONObject topic = stored("FBlogTopics", "TopicID", lastId());
        assertEquals(0, topic.getLongValue("PID"));
        // The stored content must reference the uploaded picture through the backend's attachment
        // URL; Cont is the failure message.
        assertTrue(topic.getString("Cont"), topic.getString("Cont").contains(backend.url() + "/Common/GetAttachment?id="));
    }

    /** The featured topics of a circle. */
    @Test
    public void wonderfulTopicsAreTheFeaturedOnes() {
        topic(0, 1002, "普通帖");
        // Hot 1 marks a topic as featured, the same field the admin's 设置精华帖 action sets.
        stored("FBlogTopics", "TopicID", topic(0, 1002, "精华帖")).put("Hot", 1);
        CircleListActivity list = openRoom("13800000002");
        list.findViewById(R.id.ll_jht).performClick();
        final WonderfulTopicListActivity wonderful = waitForActivity(WonderfulTopicListActivity.class);
        waitShown(wonderful.mRefreshView.getRefreshableView(), "精华帖");
        // Only the featured topic may be listed.
        assertNull(row(wonderful.mRefreshView.getRefreshableView(), "普通帖"));
    }

    /** A pushed comment shows the new-comment bar; it opens the comments left to me, and one its topic. */
    @Test
    public void newCommentBarOpensCommentsToMe() {
        long main = topic(0, 1001, "张三的帖子");
        // A comment by 1002 on 1001's topic in ROOM. It is stored before login so that the
        // comments-to-me screen can load it.
        JSONObject c = new JSONObject();
        c.put("CommID", backend.store().nextId());
        c.put("Scence", 3);
        c.put("BID", main);
        c.put("BRID", ROOM);
        c.put("BUID", 1001);
        c.put("PUID", 1001);
        c.put("PDesc", "张三的帖子");
        c.put("UID", 1002);
        c.put("Cont", "{\"Desc\":\"李四的留言\"}");
        c.put("Date", new Date());
        backend.store().<JSONObject>list("FBlogComments").add(c);
        login("13800000001", "123456");
        // The push message is stored after login and before the tab opens. Its payload carries the
        // commenter's name and ROOM's id, which the bar shows.
        DBManager.instance().getDaoSession().getBasePushMsgDao().insert(new BasePushMsg(1, 1001, PushCmd.GetFBlogComment.getValue(),
                null, "{\"CommUName\":\"李四\",\"RoomID\":700}", SendState.Sending.getValue(), 0, null, 0));
        home.findViewById(R.id.tabCircle).performClick();
        settle();
        View tab = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tabCircle)).getView();
        // The bar's texts are the message, then the count of new comments.
        assertEquals("李四给你留言了|1|", shown(tab.findViewById(R.id.lot_circle_new_cmmt)));
        tab.findViewById(R.id.lot_new_cmt_content).performClick();
        final InfoLeaveActivity leave = waitForActivity(InfoLeaveActivity.class);
        waitShown(leave.findViewById(R.id.list_view), "李四的留言");
        // Each listed comment also shows the text of its topic (PDesc).
        assertTrue(shown(leave.findViewById(R.id.list_view)).contains("张三的帖子"));
        // Tapping the comment opens the detail of the topic named by its BID.
        click(row(leave.findViewById(R.id.list_view), "李四的留言"));
        CircleListDetailActivity detail = waitForActivity(CircleListDetailActivity.class);
        waitShown(detail.getWindow().getDecorView(), "张三的帖子");
    }

    /**
     * What an admin may do and a follower may not: on another's topic a follower may only copy (and
     * praise); on their own topic they may delete.
     */
    @Test
    public void followerMayPraiseButOnlyDeleteOwnTopics() {
        final long other = topic(0, 1001, "张三的帖子");
        final long own = topic(0, 1002, "李四自己的");
        CircleListActivity list = openRoom("13800000002");
        ListView lv = list(list);
        longPress(lv, "张三的帖子");
        // The exact menu text proves that a follower sees only these two items on another user's
        // topic.
        String menu = shown(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("复制|取消|", menu);
        tap("取消");
        // zan_text both posts the praise and shows the count; the wait ends once a praise record
        // for this topic is stored.
        row(lv, "张三的帖子").findViewById(R.id.zan_text).performClick();
        waitFor("the praise", new Callable<Boolean>() {
            public Boolean call() {
                return stored("FBlogPraises", "BID", other) != null;
            }
        });
        assertEquals("1", ((TextView) row(lv, "张三的帖子").findViewById(R.id.zan_text)).getText().toString());
        longPress(lv, "李四自己的");
        tap("删除");
        waitForToast("删除成功");
        // Deleting sets IsDel on the stored record instead of removing it, and the row leaves the
        // list.
        assertTrue(stored("FBlogTopics", "TopicID", own).getBooleanValue("IsDel"));
        assertNull(row(lv, "李四自己的"));
    }

    /** A forbidden follower's topic is refused: it goes to the drafts, the notification and the circle tab say so. */
    @Test
    public void refusedTopicGoesToDrafts() {
        // Marks 1002 as forbidden before the composer opens, so the backend refuses the post.
        stored("FBlogFollows", "UID", 1002).put("Status", 1);
        CircleListActivity list = openRoom("13800000002");
        list.findViewById(R.id.right_imgbtn).performClick();
        TopicSendActivity send = waitForActivity(TopicSendActivity.class);
        ((EditText) send.findViewById(R.id.send_edit)).setText("我想说话");
        send.findViewById(R.id.headRightTxt).performClick();
        runSendService();
        waitFor("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return "发送失败。".equals(lastNotification());
            }
        });
        // The refused post is kept as a draft.
        assertTrue(DraftBoxBiz.hasTopicDraft());
        View tab = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tabCircle)).getView();
        // The circle tab's banner shows the refusal in two lines, separated by a newline inside
        // one TextView.
        assertEquals("帖子发送失败（已存入草稿箱，点击可查看）\n您已被禁言，不能发帖。|", shown(tab.findViewById(R.id.netHeadRlot)));
    }

    /** A floor of the topic, stored in the stand-in. */
    private void floor(long main, int no, long uid, String text) {
        // A floor is a topic whose PID is the main topic, plus an explicit FloorNo.
        stored("FBlogTopics", "TopicID", topic(main, uid, text)).put("FloorNo", no);
    }

    /** Opens ROOM and the topic of its list. */
    private CircleListDetailActivity openTopic(String account, String text) {
        CircleListActivity list = openRoom(account);
        // row() only searches rows that exist, so the topic must be shown first.
        waitShown(list(list), text);
        click(row(list(list), text));
        final CircleListDetailActivity detail = waitForActivity(CircleListDetailActivity.class);
        // The detail loads its floors asynchronously; at least one floor means the first tab has
        // loaded.
        waitFor("the floors", new Callable<Boolean>() {
            public Boolean call() {
                return !floors(detail.seqFrag).isEmpty();
            }
        });
        return detail;
    }

    private static ListView list(CircleListActivity list) {
        // The ListView wrapped inside the screen's pull-to-refresh view.
        return list.mRefreshView.getRefreshableView();
    }

    /** The texts of the floors the fragment lists, in order. */
    private static String floors(SubTopicListFragment frag) {
        StringBuilder sb = new StringBuilder();
        // An adapter that is not yet set gives "". Items are read from the adapter, so off-screen
        // floors count, and each floor's Desc is followed by '|'.
        for (int i = 0; frag.adapter != null && i < frag.adapter.getCount(); i++) {
            sb.append(((Topic) frag.adapter.getItem(i)).getContent().getDesc()).append('|');
        }
        return sb.toString();
    }

    private static void waitForFloors(final SubTopicListFragment frag, final String floors) {
        waitFor("floors " + floors, new Callable<Boolean>() {
            public Boolean call() {
                // Requires an exact match, so order, extra floors and missing floors all keep the
                // wait going.
                return floors.equals(floors(frag));
            }
        });
    }
}
