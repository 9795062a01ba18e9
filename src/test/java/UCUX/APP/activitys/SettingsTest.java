/*
 * Robolectric tests for password, privacy, blacklist, message-setting, quiet-hours and cache
 * screens, reached by clicks from the mine screen after logging in as user 1001. openMine keeps
 * the screen in the mine field, which the password test later uses to log out. setting reads a
 * key's value from that user's Settings array in the backend store, and confirm presses the latest
 * dialog's confirm button. The quiet-hours tests build HH:mm times a few minutes around the
 * current clock, so each window sits in a known place relative to now.
 */
package UCUX.APP.activitys;

import static UCUX.APP.activitys.MineTest.find;
import static UCUX.APP.activitys.MineTest.text;
import static UCUX.APP.activitys.MineTest.toast;
import static UCUX.APP.activitys.MineTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.UserCacheManager;
import UCUX.APP.utils.AlarmUtil;
import UXBL.DROID.MODEL.RELATION.UserMsgSetting;
import UXBL.DROID.UTILS.Util;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import self.lucio.component.switchbutton.SwitchButton;
import self.lucio.tools.EncryptionUtility;

/** Password, privacy, blacklist, message settings and quiet hours, clearing the cache. */
public class SettingsTest extends AppTest {

    /**
     * Set by openMine, including when openSecurity calls it. It stays null in tests that never
     * call openMine.
     */
    MineActivity mine;

    /** Logs in as 张三 and opens the mine screen (the UX tab's photo). */
    MineActivity openMine() {
        login("13800000001", "123456");
        home.findViewById(R.id.img_mine).performClick();
        return mine = waitForActivity(MineActivity.class);
    }

    /** The account security screen: mine, the profile, its security row. */
    MineAcntSecurityActivity openSecurity() {
        openMine().findViewById(R.id.accRLot).performClick();
        waitForActivity(MineManagerActivity.class).findViewById(R.id.accAndPsdLayout).performClick();
        return waitForActivity(MineAcntSecurityActivity.class);
    }

    String setting(String key) {
        // Returns the first Val whose Key matches, as a string, or null when no entry has that
        // key.
        for (Object o : backend.store().user(1001).getJSONArray("Settings")) {
            if (key.equals(((JSONObject) o).getString("Key"))) {
                return ((JSONObject) o).getString("Val");
            }
        }
        return null;
    }

    static void confirm() {
        // Acts on whichever dialog was shown last, so it must come right after the click that
        // opened the wanted dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    }

    /**
     * The password is changed (a space typed after it dropped, as login drops it) and kept for the
     * app's next start; after logging out only the new one logs in.
     */
    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        openSecurity().findViewById(R.id.psdRlot).performClick();
        MineChangePsdActivity psd = waitForActivity(MineChangePsdActivity.class);
        type(psd, R.id.oldPsd, "123456");
        // A trailing space is typed in both fields. The stored hash below is of the password
        // without it.
        type(psd, R.id.newPsd, "newpass1 ");
        type(psd, R.id.newPsdAgain, "newpass1 ");
        psd.findViewById(R.id.headRightTxt).performClick();
        toast("修改密码成功");
        assertTrue(psd.isFinishing());
        assertEquals(EncryptionUtility.getMD5Str("newpass1"), backend.store().user(1001).getString("Pwd"));
        // Rereads the saved cache, so the password kept for the next start is checked rather than
        // the one in memory.
        AppDataManager.instance().loadCache(); // as the app reads it when it starts again
        assertEquals(EncryptionUtility.getMD5Str("newpass1"), AppDataManager.instance().getPassword());
        mine.findViewById(R.id.exit_layout).performClick();
        confirm();
        LoginActivity login = waitForActivity(LoginActivity.class);
        typeLogin(login, "13800000001", "123456");
        // contains, because the dialog may add more text. String.valueOf turns a missing dialog
        // into "null" instead of throwing.
        waitFor("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(dialogText()).contains("账号或密码错误");
            }
        });
        typeLogin(login, "13800000001", "newpass1");
        waitForActivity(HomeActivity.class);
    }

    /** The new password twice alike, 6-16 characters, and the old one right; nothing else is sent. */
    @Test
    public void passwordChangeChecksOldAndNew() {
        openSecurity().findViewById(R.id.psdRlot).performClick();
        MineChangePsdActivity psd = waitForActivity(MineChangePsdActivity.class);
        View ok = psd.findViewById(R.id.headRightTxt);
        type(psd, R.id.oldPsd, "123456");
        type(psd, R.id.newPsd, "newpass1");
        // The confirm button stays INVISIBLE until the repeat field is filled in too.
        assertEquals(View.INVISIBLE, ok.getVisibility());
        // Mismatched repeats; five and seventeen characters, which fall just outside the 6-16
        // range; and a wrong old password. Each is expected to give its own dialog.
        String[][] cases = {{"123456", "newpass1", "newpass2", "两次密码输入不一致"},
                {"123456", "12345", "12345", "密码必须是6-16位字母和数字组合"},
                {"123456", "12345678901234567", "12345678901234567", "密码必须是6-16位字母和数字组合"},
                {"654321", "newpass1", "newpass1", "原密码输入不正确"}};
        for (String[] c : cases) {
            type(psd, R.id.oldPsd, c[0]);
            type(psd, R.id.newPsd, c[1]);
            type(psd, R.id.newPsdAgain, c[2]);
            ok.performClick();
            assertEquals(c[3], dialogText());
        }
        assertFalse(psd.isFinishing());
        // The stored hash still equals its starting value after all four refusals.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", backend.store().user(1001).getString("Pwd"));
    }

    /** A switch changed shows confirm; saved, the server has it and the screen shows it again. */
    @Test
    public void privacySwitchIsSaved() {
        MineAcntSecurityActivity security = openSecurity();
        security.findViewById(R.id.secRlot).performClick();
        MinePrivacySecurityActivity privacy = waitForActivity(MinePrivacySecurityActivity.class);
        SwitchButton hide = (SwitchButton) privacy.findViewById(R.id.check_hide_tel);
        View ok = privacy.findViewById(R.id.headRightTxt);
        assertTrue(((SwitchButton) privacy.findViewById(R.id.recomnd_check)).isChecked());
        assertFalse(hide.isChecked());
        // Switched on, the save button shows. Switched back to the loaded state, it hides again,
        // so it shows only while the switches differ from what was loaded.
        hide.performClick();
        assertEquals(View.VISIBLE, ok.getVisibility());
        hide.performClick();
        assertEquals(View.GONE, ok.getVisibility());
        hide.performClick();
        ok.performClick();
        toast("设置成功。");
        assertEquals("true", setting("IsHideTelToStranger"));
        // The switch that was not touched is saved as well, with its loaded value.
        assertEquals("true", setting("IsMatchAddrBook"));
        security.findViewById(R.id.secRlot).performClick();
        privacy = waitForActivity(MinePrivacySecurityActivity.class);
        assertTrue(((SwitchButton) privacy.findViewById(R.id.check_hide_tel)).isChecked());
    }

    /** The blacklist shows whom the user blocked; the row's menu takes one off. */
    @Test
    public void blacklistEntryIsRemoved() {
        JSONObject row = new JSONObject();
        // A row in which user 1001 has blocked user 1002. The list shows user 1002's name from the
        // store.
        row.put("FID", 9001);
        row.put("UID", 1001);
        row.put("FUID", 1002);
        backend.store().list("Blacklist").add(row);
        openSecurity().findViewById(R.id.r_lot_blacklist).performClick();
        MyBlackListActivity black = waitForActivity(MyBlackListActivity.class);
        final ListView list = (ListView) black.findViewById(R.id.listView);
        waitFor("李四 listed", new Callable<Boolean>() {
            public Boolean call() {
                return find(list, "李四") != null;
            }
        });
        find(list, "移出黑名单").performClick();
        assertEquals("确定将'李四'移出黑名单？", dialogText());
        confirm();
        toast("已移出");
        // The row is gone from the list, and the store's blacklist is empty.
        assertEquals(0, list.getCount());
        assertEquals(0, backend.store().list("Blacklist").size());
    }

    /** "HH:mm" of now moved by that many minutes. */
    static String clock(int minutes) {
        // minutes * 60000L is computed as a long. The time is formatted in the default zone, so
        // clock(3) at 10:58 gives "11:01".
        return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    /** On the quiet-hours screen: the row's time picker, set to "HH:mm". */
    static void pickTime(MsgSettingPushiTimeActivity time, int row, String hhmm) {
        time.findViewById(row).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Reads hours from characters 0-1 and minutes from character 3 on, so it needs the
        // zero-padded "HH:mm" that clock produces.
        picker.updateTime(Integer.parseInt(hhmm.substring(0, 2)), Integer.parseInt(hhmm.substring(3)));
        // The positive button applies the picked time to the row.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Notices only from a window (here one that leaves now out): the times are picked on their
     * screen, saved with the switches; the server has them, and a message now makes no alarm.
     */
    @Test
    public void quietHoursAreSaved() {
        openMine().findViewById(R.id.msgRLot).performClick();
        MsgSettingActivity settings = waitForActivity(MsgSettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.contentContainer).getVisibility());
        SwitchButton push = (SwitchButton) settings.findViewById(R.id.pushAllowCheck);
        assertTrue(push.isChecked());
        settings.findViewById(R.id.vibrateAllowCheck).performClick();
        settings.findViewById(R.id.pushTimeRLot).performClick();
        MsgSettingPushiTimeActivity time = waitForActivity(MsgSettingPushiTimeActivity.class);
        assertEquals("08:00", text(time, R.id.startTxt));
        // The window is hidden while all-day is on, and the click switches all-day off.
        assertEquals(View.GONE, time.findViewById(R.id.container).getVisibility());
        time.findViewById(R.id.allDayCheck).performClick();
        assertEquals(View.VISIBLE, time.findViewById(R.id.container).getVisibility());
        // The window starts three minutes ahead and ends three minutes back, so it runs over
        // midnight and leaves out only now. At 10:00 it runs from 10:03 to 09:57.
        String from = clock(3), to = clock(-3);
        pickTime(time, R.id.startRlot, from);
        pickTime(time, R.id.endRlot, to);
        assertEquals(from, text(time, R.id.startTxt));
        time.findViewById(R.id.headRightTxt).performClick();
        // The time screen finishes by itself. The settings screen's own button saves everything to
        // the server.
        assertTrue(time.isFinishing());
        settings.findViewById(R.id.headRightTxt).performClick();
        toast("保存成功");
        assertTrue(settings.isFinishing());
        assertEquals("false", setting("IsAllDay"));
        assertEquals(from, setting("RvMsgTimeFrom"));
        assertEquals(to, setting("RvMsgTimeTo"));
        assertEquals("false", setting("IsAllowVibra"));
        assertEquals("true", setting("IsAllowVoice"));
        // No alarm, because the current time is outside the window.
        assertFalse(AlarmUtil.instance().isAlarm());
        assertEquals(from, UserCacheManager.loadUserMsgSetting(1001).getRvMsgTimeFrom());
    }

    /**
     * The alarm rule: notifications on and either all day or now within the window (a window
     * whose start is after its end runs over midnight).
     */
    @Test
    public void alarmFollowsQuietHours() {
        openMine();
        UserMsgSetting s = new UserMsgSetting();
        s.setIsAllDay(false);
        // A window around now gives true, one that leaves out now gives false, and one wholly
        // ahead gives false.
        String[][] windows = {{clock(-3), clock(3), "true"}, {clock(3), clock(-3), "false"},
                {clock(2), clock(5), "false"}};
        for (String[] w : windows) {
            s.setRvMsgTimeFrom(w[0]);
            s.setRvMsgTimeTo(w[1]);
            // The later setIsAllDay and setIsAllowNotifi changes are made on s without setting it
            // again, so those asserts rely on AlarmUtil holding this same object.
            AlarmUtil.instance().setUserMsgSetting(s);
            assertEquals(w[0] + "-" + w[1], Boolean.parseBoolean(w[2]), AlarmUtil.instance().isAlarm());
        }
        s.setIsAllDay(true);
        assertTrue(AlarmUtil.instance().isAlarm());
        assertEquals(AlarmUtil.AlarmType.Both, AlarmUtil.instance().getAlarmType());
        s.setIsAllowNotifi(false);
        assertFalse(AlarmUtil.instance().isAlarm());
        assertEquals(AlarmUtil.AlarmType.None, AlarmUtil.instance().getAlarmType());
    }

    /** Unreadable times show as 08:00 and 23:59; unchanged times are not handed back. */
    @Test
    public void quietHoursScreenFallsBackOnBadTimes() {
        openMine().findViewById(R.id.msgRLot).performClick();
        MsgSettingActivity settings = waitForActivity(MsgSettingActivity.class);
        // The public field is given an unreadable start and a null end before the time screen
        // opens.
        settings.msgSetting.setRvMsgTimeFrom("8点");
        settings.msgSetting.setRvMsgTimeTo(null);
        settings.findViewById(R.id.pushTimeRLot).performClick();
        MsgSettingPushiTimeActivity time = waitForActivity(MsgSettingPushiTimeActivity.class);
        assertEquals("08:00", text(time, R.id.startTxt));
        assertEquals("23:59", text(time, R.id.endTxt));
        // Kept to compare identity after the screen closes.
        UserMsgSetting before = settings.msgSetting;
        time.findViewById(R.id.headRightTxt).performClick();
        assertTrue(time.isFinishing());
        // The same object means no changed times were handed back, so the unreadable start is
        // still stored.
        assertTrue(before == settings.msgSetting);
        assertEquals("8点", settings.msgSetting.getRvMsgTimeFrom());
    }

    /** Chats and the image cache are cleared; clearing everything logs out. */
    @Test
    public void clearCacheChatsImagesAndAll() throws Exception {
        openMine().findViewById(R.id.clearRLot).performClick();
        ClearCacheActivity clear = waitForActivity(ClearCacheActivity.class);
        EMChatManager.getInstance().getConversation("hx1002");
        clear.findViewById(R.id.clearMsgRLot).performClick();
        assertEquals("确定清除所有聊天记录？", dialogText());
        confirm();
        toast("清除成功，已经非常干净啦！");
        assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());

        // Creates an empty file in the image directory. createNewFile returns true only if the
        // file did not exist before.
        File img = new File(Util.getImageDir(clear), "a.jpg");
        img.getParentFile().mkdirs();
        assertTrue(img.createNewFile());
        clear.findViewById(R.id.clearPicRLot).performClick();
        assertEquals("确定清除图片缓存？", dialogText());
        // Clears the earlier toast, which has the same text, so the next wait can only be
        // satisfied by a new toast.
        org.robolectric.shadows.ShadowToast.reset();
        confirm();
        toast("清除成功，已经非常干净啦！");
        assertFalse(img.exists());

        // Set to false first, so the later true shows that clearing everything reset it.
        UserCacheManager.setFirstLoadValue(1001, false);
        clear.findViewById(R.id.clearAllRLot).performClick();
        confirm();
        waitForActivity(LoginActivity.class);
        // The toast is read only once the login screen is up, after the logout.
        assertEquals("清除成功，请重新登陆。", toastText());
        assertTrue(UserCacheManager.isFirstLoadData(1001));
        assertFalse(AppDataManager.instance().isLogin());
    }
}
