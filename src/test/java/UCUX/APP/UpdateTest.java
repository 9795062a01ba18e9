/*
 * Tests the update prompts against the app's own version 1.0. At login, the backend's UpdateVer
 * record comes back with the token: a minimum above 1.0 forces an update, while a current version
 * above it only suggests one. Pushed versions arrive as events and either return to login or show
 * a dialog on the top screen. Every test puts its UpdateVer into the backend's data map before
 * logging in or pushing, so that record is the one the app sees.
 */
package UCUX.APP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.activitys.DownloadApkActivity;
import UCUX.APP.activitys.HomeActivity;
import UCUX.APP.activitys.LoginActivity;
import UCUX.APP.managers.EventCenter;
import UXBL.DROID.MODEL.OTHER.UpdateVer;
import android.os.Looper;
import com.alibaba.fastjson.JSON;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The update prompts of login (the token's version check) and the forced update's return to login. */
public class UpdateTest extends AppTest {

    /**
     * %s fills MinAppVer, and CurAppVer is 9.9. The dialog text tells the cases apart: the
     * current-version words mean a suggestion, the minimum-version words a forced update.
     */
    private static final String VER = "{\"DevType\":3,\"CurAppVer\":\"9.9\",\"MinAppVer\":\"%s\","
            + "\"CurVerWords\":\"新版本：更快更稳\",\"MinVerWords\":\"此版本已停用，请更新\"}";

    /**
     * Login's answer and the dialog arrive asynchronously, so this polls the latest dialog's text
     * until it matches.
     */
    private static void waitForDialog(final String text) {
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(dialogText());
            }
        });
    }

    @Test
    public void suggestedUpdateLetsLoginGoOn() {
        // Minimum 1.0 equals the app's version and current 9.9 is above it, so login only suggests
        // an update and may go on.
        backend.store().data.put("UpdateVer", JSON.parseObject(String.format(VER, "1.0")));
        typeLogin(openLogin(), "13800000001", "123456");
        waitForDialog("新版本：更快更稳");
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick(); // 以后再说
        waitForActivity(HomeActivity.class);
    }

    /** The server's "1.0.0" is the app's own version 1.0, so login goes on with no prompt. */
    @Test
    public void sameVersionWithMorePartsLetsLoginGoOn() {
        // The replace also turns CurAppVer into 1.0.0, so both versions read 1.0.0 and neither is
        // newer than the app's 1.0.
        backend.store().data.put("UpdateVer", JSON.parseObject(String.format(VER, "1.0.0").replace("9.9", "1.0.0")));
        typeLogin(openLogin(), "13800000001", "123456");
        waitForActivity(HomeActivity.class);
    }

    @Test
    public void forcedUpdateOpensDownload() {
        // Minimum 9.0 is above the app's 1.0, so the update is forced.
        backend.store().data.put("UpdateVer", JSON.parseObject(String.format(VER, "9.0")));
        typeLogin(openLogin(), "13800000001", "123456");
        waitForDialog("此版本已停用，请更新");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick(); // 立即更新
        // The download screen is started with EXTRA_BOOLEAN true, which DownloadApkTest shows
        // makes it download at once.
        assertTrue(waitForStart(DownloadApkActivity.class).getBooleanExtra("EXTRA_BOOLEAN", false));
    }

    @Test
    public void forcedUpdatePushReturnsToLogin() {
        login("13800000001", "123456");
        EventCenter.OtherEvent.postForceVersion(JSON.parseObject(String.format(VER, "9.0"), UpdateVer.class));
        LoginActivity login = waitForActivity(LoginActivity.class);
        // Type 2 marks a forced-update return, and the login screen shows the minimum-version
        // words.
        assertEquals(2, login.getIntent().getIntExtra("EXTRA_TYPE", 0));
        assertEquals("此版本已停用，请更新", dialogText());
    }

    /** A pushed update that the user may skip: "later" on the login screen logs in again. */
    @Test
    public void suggestedUpdateOnLoginScreenLogsInLater() {
        login("13800000001", "123456");
        // This is the same event as the forced push, but with minimum 1.0: it still returns to
        // login, yet shows the suggestion there, and choosing later logs in again.
        EventCenter.OtherEvent.postForceVersion(JSON.parseObject(String.format(VER, "1.0"), UpdateVer.class));
        waitForActivity(LoginActivity.class);
        waitForDialog("新版本：更快更稳");
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick(); // 以后再说
        waitForActivity(HomeActivity.class);
    }

    @Test
    public void suggestedUpdatePushShowsOnTopScreen() {
        login("13800000001", "123456");
        EventCenter.OtherEvent.postSuggestVersion(JSON.parseObject(String.format(VER, "1.0"), UpdateVer.class));
        // A suggested push changes no activity; the dialog shows once the main looper runs the
        // event.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新版本：更快更稳", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick(); // 立即更新
        assertTrue(waitForStart(DownloadApkActivity.class).getBooleanExtra("EXTRA_BOOLEAN", false));
    }
}
