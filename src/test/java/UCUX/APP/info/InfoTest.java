/*
 * Tests the school notices of a group, and the favourites, comments and drafts around them, by
 * seeding the backend over HTTP and then driving the screens under Robolectric. postNotice and
 * postComment send requests as a chosen user with a token from the store, so data exists before
 * the app logs in. A test then logs in, finds the group's session row with openNotices, waits for
 * the list with loadedList and taps a row with openDetail. Results are checked both on screen,
 * with waitText, and in the store, with stored and waitStored. Sending tests answer the pickers by
 * hand and then run InfoSendService directly.
 */
package UCUX.APP.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.activitys.DraftBoxActivity;
import UCUX.APP.activitys.FavoriteActivity;
import UCUX.APP.activitys.MineActivity;
import UCUX.APP.biz.BasePushMsgBiz;
import UCUX.APP.biz.DraftBoxBiz;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.MemberBiz;
import UCUX.APP.biz.SessionBiz;
import UCUX.APP.contact.SelectManager;
import UCUX.APP.entity.Image;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.UXNotificationManager;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.INTERFACE.ISubAppView;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.INFO.Comment;
import UXBL.DROID.MODEL.INFO.Info;
import UXBL.DROID.MODEL.RELATION.Groups;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.supluo.refreshswip.RefreshListView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The school notices of a group and the favourites, from the home screen's
 * session of 一年级1班 (data.json group 2002: 张三 1001 teaches, 王小五 1003 is a parent).
 */
public class InfoTest extends AppTest {

    /** From the home screen's session list, the notice session of that group (data.json). */
    private InfoListActivity openNotices(final long gid) {
        // The home session list sits inside a pull-to-refresh view, so its inner ListView is
        // searched.
        final ListView list = ((PullToRefreshListView) home.findViewById(R.id.mListV)).getRefreshableView();
        final int[] pos = {-1};
        waitFor("group session", new Callable<Boolean>() {
            public Boolean call() {
                // Header rows are skipped and the adapter is rechecked on each step, since it may
                // still be unset while sessions load; the last row with the group's BID wins.
                for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    if (item instanceof AppSD && ((AppSD) item).getBID() == gid) {
                        pos[0] = i;
                    }
                }
                return pos[0] >= 0;
            }
        });
        // pos already counts the header rows, so it is an adapter position, which is what
        // performItemClick takes.
        list.performItemClick(null, pos[0], 0);
        return waitForActivity(InfoListActivity.class);
    }

    /** A notice of 张三 (1001) to all of 一年级1班 (2002), sent to the stand-in as the app sends it. */
    private long postNotice(String text, boolean sign) {
        JSONObject info = new JSONObject();
        info.put("GID", 2002);
        info.put("InfoTypeID", 1);
        info.put("InfoTypeName", "通知");
        info.put("Desc", "一年级1班");
        info.put("AllowComm", true);
        info.put("Sign", sign);
        info.put("ContType", 101);
        // Cont holds JSON text inside the JSON body, built by joining strings, so text must hold
        // no quote or backslash.
        info.put("Cont", "{\"Desc\":\"" + text + "\",\"Type\":101}");
        // The receivers list names the whole group 2002 with Per 2 and MTypeID 0, which reaches
        // every member, including the parent 1003 read in later tests.
        info.put("rvs", JSON.parseArray("[{\"GID\":2002,\"Per\":2,\"MTypeID\":0}]"));
        // The backend's answer carries the new notice's InfoID inside Data, which the tests use to
        // find its stored rows.
        return post(1001, "/Info/AddInfo", info).getLongValue("InfoID");
    }

    /** A comment of that user on the notice "周五春游", sent to the stand-in as the app sends it. */
    private void postComment(long uid, long infoId, String text) {
        JSONObject cmt = new JSONObject();
        // The keys are spelled as the request body expects, including Scence; BID ties the comment
        // to the notice id passed in.
        cmt.put("Scence", 1);
        cmt.put("BID", infoId);
        // The fields that name the notice's author and text are fixed to the notice that
        // postNotice makes for 1001, so this helper fits only that notice.
        cmt.put("PUID", 1001);
        cmt.put("PUName", "张三");
        cmt.put("PDesc", "周五春游");
        cmt.put("ContType", 102);
        cmt.put("Cont", "{\"Desc\":\"" + text + "\"}");
        post(uid, "/Info/AddComment", cmt);
    }

    private JSONObject post(long uid, String path, JSONObject body) {
        try {
            // Each request goes to the backend's own URL with a token issued for uid, so the
            // server treats it as that user's.
            HttpURLConnection http = (HttpURLConnection) new URL(backend.url() + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("token", backend.store().issueToken(uid));
            http.getOutputStream().write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            // The whole answer is read and parsed, and only its Data object is returned; any
            // failure, from connection to parsing, becomes an AssertionError so the test fails at
            // once.
            return JSON.parseObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("Data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The list's notice rows, once loaded from the stand-in. */
    private static InfoListAdapter loadedList(final InfoListActivity notices, final int count) {
        // The list pulls itself down 300 ms after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(count + " notices", new Callable<Boolean>() {
            public Boolean call() {
                // An empty list shows one placeholder row, so a count of 1 alone could be the
                // empty state; isEmptyView(0) rules that out.
                return notices.adapter.getCount() == count && !notices.adapter.isEmptyView(0);
            }
        });
        return notices.adapter;
    }

    /** Taps the notice row at index (below the list's header). */
    private InfoDetailActivity openDetail(InfoListActivity notices, int index) {
        // Waiting for index + 1 rows makes sure the row to tap exists.
        loadedList(notices, index + 1);
        ListView list = ((RefreshListView) notices.findViewById(R.id.list_view)).getRefreshableView();
        // The list's header rows come first, so the row's adapter position is the header count
        // plus index.
        int pos = list.getHeaderViewsCount() + index;
        list.performItemClick(null, pos, 0);
        return waitForActivity(InfoDetailActivity.class);
    }

    /** The stand-in's rows of that collection whose key has that value. */
    private List<JSONObject> stored(String list, String key, Object value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : backend.store().list(list)) {
            // Both sides are compared as text, so the value 1003 matches a stored 1003 of any
            // number type, and true matches a stored boolean.
            if (String.valueOf(value).equals(String.valueOf(((JSONObject) o).get(key)))) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private static void waitText(final TextView view, final String text) {
        waitFor("text " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    private void waitStored(final String list, final String key, final Object value, final int count) {
        waitFor(list + " " + key + "=" + value, new Callable<Boolean>() {
            public Boolean call() {
                // The count must be exact, so waiting with count 0 waits for the matching rows to
                // be deleted.
                return stored(list, key, value).size() == count;
            }
        });
    }

    @Test
    public void receiverReadsNoticeList() {
        // The notice asks to be signed, so the parent's row must show it as not yet signed.
        postNotice("周五春游", true);
        login("13800000003", "123456");
        InfoListActivity notices = openNotices(2002);
        InfoListAdapter list = loadedList(notices, 1);
        // The row is built straight from the adapter, without a parent, to read its author,
        // content and sign state.
        View row = list.getView(0, null, null);
        assertEquals("张三", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals("周五春游", ((TextView) row.findViewById(R.id.content_text)).getText().toString());
        assertEquals("未签收", ((TextView) row.findViewById(R.id.sign_text)).getText().toString());
        // A parent may not send in the class: no send entries in the menu.
        assertEquals(View.GONE, notices.findViewById(R.id.lot_indicator_container).getVisibility());
    }

    @Test
    public void receiverPraisesKeepsAndSigns() {
        long id = postNotice("周五春游", true);
        login("13800000003", "123456");
        InfoDetailActivity detail = openDetail(openNotices(2002), 0);
        // As a user does: the notice has refreshed from the server before it is tapped.
        waitForAnswers();
        // Opening the detail marks the notice as read, so the parent's receiver row must now carry
        // a read date.
        assertNotNull(stored("InfoReceivers", "RvUID", 1003).get(0).get("RvDate"));
        detail.findViewById(R.id.zan_check).performClick();
        waitStored("InfoPraises", "UID", 1003, 1);
        // The favourite box lives in the detail's content view, not in the activity's own layout.
        detail.contentView.findViewById(R.id.fav_check).performClick();
        waitStored("Favorites", "BID", id, 1);
        // The sign box shows only because the notice was posted with sign set to true.
        CheckBox sign = (CheckBox) detail.findViewById(R.id.sign_check);
        assertEquals(View.VISIBLE, sign.getVisibility());
        sign.performClick();
        // Signing must flip IsSign on exactly one receiver row; the box's text and the praise
        // count then update on screen.
        waitStored("InfoReceivers", "IsSign", true, 1);
        waitText(sign, "已签收");
        waitText(detail.midZanText, "赞1");
    }

    @Test
    public void receiverComments() {
        // This notice does not ask for signing, so only comments are tested here.
        long id = postNotice("周五春游", false);
        login("13800000003", "123456");
        InfoListActivity notices = openNotices(2002);
        View row = loadedList(notices, 1).getView(0, null, null);
        // The row's comment button opens the detail with the quick input already shown.
        row.findViewById(R.id.leave_btn).performClick();
        final InfoDetailActivity detail = waitForActivity(InfoDetailActivity.class);
        assertEquals(View.VISIBLE, detail.quickInputLayout.getVisibility());
        // As a user does: the comment list has loaded, and the notice refreshed, before the comment is written.
        waitFor("comments loaded", new Callable<Boolean>() {
            public Boolean call() {
                return detail.adapter.isCommentInitial();
            }
        });
        waitForAnswers();
        detail.quickInputLayout.getInputEditText().setText("收到，谢谢老师");
        detail.findViewById(R.id.send_btn).performClick();
        // Exactly one comment must be stored for the notice, and the comment count on screen must
        // read 1.
        waitStored("InfoComments", "BID", id, 1);
        waitText(detail.midLeaveText, "留言1");
        assertEquals("王小五", stored("InfoComments", "BID", id).get(0).getString("UName"));
        assertEquals(1, detail.adapter.getCount());
        // The comment names its writer as the group knows him.
        assertEquals("王小五", MemberBiz.getMyGroupName(2002));
    }

    /** Delete is offered for a notice to its author or a group manager, for a comment to the notice's or its own author. */
    @Test
    public void receiverMayDeleteOnlyOwnComment() {
        long id = postNotice("周五春游", false);
        // One comment comes from the author and one from the parent, so only one of the two may be
        // deleted by the parent.
        postComment(1001, id, "请准时");
        postComment(1003, id, "好的");
        login("13800000003", "123456");
        InfoDetailActivity detail = openDetail(openNotices(2002), 0);
        waitFor("comments", new Callable<Boolean>() {
            public Boolean call() {
                return detail.adapter.getCount() == 2;
            }
        });
        // A receiver who is neither author nor manager sees 2 entries in the top-right menu; the
        // author sees 3 (see authorDeletesNotice).
        detail.findViewById(R.id.right_imgbtn).performClick();
        assertEquals(2, detail.popAdapter.getCount());
        ListView comments = detail.mRefreshView.getRefreshableView();
        int first = comments.getHeaderViewsCount();
        // The server's comment order is not fixed, so mine is the index of the parent's own
        // comment: if it is row 0, mine is 0 and the other comment sits at first + 1; otherwise
        // mine is 1 and the other sits at first.
        int mine = ((Comment) detail.adapter.getItem(0)).getUID() == 1003 ? 0 : 1;
        // A long press on the other comment returns false, as no delete is offered; on the
        // parent's own it returns true and opens the confirm dialog.
        assertFalse(detail.onItemLongClick(comments, null, first + 1 - mine, 0));
        assertTrue(detail.onItemLongClick(comments, null, first + mine, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitStored("InfoComments", "UID", 1003, 0);
        waitFor("comment gone", new Callable<Boolean>() {
            public Boolean call() {
                return detail.adapter.getCount() == 1;
            }
        });
    }

    @Test
    public void authorDeletesNotice() {
        long id = postNotice("周五春游", false);
        login("13800000001", "123456");
        InfoListActivity notices = openNotices(2002);
        InfoDetailActivity detail = openDetail(notices, 0);
        detail.findViewById(R.id.right_imgbtn).performClick();
        assertEquals(3, detail.popAdapter.getCount());
        // Entry 2 of the author's menu deletes the notice once the dialog is confirmed.
        detail.popWinUtil.getListView().performItemClick(null, 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitStored("Infos", "InfoID", id, 0);
        waitFor("notice gone", new Callable<Boolean>() {
            public Boolean call() {
                // The list returns to its single empty placeholder row once the notice is gone.
                return notices.adapter.getCount() == 1 && notices.adapter.isEmptyView(0);
            }
        });
    }

    /** Leaving a group's notice list that holds no notice still clears the session's unread count. */
    @Test
    public void leavingAnEmptyListClearsUnread() {
        login("13800000003", "123456");
        InfoListActivity notices = openNotices(2002);
        // The list's own load, 300 ms after it opens, and its answers must finish first, or they
        // could overwrite the count set below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitForAnswers();
        notices.sdModel.setUnReadCnt(2); // as a notice that was taken back since left it
        // The raised count is saved so that finishing must clear it in the stored session, not
        // just in memory.
        SessionBiz.updateSD(notices.sdModel);
        notices.finish();
        // The session is reloaded from the database, so the check sees what finish stored rather
        // than the object in memory.
        AppSD stored = DBManager.instance().getDaoSession().getAppSDDao().load(notices.sdModel.getSDID());
        assertEquals(0, stored.getUnReadCnt());
    }

    @Test
    public void teacherSendsHomeworkToClassParents() {
        login("13800000001", "123456");
        InfoListActivity notices = openNotices(2002);
        // The first page of the menu pager holds the send entries; entry 1 is homework.
        GridView menu = (GridView) ((ViewPager) notices.findViewById(R.id.vp_menu_groups)).getChildAt(0);
        assertEquals("发作业", ((ISubAppView) menu.getAdapter().getItem(1)).getName());
        menu.performItemClick(menu.getChildAt(1), 1, 0);
        InfoSendActivity send = waitForActivity(InfoSendActivity.class);
        send.findViewById(R.id.kemu_layout).performClick();
        ChoiceSubjectAcitivity subjects = waitForActivity(ChoiceSubjectAcitivity.class);
        ((ListView) subjects.findViewById(R.id.listView)).performItemClick(null, 1, 0);
        // The subject screen's own result code and intent are handed to the send screen, as if it
        // had returned normally.
        shadowOf(send).receiveResult(new Intent(send, ChoiceSubjectAcitivity.class), shadowOf(subjects).getResultCode(), shadowOf(subjects).getResultIntent());
        ((EditText) send.findViewById(R.id.send_edit)).setText("抄写课文第三段");
        send.findViewById(R.id.albums_btn).performClick();
        // The album picker is not run; its result, a list holding one small image file, is
        // delivered to the send screen.
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("EXTRA_DATA", picture(send)));
        pickReceivers(send, classParents());
        send.findViewById(R.id.headRightTxt).performClick();
        // The send button only starts the service, so nothing reaches the backend until the
        // service is run by hand.
        runInfoSendService();
        waitStored("Infos", "GID", 2002, 1);
        JSONObject stored = stored("Infos", "GID", 2002).get(0);
        // Homework is stored with InfoTypeID 11 and the chosen subject's name.
        assertEquals(11, stored.getIntValue("InfoTypeID"));
        assertEquals("数学", stored.getString("SubjectName"));
        String thumb = JSON.parseObject(stored.getString("Cont")).getJSONArray("ImageList").getJSONObject(0).getString("ThumbImg");
        // The thumbnail must point at the backend's attachment path, which shows the image was
        // uploaded rather than kept as a local path.
        assertTrue(thumb, thumb.startsWith(backend.url() + "/Common/GetAttachment"));
        // The receivers were the class's parents, so the one stored receiver is the parent 1003.
        assertEquals(1003L, stored("InfoReceivers", "InfoID", stored.get("InfoID")).get(0).getLongValue("RvUID"));
        waitText((TextView) notices.findViewById(R.id.tv_blue_tip), "消息发送成功。");
        // After success, the list shows a blue tip, its first row is the new homework, and a
        // notification is posted under the info id.
        assertEquals("抄写课文第三段", ((Info) notices.adapter.getItem(0)).getInfoContent().getDesc());
        NotificationManager nm = (NotificationManager) notices.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("信息发送成功。", shadowOf(nm).getNotification(UXNotificationManager.INFO_NOTIFICATION_ID).tickerText);
    }

    @Test
    public void authorSeesWhoSigned() {
        long id = postNotice("周五春游", true);
        // The parent signs through the backend before the author logs in, so the detail opens with
        // the count already set.
        post(1003, "/Info/SetInfoSign?gID=2002&infoID=" + id, new JSONObject());
        login("13800000001", "123456");
        InfoDetailActivity detail = openDetail(openNotices(2002), 0);
        waitText(detail.midSighText, "签收1/1");
        detail.midSighText.performClick();
        final ListView signs = (ListView) waitForActivity(InfoSignActivity.class).findViewById(R.id.listView);
        waitFor("signed list", new Callable<Boolean>() {
            public Boolean call() {
                // The sign list holds two rows here; the row at index 1 is the parent who signed.
                return signs.getAdapter().getCount() == 2;
            }
        });
        View row = signs.getAdapter().getView(1, null, signs);
        assertEquals("王小五", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void favouritesListAndCancel() {
        long id = postNotice("周五春游", false);
        // The favourite is set through the backend, so the favourites screen must load it from the
        // server.
        post(1003, "/Info/SetInfoFav?infoID=" + id + "&isFav=true", new JSONObject());
        login("13800000003", "123456");
        home.findViewById(R.id.img_mine).performClick();
        MineActivity mine = waitForActivity(MineActivity.class);
        mine.findViewById(R.id.myCollectTxt).performClick();
        FavoriteActivity favs = waitForActivity(FavoriteActivity.class);
        final ListView list = ((PullToRefreshListView) favs.findViewById(R.id.list_view)).getRefreshableView();
        // frame is the number of header and footer views, so a count of frame + 1 means exactly
        // one favourite row.
        final int frame = list.getHeaderViewsCount() + list.getFooterViewsCount();
        waitFor("favourites", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == frame + 1;
            }
        });
        int pos = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(pos, null, list);
        assertEquals("周五春游", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // The long press is called directly on the activity; idling the main looper then lets the
        // action sheet show.
        favs.onItemLongClick(list, row, pos, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The action sheet's first button, "取消收藏".
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(0).performClick();
        waitStored("Favorites", "BID", id, 0);
        waitFor("favourite gone", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == frame;
            }
        });
    }

    /** The push for a comment names the commenter on the group's notice list; its tip opens the comments left to the user. */
    @Test
    public void authorSeesCommentsLeftToHim() {
        long id = postNotice("周五春游", false);
        postComment(1003, id, "收到，谢谢老师");
        login("13800000001", "123456"); // the stand-in's push for the comment comes with login's fetch
        waitFor("the comment's push", new Callable<Boolean>() {
            public Boolean call() {
                // The push must be stored locally before the list opens, since the tip above the
                // list reads it.
                return BasePushMsgBiz.getGroupInfoCmmtBasePushMsg(2002) != null;
            }
        });
        InfoListActivity notices = openNotices(2002);
        assertEquals("王小五 给你留言了。", ((TextView) notices.findViewById(R.id.new_cmmt_tip)).getText().toString());
        notices.findViewById(R.id.tip_container).performClick();
        InfoLeaveActivity leaves = waitForActivity(InfoLeaveActivity.class);
        final ListView list = ((PullToRefreshListView) leaves.findViewById(R.id.list_view)).getRefreshableView();
        final int frame = list.getHeaderViewsCount() + list.getFooterViewsCount();
        waitFor("comments left", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == frame + 1;
            }
        });
        // The row shows both the comment and the text of the notice it was left on.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("收到，谢谢老师", ((TextView) row.findViewById(R.id.content_text)).getText().toString());
        assertEquals("周五春游", ((TextView) row.findViewById(R.id.info_content)).getText().toString());
    }

    /** A notice the server refuses waits in the draft box, from where it is reopened and sent again. */
    @Test
    public void failedNoticeIsKeptAsDraftAndResent() {
        login("13800000001", "123456");
        InfoListActivity notices = openNotices(2002);
        // The author's membership row is taken out of the store, so the server refuses the send;
        // it is kept to be put back later.
        JSONObject membership = stored("Members", "MID", 3002).get(0);
        backend.store().list("Members").remove(membership);
        InfoSendActivity send = openSendNotice(notices);
        ((EditText) send.findViewById(R.id.send_edit)).setText("明天家长会");
        pickReceivers(send, classParents());
        send.findViewById(R.id.headRightTxt).performClick();
        runInfoSendService();
        // The red tip shows the server's refusal and says the notice went to the draft box.
        waitText((TextView) notices.findViewById(R.id.tv_red_tip), "信息发送失败(已存入草稿箱):您不是该群组成员");
        notices.findViewById(R.id.netHeadRlot).performClick();
        DraftBoxActivity drafts = waitForActivity(DraftBoxActivity.class);
        ListView list = (ListView) drafts.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // A draft kept after a failed send is marked as failed, not as a plain draft.
        assertEquals("[失败]", ((TextView) row.findViewById(R.id.tv_mark)).getText().toString());
        // The membership goes back before the resend, so the second attempt succeeds.
        backend.store().list("Members").add(membership);
        list.performItemClick(row, 0, 0);
        send = waitForActivity(InfoSendActivity.class);
        assertEquals("明天家长会", ((EditText) send.findViewById(R.id.send_edit)).getText().toString());
        send.findViewById(R.id.headRightTxt).performClick();
        runInfoSendService();
        waitStored("Infos", "GID", 2002, 1);
        // A successful resend must remove the draft, leaving none of the info type.
        assertEquals(0, DraftBoxBiz.getDrafts(DraftBoxBiz.DRAFT_TYPE_INFO).size());
    }

    @Test
    public void leavingTheEditorSavesADraftThatCanBeDeleted() {
        login("13800000001", "123456");
        InfoListActivity notices = openNotices(2002);
        InfoSendActivity send = openSendNotice(notices);
        ((EditText) send.findViewById(R.id.send_edit)).setText("下周一体检");
        send.findViewById(R.id.backRLot).performClick();
        // Confirming the dialog on leaving saves the text as a draft and closes the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(send.isFinishing());
        notices.findViewById(R.id.backRLot).performClick();
        // The list is left and opened again, so its red tip is built fresh and reports the saved
        // draft.
        notices = openNotices(2002);
        assertEquals("你有未发送成功的信息（点击可查看）", ((TextView) notices.findViewById(R.id.tv_red_tip)).getText().toString());
        notices.findViewById(R.id.netHeadRlot).performClick();
        DraftBoxActivity drafts = waitForActivity(DraftBoxActivity.class);
        ListView list = (ListView) drafts.findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("[草稿]", ((TextView) row.findViewById(R.id.tv_mark)).getText().toString());
        assertEquals("下周一体检", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // Menu entry 0 of the draft row deletes it, both from the list and from DraftBoxBiz.
        drafts.onMenuItemClick(0, null, 0);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, DraftBoxBiz.getDrafts(DraftBoxBiz.DRAFT_TYPE_INFO).size());
    }

    /** The notice list's menu entry "发通知". */
    private InfoSendActivity openSendNotice(InfoListActivity notices) {
        GridView menu = (GridView) ((ViewPager) notices.findViewById(R.id.vp_menu_groups)).getChildAt(0);
        assertEquals("发通知", ((ISubAppView) menu.getAdapter().getItem(0)).getName());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        return waitForActivity(InfoSendActivity.class);
    }

    /** A picture from the albums (ImageSelectActivity's answer): a small image file. */
    private static ArrayList<Image> picture(Context context) {
        // A real 40 by 30 PNG is written to the cache dir, so the send service has a file to
        // upload.
        File file = new File(context.getCacheDir(), "homework.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Image img = new Image();
        img.setType(1);
        img.setLocalPath(file.getPath());
        img.setSchemaPath("file://" + file.getPath());
        return new ArrayList<Image>(Arrays.asList(img));
    }

    /** 一年级1班's parents, as the receiver picker offers the class by member type. */
    private static Groups classParents() {
        Groups parents = GroupBiz.getGroups(2002);
        // The group object is returned with member type 12 set, as the picker offers the class by
        // member type.
        parents.setMtypeId(12);
        return parents;
    }

    /** The receiver picker (SelectContactActivity) answers with the books it leaves in SelectManager. */
    private static void pickReceivers(InfoSendActivity send, IContactBook... books) {
        send.findViewById(R.id.receive_layout).performClick();
        Intent picker = shadowOf(send).getNextStartedActivityForResult().intent;
        // The books are put in SelectManager before the empty result arrives, because the send
        // screen reads its receivers from there.
        SelectManager.getInstance().setBooks(new ArrayList<IContactBook>(Arrays.asList(books)));
        shadowOf(send).receiveResult(picker, Activity.RESULT_OK, new Intent());
    }

    /** Runs the InfoSendService that the send screen started. */
    private static void runInfoSendService() {
        Intent service;
        // Services started before the send service are skipped until InfoSendService's intent is
        // found.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!InfoSendService.class.getName().equals(service.getComponent().getClassName()));
        // handleIntent runs the service's work on the test thread, so the send has finished, or
        // failed, when this returns.
        Robolectric.buildIntentService(InfoSendService.class, service).handleIntent();
    }
}
