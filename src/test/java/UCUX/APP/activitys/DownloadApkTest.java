package UCUX.APP.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.managers.InitialManager;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** The version check (from the mine screen or login's update prompt) and the download of a newer package. */
public class DownloadApkTest extends AppTest {

    /** A newer version than the app's (1.0), which it may skip. */
    static final String VER = "{\"DevType\":3,\"CurAppVer\":\"9.9\",\"MinAppVer\":\"1.0\",\"CurVerWords\":\"新版本：更快更稳\"}";

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Logs in as 张三, lets the server offer that version (null: the one it has; after login, whose own
     * check would suggest it first) and opens the version check the way the app does: mine screen,
     * "check version".
     */
    DownloadApkActivity openCheck(String ver) {
        login("13800000001", "123456");
        if (ver != null) {
            backend.store().data.put("UpdateVer", JSONObject.parseObject(ver));
        }
        home.findViewById(R.id.img_mine).performClick();
        waitForActivity(MineActivity.class).findViewById(R.id.check_version_layout).performClick();
        final DownloadApkActivity check = waitForActivity(DownloadApkActivity.class);
        waitFor("version", new Callable<Boolean>() {
            public Boolean call() {
                return text(check, R.id.version_text).length() > 0;
            }
        });
        return check;
    }

    @Test
    public void newerVersionDownloadsFromServer() {
        DownloadApkActivity check = openCheck(VER);
        assertEquals("最新版本号：9.9", text(check, R.id.version_text));
        assertEquals("新版本：更快更稳", text(check, R.id.tv_function_des));
        assertEquals("立即下载", text(check, R.id.tip_text));
        check.findViewById(R.id.download_layout).performClick();
        assertEquals("当前处于非Wifi网络下，是否继续下载？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        long id = InitialManager.getDownloadApkId();
        ShadowDownloadManager dm = shadowOf((DownloadManager) check.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest req = shadowOf(dm.getRequest(id));
        assertEquals(backend.url() + "/d/ucux-9.9.apk", req.getUri().toString());
        assertTrue((req.getAllowedNetworkTypes() & DownloadManager.Request.NETWORK_MOBILE) != 0);

        // the download manager reports the package complete
        req.setTotalSize(1024);
        req.setBytesSoFar(1024);
        req.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        check.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("立即安装", text(check, R.id.tip_text));
    }

    /** Opened from login's update prompt, the screen takes the version login got and downloads at once. */
    @Test
    public void updatePromptDownloadsAtOnce() {
        backend.store().data.put("UpdateVer", JSONObject.parseObject(VER));
        typeLogin(openLogin(), "13800000001", "123456");
        waitFor("prompt", new Callable<Boolean>() {
            public Boolean call() {
                return "新版本：更快更稳".equals(dialogText());
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick(); // 立即更新
        DownloadApkActivity check = waitForActivity(DownloadApkActivity.class);
        assertEquals("最新版本号：9.9", text(check, R.id.version_text));
        assertEquals("当前处于非Wifi网络下，是否继续下载？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        ShadowDownloadManager dm = shadowOf((DownloadManager) check.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(backend.url() + "/d/ucux-9.9.apk", shadowOf(dm.getRequest(InitialManager.getDownloadApkId())).getUri().toString());
    }

    @Test
    public void sameVersionIsUpToDate() {
        DownloadApkActivity check = openCheck(null);
        assertEquals("最新版本号：1.0", text(check, R.id.version_text));
        assertEquals("当前已是最新版本", text(check, R.id.tip_text));
        assertFalse(check.findViewById(R.id.download_layout).isEnabled());
    }

    /** A version below the server's minimum: the back key asks before the screen may close. */
    @Test
    public void backKeyOnForcedUpdateAsksFirst() {
        DownloadApkActivity check = openCheck(VER.replace("\"MinAppVer\":\"1.0\"", "\"MinAppVer\":\"9.0\""));
        check.onBackPressed();
        assertEquals("由于您使用的版本过低，不更新程序将导致您无法正常使用软件，你确定不升级？", dialogText());
        assertFalse(check.isFinishing());
    }
}
