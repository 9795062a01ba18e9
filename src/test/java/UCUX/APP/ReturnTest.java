/*
 * Covers the three ways a logged-in session goes back to the login screen: a token the backend has
 * revoked, a relogin event, and the exit on the mine screen. Each test triggers the return and
 * waits for LoginActivity. It then checks the intent's EXTRA_TYPE, the dialog shown, that the
 * account stays in its field and that the chat connection is closed.
 */
package UCUX.APP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import UCUX.APP.activitys.HomeActivity;
import UCUX.APP.activitys.LoginActivity;
import UCUX.APP.activitys.MineActivity;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.EventCenter;
import android.widget.TextView;
import com.easemob.chat.EMChatManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The ways back to login: a denied token, a relogin order, logging out. */
public class ReturnTest extends AppTest {

    @Test
    public void deniedTokenReturnsToLogin() {
        login("13800000001", "123456");
        // Revoking on the backend alone leaves the app holding a now-invalid token; the next
        // authenticated request is what finds this out.
        backend.store().revokeToken(AppDataManager.instance().getToken());
        home.findViewById(R.id.tabCircle).performClick(); // the circle tab loads the user's rooms
        LoginActivity login = waitForActivity(LoginActivity.class);
        // EXTRA_TYPE tells login why it was opened: 1 here, 3 for the relogin order, and 2 for a
        // forced update in UpdateTest.
        assertEquals(1, login.getIntent().getIntExtra("EXTRA_TYPE", 0));
        assertEquals("凭证失效，请重新登陆。", dialogText());
        assertEquals("13800000001", ((TextView) login.findViewById(R.id.accETxt)).getText().toString());
        assertFalse(EMChatManager.getInstance().isConnected());
    }

    @Test
    public void reloginOrderLogsInAgain() {
        login("13800000001", "123456");
        String oldToken = AppDataManager.instance().getToken();
        EventCenter.OtherEvent.postRelogin(); // what the relogin push order does
        LoginActivity login = waitForActivity(LoginActivity.class);
        assertEquals(3, login.getIntent().getIntExtra("EXTRA_TYPE", 0));
        // With type 3, login goes on by itself with the stored account and reaches home without
        // any typing.
        waitForActivity(HomeActivity.class);
        assertEquals(1001, backend.store().uidOfToken(AppDataManager.instance().getToken()));
        // A new token was issued, so the relogin really signed in again rather than reusing the
        // old token.
        assertFalse(oldToken.equals(AppDataManager.instance().getToken()));
    }

    @Test
    public void logoutFromMineKeepsAccount() {
        login("13800000001", "123456");
        String token = AppDataManager.instance().getToken();
        home.findViewById(R.id.img_mine).performClick(); // the UX tab's photo opens the mine screen
        MineActivity mine = waitForActivity(MineActivity.class);
        mine.findViewById(R.id.exit_layout).performClick();
        assertEquals("退出后将不能收到优信信息，您确定退出程序？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        LoginActivity login = waitForActivity(LoginActivity.class);
        assertEquals("13800000001", ((TextView) login.findViewById(R.id.accETxt)).getText().toString());
        assertFalse(AppDataManager.instance().isLogin());
        assertFalse(EMChatManager.getInstance().isConnected());
        // Settle lets pending background work finish before the check that the backend no longer
        // maps the old token to any user (0).
        settle();
        assertEquals(0, backend.store().uidOfToken(token)); // the stand-in let the token go
    }
}
