/*
 * Exercises the chat screens end to end and provides helpers that SessionListTest also calls.
 * asUser makes real HTTP calls to the backend as any uid, with a token taken from its store.
 * receive builds an IM message carrying a URL-encoded "ucux" attribute with the PMSID and sender
 * UID, and hands it to EMChatManager as an incoming message. Tests then open the chat through
 * clickLine or openFromUxTab, drive it with pick and speak, and assert on the list adapter, the IM
 * conversation keyed by the partner's uid, or the lists kept in the backend store.
 */
package UCUX.APP.hxchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.activitys.ChatPersonDetail;
import UCUX.APP.activitys.ChatPersonsSettingDetail;
import UCUX.APP.activitys.GroupChatTest;
import UCUX.APP.activitys.HomeActivity;
import UCUX.APP.activitys.ShowBigImage;
import UCUX.APP.activitys.UXchatActivity;
import UCUX.APP.activitys.YYShowNormalFileActivity;
import UCUX.APP.adapters.SessionAdapter;
import UCUX.APP.biz.PMBiz;
import UCUX.APP.contact.ContactsTest;
import UCUX.APP.contact.SelectContactActivity;
import UCUX.APP.utils.PBIntentUtl;
import UXBL.DROID.CONTENT.TextContent;
import UXBL.DROID.MODEL.INFO.AppSD;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppTest {

    @Test
    public void privateChatSendsTextPictureVoiceAndFile() throws Exception {
        login("13800000001", "123456");
        long pmsid = asUser(backend, 1002, "/PM/GetPrvtPMSByUser?targetUID=1001").getJSONObject("PMSession").getLongValue("PMSID");
        receive(1002, pmsid, "你好");
        final UXchatActivity chat = openFromUxTab(pmsid);
        final ListView list = (ListView) chat.findViewById(R.id.list);
        // At first only the received message is in the list.
        assertEquals(1, list.getAdapter().getCount());

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("在吗");
        chat.findViewById(R.id.btn_send).performClick();
        pick(chat, R.id.btn_picture, file("a.jpg"));
        pick(chat, R.id.btn_file, file("notes.txt"));
        speak(chat);

        // Five rows means the one received message plus the four sent ones.
        waitFor("four sent messages", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 5;
            }
        });
        // The conversation is keyed by the partner uid as a string. Index 0 is the received
        // message, and indexes 1 to 4 follow the send order: text, picture, file, voice.
        List<EMMessage> sent = EMChatManager.getInstance().getConversation("1002").getAllMessages();
        assertEquals(EMMessage.Type.TXT, sent.get(1).getType());
        assertEquals("在吗", ((TextMessageBody) sent.get(1).getBody()).getMessage());
        assertEquals(EMMessage.Type.IMAGE, sent.get(2).getType());
        assertEquals(EMMessage.Type.FILE, sent.get(3).getType());
        assertEquals(EMMessage.Type.VOICE, sent.get(4).getType());
        // Every sent message must reach SUCCESS status, not only be added to the list.
        for (EMMessage m : sent.subList(1, 5)) {
            assertEquals(EMMessage.Status.SUCCESS, m.status);
        }
    }

    @Test
    public void accountChatAnswersMenuAndSendsTextAndPicture() throws Exception {
        login("13800000001", "123456");
        final UXchatActivity chat = openAccountChat(5000001);
        final ListView list = (ListView) chat.findViewById(R.id.list);
        final ViewGroup menus = (ViewGroup) chat.findViewById(R.id.ll_menu_item);
        waitFor("account menus", new Callable<Boolean>() {
            public Boolean call() {
                // Exactly three menu items are expected for this account.
                return menus.getChildCount() == 3;
            }
        });
        menus.getChildAt(0).performClick();
        waitFor("menu answer", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        assertEquals("有问题请直接留言，客服会尽快回复", ((IPM) list.getAdapter().getItem(0)).getBaseContent().getDesc());

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("怎么加入班级");
        chat.findViewById(R.id.btn_send).performClick();
        pick(chat, R.id.btn_picture, picture("p.jpg"));
        speak(chat);
        // The store's list is read live, so the wait below sees it grow. Entries 1 to 3 hold the
        // text, picture and voice in send order, after entry 0.
        final List<JSONObject> stored = backend.store().list("MPMsgs");
        waitFor("messages stored", new Callable<Boolean>() {
            public Boolean call() {
                return stored.size() == 4;
            }
        });
        assertEquals("怎么加入班级", JSON.parseObject(stored.get(1).getString("Cont")).getString("Desc"));
        assertEquals(2, stored.get(2).getIntValue("ContType"));
        assertEquals(3, stored.get(3).getIntValue("ContType"));
        String voice = JSON.parseObject(stored.get(3).getString("Cont")).getString("NetFilePath");
        // Both attachments must have been uploaded, so their Cont holds backend GetAttachment URLs
        // and not local paths. The failure message is the URL itself.
        assertTrue(voice, voice.startsWith(backend.url() + "/Common/GetAttachment"));
        String url = JSON.parseObject(stored.get(2).getString("Cont")).getString("LUrl");
        assertTrue(url, url.startsWith(backend.url() + "/Common/GetAttachment"));
    }

    @Test
    public void callButtonsAskWhetherTheOtherAppSupportsTheCall() throws Exception {
        login("13800000001", "123456");
        long pmsid = asUser(backend, 1002, "/PM/GetPrvtPMSByUser?targetUID=1001").getJSONObject("PMSession").getLongValue("PMSID");
        receive(1002, pmsid, "你好");
        UXchatActivity chat = openFromUxTab(pmsid);
        chat.findViewById(R.id.btn_more).performClick();
        // Idling shows the more panel before its call buttons are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.btn_voice_call).performClick();
        waitForToast("对方的版本暂不支持语音通话");
        // Giving user 1002 an AppVer in the store changes the answer from the unsupported toast to
        // the supported one.
        backend.store().user(1002).put("AppVer", "1.0");
        chat.findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.btn_video_call).performClick();
        waitForToast("对方支持视频通话");
    }

    @Test
    public void privateChatSettingsMutePinClearAndReport() throws Exception {
        login("13800000001", "123456");
        final long pmsid = asUser(backend, 1002, "/PM/GetPrvtPMSByUser?targetUID=1001").getJSONObject("PMSession").getLongValue("PMSID");
        receive(1002, pmsid, "你好");
        final UXchatActivity chat = openFromUxTab(pmsid);
        chat.findViewById(R.id.right_imgbtn).performClick();
        ChatPersonsSettingDetail settings = waitForActivity(ChatPersonsSettingDetail.class);
        GroupChatTest.waitForText(settings, R.id.tv_name, "李四");
        settings.findViewById(R.id.sb_recomment_group).performClick();
        settings.findViewById(R.id.sb_message_top).performClick();
        // Fills the report row with "骚扰" as the reason, through the shared GroupChatTest helper.
        GroupChatTest.edit(settings, R.id.rl_report, "骚扰");
        settings.findViewById(R.id.rl_clean_record).performClick();
        // Clearing the record empties the open chat's list at once, with no wait.
        assertEquals(0, ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount());
        assertTrue(PMBiz.getAppSD(pmsid).getSNO() > 0);
        final List<JSONObject> sessions = backend.store().list("PMSessions");
        waitFor("muted and reported", new Callable<Boolean>() {
            public Boolean call() {
                // Expects the logged-in user 1001 at Members index 1. The UID check makes a
                // different member order fail the wait instead of testing the wrong member.
                JSONObject me = sessions.get(0).getJSONArray("Members").getJSONObject(1);
                return me.getLongValue("UID") == 1001 && me.getBooleanValue("NoDisturb")
                        && backend.store().list("PMReports").size() == 1;
            }
        });
    }

    @Test
    public void receivedPictureAndFileAreFetchedWhenOpened() throws Exception {
        login("13800000001", "123456");
        long pmsid = asUser(backend, 1002, "/PM/GetPrvtPMSByUser?targetUID=1001").getJSONObject("PMSession").getLongValue("PMSID");
        // createSendMessage only builds the message object; receive then delivers it as incoming.
        EMMessage pic = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        pic.addBody(new ImageMessageBody(picture("sent.jpg")));
        receive(1002, pmsid, null, pic);
        EMMessage doc = EMMessage.createSendMessage(EMMessage.Type.FILE);
        doc.addBody(new NormalFileMessageBody(file("plan.txt")));
        receive(1002, pmsid, null, doc);
        UXchatActivity chat = openFromUxTab(pmsid);
        final ListView list = (ListView) chat.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());

        // getView builds a fresh row. The test waits until its picture has a click listener before
        // clicking it.
        final View picture = list.getAdapter().getView(0, null, list).findViewById(R.id.iv_sendPicture);
        waitFor("thumbnail", new Callable<Boolean>() {
            public Boolean call() {
                return picture.hasOnClickListeners();
            }
        });
        picture.performClick();
        final ShowBigImage big = waitForActivity(ShowBigImage.class);
        waitFor("full-size picture", new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) big.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable;
            }
        });

        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_file_container).performClick();
        waitForActivity(YYShowNormalFileActivity.class);
        // The file body's local URL is where the fetched file was written. Its length of 3 matches
        // the three bytes that file() writes.
        File fetched = new File(((NormalFileMessageBody) doc.getBody()).getLocalUrl());
        // Opening the file screen must start an ACTION_VIEW intent for that local file.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(fetched), view.getData());
        assertEquals(3, fetched.length());
    }

    @Test
    public void contentIsForwardedToARecentChat() throws Exception {
        login("13800000001", "123456");
        long pmsid = asUser(backend, 1002, "/PM/GetPrvtPMSByUser?targetUID=1001").getJSONObject("PMSession").getLongValue("PMSID");
        receive(1002, pmsid, "你好");
        openFromUxTab(pmsid);
        TextContent shared = new TextContent();
        shared.setDesc("周五下午开家长会");
        // Forwarding starts the recent-sessions picker, MyPMSessionListActivity.
        PBIntentUtl.runForwordToPM(home, shared);
        MyPMSessionListActivity recent = waitForActivity(MyPMSessionListActivity.class);
        ListView list = (ListView) recent.findViewById(R.id.listView);
        SessionAdapter sessions = (SessionAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int row = -1;
        for (int i = 0; i < sessions.getCount(); i++) {
            // row stays -1 when the session is missing; otherwise the last match wins.
            row = ((AppSD) sessions.getItem(i)).getBID() == pmsid ? i : row;
        }
        list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
        waitForActivity(UXchatActivity.class);
        List<EMMessage> messages = EMChatManager.getInstance().getConversation("1002").getAllMessages();
        assertEquals("周五下午开家长会", ((TextMessageBody) messages.get(messages.size() - 1).getBody()).getMessage());
        // Choosing a chat must finish the picker.
        assertTrue(recent.isFinishing());
    }

    @Test
    public void contentIsForwardedToAContactWithNoChatYet() throws Exception {
        // A friendship from 1001 to 1003 is added straight into the store before login, so the
        // contact picker can list user 1003.
        JSONObject f = new JSONObject();
        f.put("FID", backend.store().nextId());
        f.put("UID", 1001);
        f.put("FUID", 1003);
        backend.store().<JSONObject>list("Friends").add(f);
        login("13800000001", "123456");
        TextContent shared = new TextContent();
        shared.setDesc("周五下午开家长会");
        PBIntentUtl.runForwordToPM(home, shared);
        MyPMSessionListActivity recent = waitForActivity(MyPMSessionListActivity.class);
        recent.findViewById(R.id.tv_new_pm).performClick();
        // The result of SelectContactActivity is handed back to the picker by hand through
        // receiveResult, using the intent it was started with.
        Intent pick = shadowOf(recent).getNextStartedActivityForResult().intent;
        SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class, pick).setup().get();
        ContactsTest.click(ContactsTest.list(select.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content_id).getView().findViewById(R.id.list_view)), "王五");
        shadowOf(recent).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        UXchatActivity chat = waitForActivity(UXchatActivity.class);
        final List<EMMessage> messages = EMChatManager.getInstance().getConversation("1003").getAllMessages();
        waitFor("the card sent", new Callable<Boolean>() {
            public Boolean call() {
                return messages.size() == 1;
            }
        });
        assertEquals("周五下午开家长会", ((TextMessageBody) messages.get(0).getBody()).getMessage());
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("收到请回复");
        chat.findViewById(R.id.btn_send).performClick();
        // Sending text adds to the conversation synchronously, so the size is 2 without waiting.
        assertEquals(2, messages.size());
    }

    @Test
    public void emojiPanelPutsTheChosenEmojiIntoTheMessage() throws Exception {
        login("13800000001", "123456");
        long pmsid = asUser(backend, 1002, "/PM/GetPrvtPMSByUser?targetUID=1001").getJSONObject("PMSession").getLongValue("PMSID");
        receive(1002, pmsid, "你好");
        UXchatActivity chat = openFromUxTab(pmsid);
        chat.findViewById(R.id.iv_emoticons_normal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView page = firstGrid(chat.findViewById(R.id.ll_face_container));
        // The last cell of the emoji page is the delete key.
        int delete = page.getAdapter().getCount() - 1;
        page.getAdapter().getView(delete, null, page);
        // Taps the first two emojis, then delete, which removes the second. The sent text should
        // hold only the first emoji's character.
        page.performItemClick(null, 0, 0);
        page.performItemClick(null, 1, 1);
        page.performItemClick(null, delete, delete);
        chat.findViewById(R.id.btn_send).performClick();
        List<EMMessage> sent = EMChatManager.getInstance().getConversation("1002").getAllMessages();
        assertEquals("\ue415", ((TextMessageBody) sent.get(1).getBody()).getMessage());
        ListView list = (ListView) chat.findViewById(R.id.list);
        TextView text = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_chatcontent);
        // The sent row must render that character as one ImageSpan.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, 1, ImageSpan.class).length);
    }

    /**
     * Depth-first search for the first GridView under v, including v itself. It does not descend
     * into a GridView and returns null when none is found.
     */
    private static GridView firstGrid(View v) {
        for (int i = 0; v instanceof ViewGroup && !(v instanceof GridView) && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = firstGrid(((ViewGroup) v).getChildAt(i));
            if (g != null) {
                return g;
            }
        }
        return v instanceof GridView ? (GridView) v : null;
    }

    @Test
    public void chatWithAUserStartsTheirPrivateSession() throws Exception {
        login("13800000001", "123456");
        Intent it = new Intent(home, UXchatActivity.class).putExtra("UID", 1003L);
        UXchatActivity chat = Robolectric.buildActivity(UXchatActivity.class, it).setup().get();
        GroupChatTest.waitForText(chat, R.id.appTitle, "王五");
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("王老师好");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(1, EMChatManager.getInstance().getConversation("1003").getAllMessages().size());
        // Sending the first message to a user known only by UID must create exactly one session on
        // the backend.
        assertEquals(1, backend.store().list("PMSessions").size());
    }

    /** The card has no caller yet; its menu holds the actions on the partner. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void partnerCardMenuOffersItsActions() {
        // Built with no intent extras, so the card has no partner data.
        ChatPersonDetail card = Robolectric.buildActivity(ChatPersonDetail.class).setup().get();
        card.findViewById(R.id.headRightTxt).performClick();
        // The header button opens a popup window; its content is read from the latest one shown.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = (ListView) menu.findViewById(R.id.yy_pop_menu_list);
        assertEquals(3, items.getAdapter().getCount());
        View first = items.getAdapter().getView(0, null, items);
        assertEquals("修改备注名", ((TextView) first.findViewById(R.id.menu_content)).getText().toString());
    }

    /**
     * Waits until the latest toast shows this text. An earlier toast with the same text also
     * satisfies the wait.
     */
    public static void waitForToast(final String text) {
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The chat with an account, as the account's page and the session lists open it. */
    static UXchatActivity openAccountChat(long accountId) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), UXchatActivity.class).putExtra("MPAccountID", accountId);
        return Robolectric.buildActivity(UXchatActivity.class, it).setup().get();
    }

    /** A small JPEG picture in the app's cache. */
    static File picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        // A 40×30 ARGB bitmap is compressed to JPEG at quality 90. An existing file of the same
        // name is overwritten.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }

    /** Clicks the session line of the UX tab and runs the chat screen it starts. */
    UXchatActivity openFromUxTab(long bid) {
        clickLine(home, bid);
        return waitForActivity(UXchatActivity.class);
    }

    /** Clicks the line of the session (or account) in the UX tab of the home screen, once it shows. */
    public static void clickLine(HomeActivity home, final long bid) {
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tabUx));
        final ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.mListV)).getRefreshableView();
        final SessionAdapter adapter = (SessionAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // pos stays -1 until the line shows. The last match is kept when BIDs repeat.
        final int[] pos = {-1};
        waitFor("session line", new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (((AppSD) adapter.getItem(i)).getBID() == bid) {
                        pos[0] = i;
                    }
                }
                return pos[0] >= 0;
            }
        });
        // Clicks at the data index plus the header count, with a null view and id 0.
        list.performItemClick(null, pos[0] + list.getHeaderViewsCount(), 0);
    }

    /** Records a voice message of a little more than a second with the press-to-speak button. */
    static void speak(Activity chat) throws InterruptedException {
        // Marks external storage as mounted before recording starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        long t = SystemClock.uptimeMillis();
        chat.findViewById(R.id.btn_press_to_speak).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A real 1.1 s sleep lies between the press and the release, and the event times differ by
        // 1100 ms to match.
        Thread.sleep(1100);
        chat.findViewById(R.id.btn_press_to_speak).dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 10, 10, 0));
        // Switches back to the keyboard so that later text input and the send button are
        // available.
        chat.findViewById(R.id.btn_set_mode_keyboard).performClick();
    }

    /** Taps the action of the chat's panel and answers the picker it starts with the file. */
    static void pick(Activity chat, int action, File f) {
        chat.findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(action).performClick();
        // Takes the intent that the action started for a result and answers it with RESULT_OK and
        // a file Uri.
        Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** A small file in the app's cache. */
    static File file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        // Three bytes, which the fetched-file check later expects as its length.
        out.write(new byte[]{1, 2, 3});
        out.close();
        return f;
    }

    /** A text message of the chat session, as user `from` sends it to the logged-in user. */
    public static void receive(long from, long pmsid, String text) throws Exception {
        receive(from, pmsid, null, text);
    }

    /** The same, in the group chat whose IM group is `group` (null: a private chat). */
    public static void receive(long from, long pmsid, String group, String text) throws Exception {
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
        m.addBody(new TextMessageBody(text));
        receive(from, pmsid, group, m);
    }

    /** A message with its body, sent by `from` in the session (with the attribute the app adds). */
    static void receive(long from, long pmsid, String group, EMMessage m) throws Exception {
        JSONObject fw = new JSONObject();
        fw.put("PMSID", pmsid);
        fw.put("UID", from);
        // The attribute is the JSON {"PMSID":…,"UID":…}, URL-encoded as UTF-8.
        m.setAttribute("ucux", URLEncoder.encode(fw.toJSONString(), "utf-8"));
        // With a group id, the message becomes a GroupChat message whose receipt is that group.
        // Otherwise it stays a private chat.
        if (group != null) {
            m.setChatType(EMMessage.ChatType.GroupChat);
            m.setReceipt(group);
        }
        // The sender is the uid as a string, which is also the conversation key that tests look
        // up, such as "1002".
        EMChatManager.receiveMessage(String.valueOf(from), m);
    }

    /** A GET of the stand-in as another user; returns the Data of the answer. */
    public static JSONObject asUser(backend.Backend backend, long uid, String path) throws Exception {
        return asUser(backend, uid, path, null);
    }

    /** A POST of the body (JSON) when there is one, else a GET; returns the Data of the answer. */
    public static JSONObject asUser(backend.Backend backend, long uid, String path, String body) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        // Every call carries a token that the store issues for the given uid, so the server treats
        // it as that user.
        con.setRequestProperty("token", backend.store().issueToken(uid));
        // A non-null body makes the request a POST through setDoOutput. A null body leaves it a
        // GET.
        if (body != null) {
            con.setDoOutput(true);
            con.getOutputStream().write(body.getBytes("UTF-8"));
        }
        InputStream in = con.getInputStream();
        // The "\A" delimiter reads the whole stream as one token. An empty answer would make
        // next() throw.
        JSONObject answer = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
        // Only the Data object is returned; the rest of the answer envelope is dropped.
        return answer.getJSONObject("Data");
    }
}
