package UCUX.APP.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.activitys.GuidActivity;
import UCUX.APP.activitys.LoginActivity;
import UCUX.APP.activitys.MineActivity;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.InfoBiz;
import UCUX.APP.biz.PushBiz;
import UCUX.APP.contact.FriendRequestTest;
import UCUX.APP.info.InfoSendService;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.PolicyManger;
import UCUX.APP.managers.UXNotificationManager;
import UCUX.APP.services.DailyService;
import UXBL.DROID.DAO.MPMsgDao;
import UXBL.DROID.MODEL.INFO.Info;
import UXBL.DROID.ENUM.SendState;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.OTHER.BasePushMsg;
import UXBL.DROID.MODEL.OTHER.ValueListApiModel;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGPushConfig;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Push messages, the device's binding, the fetch of the commands that the server queued for
 * the user (by other users' actions) and what each refreshes, the daily refresh and the
 * status-bar notices.
 */
public class PushTest extends AppTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The intent of the next start of a service of that class. */
    static Intent runStartedIntent(Class<?> cls) {
        Intent it;
        do {
            it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (it != null && !cls.getName().equals(it.getComponent().getClassName()));
        assertNotNull(cls.getSimpleName() + " started", it);
        return it;
    }

    /** Runs the service of that class that the app started (created, started), as Android does. */
    static <T extends Service> T runStarted(Class<T> cls) {
        return Robolectric.buildService(cls, runStartedIntent(cls)).create().startCommand(0, 1).get();
    }

    /** Logs in and runs the push binding that login starts, until it has set up the poll alarm. */
    void loginAndBind(String account) {
        login(account, "123456");
        runStarted(XGPushBindService.class);
        waitFor("poll alarm", new Callable<Boolean>() {
            public Boolean call() {
                return alarm(PushScheduleService.class) != null;
            }
        });
    }

    /** The intent of the app's alarm that starts a service of that class, or null. */
    static Intent alarm(Class<?> cls) {
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            Intent it = shadowOf(a.operation).getSavedIntent();
            if (cls.getName().equals(it.getComponent().getClassName())) {
                return it;
            }
        }
        return null;
    }

    /** Fires the app's repeating alarm that starts a service of that class: the service runs. */
    static <T extends Service> T fireAlarm(Class<T> cls) {
        Intent it = alarm(cls);
        assertNotNull("alarm for " + cls.getSimpleName(), it);
        return Robolectric.buildService(cls, it).create().startCommand(0, 1).get();
    }

    /** Calls the stand-in as another user would from their app (a POST when there is a body). */
    String as(long uid, String path, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        conn.setRequestProperty("token", backend.store().issueToken(uid));
        if (body != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        String answer = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(answer, 0, JSONObject.parseObject(answer).getIntValue("Ret"));
        return answer;
    }

    /** The app as Android sees it when another app is in front. */
    static void toBackground() {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = app().getPackageName();
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    /** A push the way the push service delivers it: a broadcast to the app's receiver. */
    static void xgText(String title, String content) {
        app().sendBroadcast(new Intent(app(), XGMessageReceiver.class).putExtra("type", "text")
                .putExtra("title", title).putExtra("content", content));
    }

    static BasePushMsg stored(long pid) {
        return DBManager.instance().getDaoSession().getBasePushMsgDao().load(pid);
    }

    static void waitForState(final long pid, final SendState state) {
        waitFor("push " + pid + " " + state, new Callable<Boolean>() {
            public Boolean call() {
                BasePushMsg m = stored(pid);
                return m != null && m.getState() == state.getValue();
            }
        });
    }

    static Notification notification(int id) {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static AppSD session(long sdid) {
        return DBManager.instance().getDaoSession().getAppSDDao().load(sdid);
    }

    /** The home list's pull-down (the UX tab), which fetches the commands at once. */
    void pull() {
        ((PullToRefreshBase<?>) home.findViewById(R.id.mListV)).setRefreshing();
    }

    /** Five minutes on since the app last fetched commands (it fetches at most once in five minutes unless asked). */
    static void fiveMinutesOn() throws ReflectiveOperationException {
        Field f = PushBiz.class.getDeclaredField("lastGetPushConfirmTime");
        f.setAccessible(true);
        f.setLong(PushBiz.instance(), f.getLong(PushBiz.instance()) - 5 * 60 * 1000);
    }

    static String tips(long pid, long uid, String text) {
        return "{\"PID\":" + pid + ",\"UID\":" + uid + ",\"Cmd\":9,\"Msg\":\"{\\\"Tips\\\":\\\"" + text + "\\\"}\"}";
    }

    /** A push to the app in the background shows a notice that opens the app, alerts, and runs its command. */
    @Test
    public void textPushInBackgroundNotifiesAndRuns() {
        login("13800000001", "123456");
        toBackground();
        xgText("明天放假", tips(91, 1001, "明天放假"));
        waitFor("tips toast", new Callable<Boolean>() {
            public Boolean call() {
                return "明天放假".equals(toastText());
            }
        });
        Notification n = notification(XGMessageReceiver.XG_NOTIFICATION_ID);
        assertEquals("明天放假", n.tickerText.toString());
        assertEquals(GuidActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        waitForState(91, SendState.Success);
    }

    /** Login binds the device's push token and sets up the poll (and the daily refresh); logout undoes them. */
    @Test
    public void loginBindsDeviceAndLogoutUnbinds() throws Exception {
        loginAndBind("13800000001");
        String token = XGPushConfig.getToken(app());
        assertEquals("[{\"UID\":1001,\"PushUID\":\"" + token + "\"}]", backend.store().list("PushBinds").toString());
        assertNotNull(alarm(DailyService.class));
        home.findViewById(R.id.img_mine).performClick();
        waitForActivity(MineActivity.class).findViewById(R.id.exit_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor("unbound", new Callable<Boolean>() {
            public Boolean call() {
                return backend.store().list("PushBinds").isEmpty();
            }
        });
        assertNull(alarm(PushScheduleService.class));
        assertNull(alarm(DailyService.class));
    }

    /**
     * The poll alarm fetches what other users' actions queued: a friend request becomes the
     * new-friend session and, in the background, a notice; right after the home list's own fetch
     * the alarm fetches nothing.
     */
    @Test
    public void pollBringsFriendRequest() throws Exception {
        loginAndBind("13800000001");
        as(1002, "/User/AddUserFriend?fuid=1001&desc=" + URLEncoder.encode("我是李四", "UTF-8"), null);
        toBackground();
        fireAlarm(PushScheduleService.class);
        assertNull(session(100));
        fiveMinutesOn();
        fireAlarm(PushScheduleService.class);
        waitFor("friend request session", new Callable<Boolean>() {
            public Boolean call() {
                AppSD sd = session(100);
                return sd != null && "李四：我是李四".equals(sd.getDesc()) && sd.getUnreadCnt() == 1;
            }
        });
        assertEquals("李四：我是李四", notification(XGMessageReceiver.XG_NOTIFICATION_ID).tickerText.toString());
    }

    /** Another user's comment on my topic comes with the poll to the circle tab's new-comment bar. */
    @Test
    public void pollBringsCommentOnMyTopic() throws Exception {
        for (long uid : new long[]{1001, 1002}) {
            JSONObject f = new JSONObject();
            f.put("FollowID", backend.store().nextId());
            f.put("RoomID", 501);
            f.put("UID", uid);
            backend.store().<JSONObject>list("FBlogFollows").add(f);
        }
        JSONObject t = new JSONObject();
        t.put("TopicID", backend.store().nextId());
        t.put("RoomID", 501);
        t.put("UID", 1001);
        t.put("Cont", "{\"Desc\":\"周末去哪儿\"}");
        backend.store().<JSONObject>list("FBlogTopics").add(t);
        loginAndBind("13800000001");
        home.findViewById(R.id.tabCircle).performClick();
        as(1002, "/FBlog/AddComment", "{\"BID\":" + t.get("TopicID") + ",\"ContType\":1,\"Cont\":\"{\\\"Desc\\\":\\\"去公园\\\"}\"}");
        fiveMinutesOn();
        fireAlarm(PushScheduleService.class);
        final TextView bar = (TextView) home.findViewById(R.id.tv_cmt_content);
        waitFor("the new-comment bar", new Callable<Boolean>() {
            public Boolean call() {
                return bar.isShown() && "李四给你留言了".equals(bar.getText().toString());
            }
        });
    }

    /** The phone book uploaded holds a user's number: the poll brings the match, and the contact tab shows its dot. */
    @Test
    public void pollBringsPhoneBookMatch() throws Exception {
        FriendRequestTest.PhoneBook.put("李四", "13800000002");
        loginAndBind("13800000001");
        final TextView dot = (TextView) home.findViewById(R.id.contactUnRead);
        assertEquals(View.GONE, dot.getVisibility());
        fireAlarm(DailyService.class);
        waitFor("the book matched", new Callable<Boolean>() {
            public Boolean call() {
                return backend.store().list("AddrBookMatches").size() == 1;
            }
        });
        fiveMinutesOn();
        fireAlarm(PushScheduleService.class);
        waitFor("the contact tab's dot", new Callable<Boolean>() {
            public Boolean call() {
                return dot.getVisibility() == View.VISIBLE;
            }
        });
    }

    /** A new notice and an account's message are fetched in batches and stored. */
    @Test
    public void pullBringsNoticeAndAccountMessage() throws Exception {
        login("13800000003", "123456");
        final int unread = session(2002).getUnreadCnt();
        JSONObject info = JSONObject.parseObject("{\"GID\":2002,\"InfoTypeID\":1,\"Desc\":\"一年级1班\",\"ContType\":101,"
                + "\"Cont\":\"{\\\"Desc\\\":\\\"周五开家长会\\\",\\\"Type\\\":101}\",\"rvs\":[{\"GID\":2002,\"Per\":2,\"MTypeID\":0}]}");
        final long infoId = JSONObject.parseObject(as(1001, "/Info/AddInfo", info.toJSONString())).getJSONObject("Data").getLongValue("InfoID");
        JSONObject m = JSONObject.parseObject("{\"MPAccountID\":5000001,\"UID\":1003,\"Sender\":1,\"Name\":\"优信服务\","
                + "\"ContType\":1,\"Cont\":\"{\\\"Desc\\\":\\\"欢迎使用优信\\\"}\",\"Status\":1}");
        final long msgId = backend.store().nextId();
        m.put("MPMsgID", msgId);
        backend.store().list("MPMsgs").add(m);
        backend.store().push(1003, 8001, "优信服务：欢迎使用优信", "{\"MsgID\":" + msgId + ",\"MPActID\":5000001,\"Ver\":1}");
        pull();
        waitFor("notice and message", new Callable<Boolean>() {
            public Boolean call() {
                return session(2002).getUnreadCnt() == unread + 1 && DBManager.instance().getDaoSession().getInfoDao().load(infoId) != null
                        && !DBManager.instance().getDaoSession().getMPMsgDao().queryBuilder()
                        .where(MPMsgDao.Properties.MPMsgID.eq(msgId)).list().isEmpty();
            }
        });
        assertEquals("周五开家长会", session(2002).getDesc());
    }

    /**
     * Command rules: a command runs once however often it comes, only for its own user, and a failed
     * one is tried again with the next commands.
     */
    @Test
    public void commandRunsOnceAndOnlyForItsUser() {
        login("13800000001", "123456");
        int toasts = ShadowToast.shownToastCount();
        xgText("", tips(91, 1001, "明天放假"));
        xgText("", tips(92, 1002, "别人的"));
        waitForState(91, SendState.Success);
        waitForState(92, SendState.Fail);
        xgText("", tips(91, 1001, "明天放假"));
        waitFor("retry", new Callable<Boolean>() {
            public Boolean call() { // the app stores a retried message by delete and insert
                BasePushMsg m = stored(92);
                return m != null && m.getErrCount() == 2;
            }
        });
        settle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    /** Group changes of other users reach the contacts: a join approved adds the group, a removal drops it. */
    @Test
    public void groupChangesReachContacts() throws Exception {
        login("13800000003", "123456");
        assertNotNull(GroupBiz.getGroups(2002));
        as(1003, "/Sns/JoinGroup?gid=2004", "{\"Name\":\"王五\"}");
        long reqId = JSONObject.parseObject(as(1001, "/Sns/GetConfirmGroupRequest", null)).getJSONArray("Data").getJSONObject(0).getLongValue("RequestID");
        as(1001, "/Sns/ConfirmUserGroupRequest?requestid=" + reqId, null);
        as(1001, "/Sns/RemoveGroupMembers?gid=2002&mid=3003", null);
        pull();
        waitFor("groups", new Callable<Boolean>() {
            public Boolean call() {
                return GroupBiz.getGroups(2004) != null && GroupBiz.getGroups(2002) == null
                        && session(200) != null && "管理员已同意您加入篮球兴趣群".equals(session(200).getDesc());
            }
        });
    }

    /** A push that only says "fetch" brings the server's commands: a newer version is suggested, a login elsewhere logs out. */
    @Test
    public void fetchPushBringsVersionAndLogoff() {
        login("13800000001", "123456");
        backend.store().data.put("UpdateVer", JSONObject.parseObject("{\"DevType\":3,\"CurAppVer\":\"9.9\",\"MinAppVer\":\"1.0\",\"CurVerWords\":\"新版本：更快更稳\"}"));
        backend.store().push(1001, 8, null, null);
        xgText("", "{\"Cmd\":0}");
        waitFor("suggestion", new Callable<Boolean>() {
            public Boolean call() {
                return "新版本：更快更稳".equals(dialogText());
            }
        });
        backend.store().push(1001, 7, null, "{\"DevName\":\"iPad\"}");
        xgText("", "{\"Cmd\":0}");
        LoginActivity login = waitForActivity(LoginActivity.class);
        assertEquals("当前账号已在设备'iPad'上登陆,你被迫下线，如非本人操作，请及时修改密码。", login.getIntent().getStringExtra("EXTRA_STRING"));
    }

    /** The daily alarm that home sets refreshes, a day on, what the server changed (here the value lists). */
    @Test
    public void dailyRefreshFromHome() {
        login("13800000001", "123456");
        backend.store().data.getJSONArray("ValueLists").add(JSONObject.parseObject("{\"TypeID\":2,\"Name\":\"4班\",\"Val\":4}"));
        PolicyManger.clearPolicy(1001);
        final DailyService daily = fireAlarm(DailyService.class);
        waitFor("daily refresh done", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(daily).isStoppedBySelf();
            }
        });
        String names = "";
        for (ValueListApiModel v : DBManager.instance().getDaoSession().getValueListApiModelDao().loadAll()) {
            names += v.getName() + " ";
        }
        assertTrue(names, names.contains("4班"));
    }

    /** Sending a notice flashes its state in the status bar. */
    @Test
    public void noticeSendFlashesNotification() {
        login("13800000001", "123456");
        Info info = new Info();
        info.setGID(2002);
        info.setDesc("一年级1班");
        info.setContType(101);
        info.setCont("{\"Desc\":\"周五春游\",\"Type\":101}");
        info.setRvs("[{\"GID\":2002,\"Per\":2,\"MTypeID\":0}]");
        InfoBiz.sendInfo(home, info);
        Robolectric.buildIntentService(InfoSendService.class, runStartedIntent(InfoSendService.class)).handleIntent();
        waitFor("sent", new Callable<Boolean>() {
            public Boolean call() {
                Notification n = notification(UXNotificationManager.INFO_NOTIFICATION_ID);
                return n != null && "信息发送成功。".equals(String.valueOf(n.tickerText));
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(notification(UXNotificationManager.INFO_NOTIFICATION_ID));
    }
}
