/*
 * Robolectric tests that log in as user 1001, open the mine screen from the home screen's photo,
 * and drive its entries by clicking and typing. Each test then checks both the screens and the
 * backend store. The static helpers read and set text, wait on conditions through waitFor, replay
 * a started screen's result into its caller, pick regions level by level, and search a view tree
 * by text; SettingsTest imports several of them. Every test starts with openMine or openProfile,
 * so login always happens before any screen is touched.
 */
package UCUX.APP.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.browser.InnerBrowser;
import UCUX.APP.entity.InnerBrowserEntity;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.views.alerts.ShareDialog;
import UXBL.DROID.INTERFACE.ITwoLine;
import UXBL.DROID.MODEL.OTHER.Region;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import java.time.Duration;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import self.lucio.component.utils.CommonUtil;

/** The mine screen, the profile, the phone, the addresses, help and links. */
public class MineTest extends AppTest {

    /**
     * Casts to TextView, so id must name a TextView or a subclass such as EditText. An id that is
     * not on screen makes findViewById return null, and getText then throws.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setText still runs any TextWatcher on the view, so screens that react to typing see the
     * change without a keyboard.
     */
    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Logs in as 张三 and opens the mine screen the way the app does: the UX tab's photo. */
    MineActivity openMine() {
        login("13800000001", "123456");
        home.findViewById(R.id.img_mine).performClick();
        return waitForActivity(MineActivity.class);
    }

    /** The address the in-app browser was started on. */
    static String browsed() {
        // Reads the parcelable stored under EXTRA_DATA. If the start carries none, the cast yields
        // null and getHomeUrl throws.
        Intent it = waitForStart(InnerBrowser.class);
        return ((InnerBrowserEntity) it.getParcelableExtra("EXTRA_DATA")).getHomeUrl();
    }

    /** Opens the profile screen from the mine screen's account row. */
    MineManagerActivity openProfile() {
        openMine().findViewById(R.id.accRLot).performClick();
        return waitForActivity(MineManagerActivity.class);
    }

    /**
     * Looked up again on each call rather than held in a field, so asserts made after a save read
     * the store's current entry.
     */
    JSONObject me() {
        return backend.store().user(1001);
    }

    /** Waits until the toast says that. */
    static void toast(final String text) {
        // The literal goes on the left, so a null toastText only means the wait goes on.
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(toastText());
            }
        });
    }

    /** Hands the result of the screen that caller started for a result back to the caller. */
    static void result(Activity caller, Activity started) {
        // Must run after started has set its result. Otherwise the shadow reports the default code
        // and a null intent.
        ShadowActivity s = shadowOf(started);
        // The result is matched by started's own intent and delivered to caller's onActivityResult
        // as if the started screen had returned.
        shadowOf(caller).receiveResult(started.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    /** On the region picker: taps the region of that name on each level. */
    static void pick(final ListView list, String... names) {
        for (final String name : names) {
            // A one-element array, so the anonymous Callable can store the index. It is reset to
            // -1 for each name.
            final int[] at = {-1};
            waitFor(name, new Callable<Boolean>() {
                public Boolean call() {
                    // The adapter may still be null while a level loads. The scan covers every row
                    // and keeps the last match, so among rows with the same name the last one is
                    // clicked.
                    for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
                        at[0] = name.equals(((Region) list.getItemAtPosition(i)).getName()) ? i : at[0];
                    }
                    // The scan repeats on each poll until some row matches.
                    return at[0] >= 0;
                }
            });
            // The next name is then searched in this same ListView, so each picked level must fill
            // it with the following level.
            shadowOf(list).performItemClick(at[0]);
        }
    }

    /** The view under root that shows that text. */
    static View find(View root, String text) {
        // Pre-order: a view is tested before its children. The text must match exactly, with no
        // trimming.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Views that are not ViewGroups end the loop at once. The first match in child order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The code the stand-in's SMS gateway last sent to the number, or null. */
    String smsCode(String tel) {
        // Returns the Code of the first entry whose Tel equals tel. Every entry is cast to
        // JSONObject.
        for (Object o : backend.store().list("SmsCodes")) {
            if (tel.equals(((JSONObject) o).getString("Tel"))) {
                return ((JSONObject) o).getString("Code");
            }
        }
        return null;
    }

    /** Waits until the list shows that many rows (a footer not counted). */
    static void rows(final ListView list, final int n) {
        waitFor(n + " rows", new Callable<Boolean>() {
            public Boolean call() {
                // The adapter count includes footers, so they are subtracted; headers are not. The
                // adapter is null until the list is filled.
                return list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == n;
            }
        });
    }

    /** The header shows the user; each row opens its screen; "recommend" opens the share. */
    @Test
    public void mineShowsProfileAndOpensEntries() {
        MineActivity mine = openMine();
        assertEquals("张三", text(mine, R.id.name_text));
        assertEquals("13800000001", text(mine, R.id.mobile_text));
        // rows and screens are parallel arrays, so the i-th row must open the i-th screen.
        int[] rows = {R.id.accRLot, R.id.msgRLot, R.id.clearRLot, R.id.helpRLot, R.id.myCollectTxt, R.id.check_version_layout};
        Class<?>[] screens = {MineManagerActivity.class, MsgSettingActivity.class, ClearCacheActivity.class,
                HelpActivity.class, FavoriteActivity.class, DownloadApkActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against the start that click made.
            assertEquals(screens[i].getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        }
        // "recommend to friends" shares the page the server gives, to the outside apps
        mine.findViewById(R.id.tj_fri_layout).performClick();
        // The dialog appears only once the page to share is known, so the test polls for it
        // instead of asserting at once.
        waitFor("the share dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ShareDialog;
            }
        });
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertTrue(find(share.getWindow().getDecorView(), "推荐优信给你") != null);
        // Sharing to outside apps is shown, while sharing inside the app is hidden.
        assertEquals(View.VISIBLE, share.findViewById(R.id.lot_share_social).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.lot_share_ux).getVisibility());
    }

    /** The points, the wallet and the guide open in the in-app browser. */
    @Test
    public void webLinksOpenInBrowser() {
        MineActivity mine = openMine();
        mine.findViewById(R.id.myFudoTxt).performClick();
        // Each click is read through browsed at once, so every URL is matched to the link that
        // opened it.
        assertEquals(backend.url() + "/d/fdpoint.html", browsed());
        mine.findViewById(R.id.myWalletTxt).performClick();
        assertEquals(backend.url() + "/d/agreement.html?BROWSERMENU=0", browsed());
        mine.findViewById(R.id.lot_quick_help).performClick();
        // An absolute address outside backend.url, so this link does not follow the configured
        // server.
        assertEquals("http://h5.mobile.example/quickhelp", browsed());
    }

    /** The help screen shows the version and opens help and the agreement. */
    @Test
    public void helpOpensHelpAndAgreement() {
        openMine().findViewById(R.id.helpRLot).performClick();
        HelpActivity help = waitForActivity(HelpActivity.class);
        // Compared with what the app reads for itself, so the test does not fix a version string.
        assertEquals(CommonUtil.getAppVersionName(help), text(help, R.id.tv_version));
        help.findViewById(R.id.helpRLot).performClick();
        assertEquals(backend.url() + "/d/help.html?BROWSERMENU=0", browsed());
        help.findViewById(R.id.agrmntRLot).performClick();
        assertEquals(backend.url() + "/d/agreement.html?BROWSERMENU=0", browsed());
    }

    /** The UX code screen warns that it changes once, and saves when a code is typed. */
    @Test
    public void uxCodeScreenSavesAndCloses() {
        MineActivity mine = openMine();
        IntentUtil.runChangeUserCodeActy(mine);
        MineChangeUXCodeActivity code = waitForActivity(MineChangeUXCodeActivity.class);
        // The one-time warning is already shown when the screen opens, before anything is typed.
        assertEquals("优信号只能修改一次。", dialogText());
        View save = code.findViewById(R.id.headRightTxt);
        // The save button stays INVISIBLE until text is typed into the input.
        assertEquals(View.INVISIBLE, save.getVisibility());
        type(code, R.id.input, "zhangsan02");
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        assertEquals("正在设置账号，请稍后...", dialogText());
        // idleFor moves the main looper's clock ahead, so the delayed steps run in turn. After two
        // seconds the success dialog shows, and one more second finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("设置成功", dialogText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(code.isFinishing());
    }

    /** Name (its own screen saves it), signature and region (the profile saves them). */
    @Test
    public void profileNameSignatureAndRegion() {
        MineManagerActivity profile = openProfile();
        // The starting region comes from the stored user, before any change.
        assertEquals("四川省 成都市 锦江区", text(profile, R.id.regionText));
        profile.findViewById(R.id.nameLayout).performClick();
        StringHandleActivity name = waitForActivity(StringHandleActivity.class);
        assertEquals("张三", text(name, R.id.inputETxt));
        type(name, R.id.inputETxt, "张小三");
        name.findViewById(R.id.headRightTxt).performClick();
        // The name screen saves by itself and closes, without handing a result back.
        toast("姓名修改成功。");
        assertTrue(name.isFinishing());
        assertEquals("张小三", me().getString("Name"));

        profile.findViewById(R.id.descLayout).performClick();
        ChangeMultiStrActivity desc = waitForActivity(ChangeMultiStrActivity.class);
        type(desc, R.id.editText, "好好学习");
        // Four characters typed leave 18, so the signature limit is 22 characters.
        assertEquals("您还可以输入18个字！", text(desc, R.id.editTip));
        desc.findViewById(R.id.headRightTxt).performClick();
        // The signature screen only returns its text. The profile saves it once the result is
        // replayed, which is why the toast is awaited only afterwards.
        result(profile, desc);
        toast("个性签名已修改成功");
        assertEquals("好好学习", text(profile, R.id.descText));
        assertEquals("好好学习", me().getString("Desc"));

        profile.findViewById(R.id.regionLayout).performClick();
        SelectRegionActivity select = waitForActivity(SelectRegionActivity.class);
        // Province, city and district are each picked on their own level.
        pick((ListView) select.findViewById(android.R.id.list), "四川省", "绵阳市", "涪城区");
        result(profile, select);
        toast("所在地已修改成功。");
        assertEquals("四川省 绵阳市 涪城区", text(profile, R.id.regionText));
        // The district's id is stored along with its joined name.
        assertEquals(510703L, me().getLongValue("RID"));
        assertEquals("四川省 绵阳市 涪城区", me().getString("RName"));
        // The name from earlier in the test is still set, so saving the region left the other
        // fields alone.
        assertEquals("张小三", me().getString("Name"));
    }

    /** The photo from the album, cropped, is uploaded and becomes the user's photo. */
    @Test
    public void avatarFromAlbumIsUploaded() {
        MineManagerActivity profile = openProfile();
        profile.findViewById(R.id.myIcon).performClick();
        // Runs the queued work so that the photo-source sheet is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        find(sheet.getWindow().getDecorView(), "相册").performClick();
        Intent album = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The album answers with a content URI, and the profile then starts a crop on it.
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 90 by 90 bitmap is returned as the crop's "data" extra, as a crop result carries it.
        Bitmap photo = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        toast("头像修改成功。");
        String pic = me().getString("Pic");
        // The URL is passed as the message, so a failure prints the value that was actually
        // stored.
        assertTrue(pic, pic.startsWith(backend.url() + "/Common/GetAttachment?id="));
    }

    /** The password and the new number, the code sent to it, and the number is changed. */
    @Test
    public void phoneChangedWithCodeSentToNewNumber() {
        MineManagerActivity profile = openProfile();
        profile.findViewById(R.id.phoLayout).performClick();
        MineModifyPhoNoActivity modify = waitForActivity(MineModifyPhoNoActivity.class);
        type(modify, R.id.psdETxt, "123456");
        type(modify, R.id.phoETxt, "13900001111");
        modify.findViewById(R.id.headRightTxt).performClick();
        final ConfirmCodeAcitivity confirm = waitForActivity(ConfirmCodeAcitivity.class);
        assertEquals("修改手机号", text(confirm, R.id.appTitle));
        // The code is taken from the backend store's record for the new number, not from the old
        // one.
        type(confirm, R.id.codeEdit, smsCode("13900001111"));
        confirm.findViewById(R.id.headRightTxt).performClick();
        // The confirm screen finishes only after the server has changed the number.
        waitFor("the change", new Callable<Boolean>() {
            public Boolean call() {
                return confirm.isFinishing();
            }
        });
        assertEquals("13900001111", me().getString("Tel"));
        // Only when the confirm result is replayed does the modify screen show its toast and
        // finish.
        result(modify, confirm);
        assertEquals("修改成功", toastText());
        assertTrue(modify.isFinishing());
        // The app's cached user holds the new number as well, not only the store.
        assertEquals("13900001111", AppDataManager.instance().getUser().getTel());
    }

    /** The number and the password are checked first; a taken number gets no code. */
    @Test
    public void phoneChangeChecksNumberAndPassword() {
        openProfile().findViewById(R.id.phoLayout).performClick();
        MineModifyPhoNoActivity modify = waitForActivity(MineModifyPhoNoActivity.class);
        View next = modify.findViewById(R.id.headRightTxt);
        type(modify, R.id.phoETxt, "13900001111");
        // With only the number filled in, the next button stays GONE. Each case below fills both
        // fields before clicking.
        assertEquals(View.GONE, next.getVisibility());
        // Each row holds the number, the password and the expected dialog: a ten-digit number, the
        // user's own number, and a wrong password.
        String[][] cases = {{"1390000111", "123456", "手机号码输入不正确，快快检查！"},
                {"13800000001", "123456", "修改手机号与原号码相同。"}, {"13900001111", "654321", "密码错误。"}};
        for (String[] c : cases) {
            type(modify, R.id.phoETxt, c[0]);
            type(modify, R.id.psdETxt, c[1]);
            next.performClick();
            assertEquals(c[2], dialogText());
        }
        // A number the store already has for another user. The server refuses it, so no code is
        // recorded for it.
        type(modify, R.id.phoETxt, "13800000002");
        type(modify, R.id.psdETxt, "123456");
        next.performClick();
        waitFor("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return "获取验证码失败:该手机号已注册".equals(dialogText());
            }
        });
        assertEquals(null, smsCode("13800000002"));
        assertEquals("13800000001", me().getString("Tel"));
    }

    /** An address is added (region and number checked), changed and deleted. */
    @Test
    public void addressesAddedChangedAndDeleted() {
        MineManagerActivity profile = openProfile();
        profile.findViewById(R.id.addressLayout).performClick();
        MineAddressActivity addresses = waitForActivity(MineAddressActivity.class);
        // Waits for the list's load, so that the zero-row check below does not pass before the
        // list has loaded.
        waitForAnswers(); // as a user sees: the list has loaded from the server
        ListView list = (ListView) addresses.findViewById(R.id.listView);
        rows(list, 0);
        addresses.findViewById(R.id.addRlot).performClick();
        MineAddressChangeActivity add = waitForActivity(MineAddressChangeActivity.class);
        assertEquals("新增地址", text(add, R.id.appTitle));
        type(add, R.id.nameETxt, "张三");
        // Ten digits. Saving reports the missing region first, and only after a region is picked
        // does it report the number.
        type(add, R.id.mobileETxt, "1380000000");
        type(add, R.id.addrETxt, "人民南路1号");
        type(add, R.id.postCodeET, "610000");
        add.findViewById(R.id.saveBtn).performClick();
        assertEquals("请选择区域", dialogText());
        add.findViewById(R.id.areaRlot).performClick();
        SelectRegionActivity select = waitForActivity(SelectRegionActivity.class);
        pick((ListView) select.findViewById(android.R.id.list), "四川省", "成都市", "青羊区");
        result(add, select);
        add.findViewById(R.id.saveBtn).performClick();
        assertEquals("手机号码不正确", dialogText());
        type(add, R.id.mobileETxt, "13800000001");
        add.findViewById(R.id.saveBtn).performClick();
        toast("收货地址已新增成功。");
        rows(list, 1);
        // The row title is the name, two spaces, then the number.
        assertEquals("张三  13800000001", ((ITwoLine) list.getItemAtPosition(0)).getTitle());
        // The edit checks below read this same object, so they rely on the store changing the
        // entry in place.
        JSONObject stored = backend.store().<JSONObject>list("Addresses").get(0);
        assertEquals(1001L, stored.getLongValue("UID"));
        assertEquals("四川省 成都市 青羊区", stored.getString("RName"));

        shadowOf(list).performItemClick(0);
        MineAddressChangeActivity edit = waitForActivity(MineAddressChangeActivity.class);
        assertEquals("人民南路1号", text(edit, R.id.addrETxt));
        type(edit, R.id.addrETxt, "人民南路2号");
        edit.findViewById(R.id.areaRlot).performClick();
        select = waitForActivity(SelectRegionActivity.class);
        pick((ListView) select.findViewById(android.R.id.list), "四川省", "成都市", "锦江区");
        result(edit, select);
        edit.findViewById(R.id.saveBtn).performClick();
        toast("收货地址已修改成功。");
        assertEquals("人民南路2号", stored.getString("Addr"));
        // Name and id are joined, so one assert checks both.
        assertEquals("四川省 成都市 锦江区|510104", stored.getString("RName") + "|" + stored.getLongValue("RID"));
        assertTrue(((ITwoLine) list.getItemAtPosition(0)).getSubTitle().endsWith("人民南路2号"));

        shadowOf(list).performItemClick(0);
        waitForActivity(MineAddressChangeActivity.class).findViewById(R.id.delBtn).performClick();
        toast("已删除");
        // The deleted row leaves the list empty, and the store has no addresses left.
        rows(list, 0);
        assertEquals(0, backend.store().list("Addresses").size());
    }
}
