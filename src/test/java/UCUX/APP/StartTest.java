/*
 * Checks where launching the app leads: to the guide on first run and then login, to home when a
 * login is cached, and to login with a toast when the cached login's last-use date lies 31 days
 * back. launch() returns the launcher activity, which finishes itself once it has started the next
 * screen.
 */
package UCUX.APP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import UCUX.APP.activitys.HomeActivity;
import UCUX.APP.activitys.LoginActivity;
import UCUX.APP.fragments.GuidFragment;
import UCUX.APP.managers.SPFileManager;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import org.junit.Test;

/** The routes of the app's start (GuidActivity, the launcher activity). */
public class StartTest extends AppTest {

    @Test
    public void firstRunShowsGuideThenLogin() {
        Activity guid = launch();
        // On first run the launcher does not finish; it hosts the guide fragment in guidContent.
        assertTrue(((FragmentActivity) guid).getSupportFragmentManager().findFragmentById(R.id.guidContent) instanceof GuidFragment);
        passGuide(guid);
        waitForActivity(LoginActivity.class);
        // the guide shows once: the next start goes to login, as no one has logged in
        assertTrue(launch().isFinishing());
        waitForActivity(LoginActivity.class);
    }

    @Test
    public void cachedLoginGoesHome() {
        login("13800000001", "123456");
        assertTrue(launch().isFinishing());
        waitForActivity(HomeActivity.class);
    }

    @Test
    public void longUnusedLoginGoesToLoginWithNotice() {
        login("13800000001", "123456");
        long day = 24L * 60 * 60 * 1000;
        // The last-login date is kept per user, in a preference file and under a key both suffixed
        // with the UID, here 1001. Writing it 31 × 86,400,000 ms back makes the login look unused.
        // commit writes synchronously, so launch sees the new value.
        UXApp.instance().getSharedPreferences(SPFileManager.USER_FILE_NAME_PRE + 1001, Context.MODE_PRIVATE).edit()
                .putLong(SPFileManager.USER_KEY_LAST_LOGIN_DATE_PRE + 1001, System.currentTimeMillis() - 31 * day).commit();
        launch();
        assertEquals("由于您长时间未使用程序，请重新登陆。", toastText());
        waitForActivity(LoginActivity.class);
    }
}
