/*
 * Drives the login screen and the login service through AppTest's helpers against the backend that
 * AppTest runs. A correct login reaches home and leaves the app holding the token the backend maps
 * to user 1001. A wrong password or empty fields produce dialog messages and no new activity. Five
 * logo taps open an environment sheet, the help link opens the in-app browser, and the intent
 * service logs in when its intent is run by hand.
 */
package UCUX.APP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.activitys.HomeActivity;
import UCUX.APP.activitys.LoginActivity;
import UCUX.APP.browser.InnerBrowser;
import UCUX.APP.entity.InnerBrowserEntity;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.services.LoginService;
import UCUX.APP.utils.IntentUtil;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The login screen and the login service. */
public class LoginTest extends AppTest {

    @Test
    public void loginReachesHome() {
        login("zhangsan01", "123456");
        // The account name used here and the phone number used elsewhere both resolve to user
        // 1001.
        assertEquals(1001, AppDataManager.instance().getUID());
        assertEquals("张三", AppDataManager.instance().getUser().getName());
        // the token the app holds is the one the stand-in issued to that user
        assertEquals(1001, backend.store().uidOfToken(AppDataManager.instance().getToken()));
    }

    @Test
    public void wrongPasswordIsRefused() {
        typeLogin(openLogin(), "13800000001", "1234567");
        // The refusal comes back from the network asynchronously, so the test polls until the
        // dialog text matches instead of asserting at once.
        waitFor("refusal", new Callable<Boolean>() {
            public Boolean call() {
                return "登录失败,原因：账号或密码错误。请检查网络或联系优信客服：400-0000-000".equals(dialogText());
            }
        });
        // No activity was started, so the refused login leaves the user on the login screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsShowMessages() {
        LoginActivity login = openLogin();
        typeLogin(login, "", "");
        // The account is checked before the password: with both fields empty, only the account
        // message shows.
        assertEquals("请输入正确的登录账号(优信号或手机号)", dialogText());
        typeLogin(login, "13800000001", "");
        assertEquals("密码必须是6-16位字母和数字组合", dialogText());
    }

    @Test
    public void fiveLogoTapsSwitchEnvironment() {
        LoginActivity login = openLogin();
        assertEquals("登录(自定义)", ((TextView) login.findViewById(R.id.loginTxtV)).getText().toString());
        for (int i = 0; i < 5; i++) {
            login.findViewById(R.id.logoImgV).performClick();
        }
        // The environment sheet opens after the fifth tap; idling the looper lets it show before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's options are found by view tag, and the option tagged 1 is the test
        // environment. Choosing it relabels the login button.
        View test = sheet.getWindow().getDecorView().findViewWithTag(1);
        assertEquals("测试版", ((TextView) test).getText().toString());
        test.performClick();
        assertEquals("登录(测试)", ((TextView) login.findViewById(R.id.loginTxtV)).getText().toString());
    }

    @Test
    public void helpLinkOpensHelpPage() {
        openLogin().findViewById(R.id.tv_help).performClick();
        // The help address is built on the backend's base URL, so it follows whatever address
        // AppTest gave the backend.
        assertEquals(backend.url() + "/d/help.html?BROWSERMENU=0",
                ((InnerBrowserEntity) waitForStart(InnerBrowser.class).getParcelableExtra("EXTRA_DATA")).getHomeUrl());
    }

    @Test
    public void loginServiceLogsIn() {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.accETxt)).setText("13800000001");
        IntentUtil.runLoginService(login, "13800000001", "123456"); // the older login path, no caller left
        // Under Robolectric, runLoginService only records a service intent. The test takes that
        // intent and runs the IntentService's handleIntent itself, synchronously.
        Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(LoginService.class, it).create().handleIntent();
        // A successful service login ends by starting the home activity.
        waitForActivity(HomeActivity.class);
        assertEquals(1001, backend.store().uidOfToken(AppDataManager.instance().getToken()));
    }
}
