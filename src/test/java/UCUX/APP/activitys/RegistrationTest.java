/*
 * Drives the login screen's account flows against the test backend. The flows covered are
 * registering a new number, a refused code, resetting a forgotten password and checking numbers
 * before any code is sent, plus the region picker on its own. Each flow passes the phone-number
 * screen, which asks the backend to send a code, and then the code screen. What comes after the
 * code screen depends on how it was reached: the registration form or the password reset. The
 * helpers wait for a dialog's text to move past its progress message, wait for the picker list to
 * show exact names, and read the codes the backend recorded; text, type and smsCode are private
 * copies of MineTest's.
 */
package UCUX.APP.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UXBL.DROID.MODEL.OTHER.Region;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import java.util.Arrays;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Registration, SMS code, password reset and region picker, from the login screen. */
public class RegistrationTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The text of the dialog on top, once it says other than "busy" (its progress text). */
    private static String dialogText(final String busy) {
        waitFor("a dialog", new Callable<Boolean>() {
            public Boolean call() {
                // The progress message and the result share the content_text view, so reading at
                // once could return the busy text; the wait skips past it.
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && !busy.equals(((TextView) d.findViewById(R.id.content_text)).getText().toString());
            }
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString();
    }

    /** Waits until the list shows those regions. */
    private static void showing(final ListView list, String... names) {
        // Compares the joined strings, so order and count must match exactly: a list with an extra
        // row fails, and an unloaded list reads as [] and keeps waiting.
        final String all = Arrays.toString(names);
        waitFor(all, new Callable<Boolean>() {
            public Boolean call() {
                String[] shown = new String[list.getAdapter() == null ? 0 : list.getCount()];
                for (int i = 0; i < shown.length; i++) {
                    shown[i] = ((Region) list.getItemAtPosition(i)).getName();
                }
                return all.equals(Arrays.toString(shown));
            }
        });
    }

    /** The code the stand-in's SMS gateway sent to the number. */
    private String smsCode(String tel) {
        for (Object o : backend.store().list("SmsCodes")) {
            if (tel.equals(((JSONObject) o).getString("Tel"))) {
                return ((JSONObject) o).getString("Code");
            }
        }
        return null;
    }

    /** On the phone-number screen just opened: the number, next, and the code screen. */
    private ConfirmCodeAcitivity codeScreen(String tel) {
        SubmitPhoNoActy submit = waitForActivity(SubmitPhoNoActy.class);
        // Tapping next asks the backend for a code; the code screen opens only if that succeeds,
        // and smsCode can read the code from then on.
        type(submit, R.id.inputEdit, tel);
        submit.findViewById(R.id.headRightTxt).performClick();
        return waitForActivity(ConfirmCodeAcitivity.class);
    }

    @Test
    public void registrationFromPhoneNumberToHome() {
        openLogin().findViewById(R.id.registTxtV).performClick();
        String tel = "13980001234";
        ConfirmCodeAcitivity confirm = codeScreen(tel);
        type(confirm, R.id.codeEdit, smsCode(tel));
        confirm.findViewById(R.id.headRightTxt).performClick();
        final RegistUserActivity regist = waitForActivity(RegistUserActivity.class);
        // The form fills the number's region from the server as province and city without a
        // district, so it is polled.
        waitFor("the region of the number", new Callable<Boolean>() {
            public Boolean call() {
                return text(regist, R.id.regionText).equals("四川省 成都市");
            }
        });
        type(regist, R.id.nameEdit, "林薇");
        type(regist, R.id.psdEdit, "secret123");
        type(regist, R.id.confirmPsdEdit, "secret123");
        // A city is not enough: done opens the picker on the city's districts.
        regist.findViewById(R.id.headRightTxt).performClick();
        SelectRegionActivity select = waitForActivity(SelectRegionActivity.class);
        assertEquals("成都市", text(select, R.id.appTitle));
        ListView list = (ListView) select.findViewById(android.R.id.list);
        showing(list, "锦江区", "青羊区");
        // Taps the second district.
        shadowOf(list).performItemClick(1);
        // The picker sets its result on the tap itself; the test checks it, then replays it to the
        // form.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(regist).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("四川省 成都市 青羊区", text(regist, R.id.regionText));
        // Registration is sent once the district arrives, with no second tap on done; the result
        // follows the progress text.
        assertEquals("注册成功", dialogText("正在提交注册信息,请稍后"));
        // The new account is the last user in the store.
        JSONObject user = backend.store().users().get(backend.store().users().size() - 1);
        assertEquals(tel, user.getString("Tel"));
        assertEquals("林薇", user.getString("Name"));
        // The stored region id is the picked district's id.
        assertEquals(510105L, user.getLongValue("RID"));
        // "log in now": the login screen again, filled in with the new account
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        LoginActivity again = waitForActivity(LoginActivity.class);
        useBackend(); // the new login screen took the last login's address: the custom one again
        // The login screen opens filled in with the registered number.
        assertEquals(tel, text(again, R.id.accETxt));
        again.findViewById(R.id.loginTxtV).performClick();
        waitForActivity(HomeActivity.class);
    }

    @Test
    public void wrongCodeIsRefused() {
        openLogin().findViewById(R.id.registTxtV).performClick();
        ConfirmCodeAcitivity confirm = codeScreen("13980001234");
        // A code sure to differ: the received code plus one, wrapped to six digits, so 999999
        // becomes 000000 and 004512 becomes 004513.
        String wrong = String.format("%06d", (Integer.parseInt(smsCode("13980001234")) + 1) % 1000000);
        type(confirm, R.id.codeEdit, wrong);
        confirm.findViewById(R.id.headRightTxt).performClick();
        assertEquals("验证码错误", dialogText("正在验证..."));
        // The refusal starts no further screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void afterResetOnlyTheNewPasswordLogsIn() {
        LoginActivity login = openLogin();
        type(login, R.id.accETxt, "13800000001");
        login.findViewById(R.id.forgetTxtV).performClick();
        ConfirmCodeAcitivity confirm = codeScreen("13800000001");
        // The code screen's title tells the reset path apart from registration.
        assertEquals("找回密码", text(confirm, R.id.appTitle));
        type(confirm, R.id.codeEdit, smsCode("13800000001"));
        confirm.findViewById(R.id.headRightTxt).performClick();
        ResetPstActivity reset = waitForActivity(ResetPstActivity.class);
        type(reset, R.id.psdEdit, "newpass1");
        type(reset, R.id.psdConfirmEdit, "newpass1");
        reset.findViewById(R.id.headRightTxt).performClick();
        assertEquals("重置密码成功", dialogText("正在提交更改请稍后..."));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        LoginActivity again = waitForActivity(LoginActivity.class);
        useBackend(); // the new login screen took the last login's address: the custom one again
        // The login screen opens filled in with the new password.
        assertEquals("newpass1", text(again, R.id.psdETxt));
        // The old password is refused first; then the new one reaches home.
        typeLogin(again, "13800000001", "123456");
        assertTrue(dialogText("正在登录...").contains("账号或密码错误"));
        typeLogin(again, "13800000001", "newpass1");
        waitForActivity(HomeActivity.class);
    }

    @Test
    public void phoneNumberIsCheckedBeforeACodeIsSent() {
        openLogin().findViewById(R.id.registTxtV).performClick();
        SubmitPhoNoActy submit = waitForActivity(SubmitPhoNoActy.class);
        assertEquals("注册", text(submit, R.id.appTitle));
        View next = submit.findViewById(R.id.headRightTxt);
        // Next is hidden until the number is well formed.
        assertEquals(View.GONE, next.getVisibility());
        // Ten digits, twelve digits, a leading 2 and a letter: each must keep next hidden.
        for (String bad : new String[]{"1398000123", "139800012345", "23980001234", "1398000123a"}) {
            type(submit, R.id.inputEdit, bad);
            assertEquals(bad, View.GONE, next.getVisibility());
        }
        // a well-formed number that is taken: the server sends no code
        type(submit, R.id.inputEdit, "13800000001");
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertEquals("该手机号已注册", dialogText("正在获取验证码..."));
        // A taken number gets no code and starts no screen.
        assertNull(smsCode("13800000001"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void regionIsPickedFromTheTopLevel() {
        // the form as the code screen opens it, for a number whose region the server doesn't know
        useBackend();
        Intent it = new Intent(RuntimeEnvironment.getApplication(), RegistUserActivity.class)
                .putExtra("EXTRA_PHONE_NUMBER", "13700001234").putExtra("EXTRA_STRING", "000000");
        // Built directly, so no login is needed; useBackend runs first so the form's requests go
        // to the test backend.
        RegistUserActivity regist = Robolectric.buildActivity(RegistUserActivity.class, it).setup().get();
        regist.findViewById(R.id.regionText).performClick();
        SelectRegionActivity select = waitForActivity(SelectRegionActivity.class);
        ListView list = (ListView) select.findViewById(android.R.id.list);
        // The picker walks down one list: each tap replaces the rows with the next level and sets
        // the title to the tapped parent.
        showing(list, "北京市", "四川省");
        shadowOf(list).performItemClick(1);
        showing(list, "成都市", "绵阳市");
        shadowOf(list).performItemClick(1);
        showing(list, "涪城区");
        assertEquals("绵阳市", text(select, R.id.appTitle));
        // Back goes up one level, restoring the parent's title and rows instead of closing the
        // picker.
        select.findViewById(R.id.backRLot).performClick();
        assertEquals("四川省", text(select, R.id.appTitle));
        showing(list, "成都市", "绵阳市");
        shadowOf(list).performItemClick(1);
        showing(list, "涪城区");
        // Tapping a district, the last level, sets the picker's result.
        shadowOf(list).performItemClick(0);
        shadowOf(regist).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("四川省 绵阳市 涪城区", text(regist, R.id.regionText));
    }
}
