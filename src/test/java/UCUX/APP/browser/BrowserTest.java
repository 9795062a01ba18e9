/*
 * Tests the in-app browser by steering its WebView through Robolectric's shadow, which neither
 * loads pages nor runs script. Pages are fetched from the test backend over HTTP and pushed in
 * with loadDataWithBaseURL, a link tap is simulated by handing its href to the view's
 * WebViewClient, and the app's reply is read back from the last "javascript:fn('…')" address the
 * view was told to load. Around that loop the tests check token substitution for trusted and
 * untrusted hosts, the share menu, the page's calls into the app (info, title, follow, QR scan,
 * photo upload) and the hand-off of downloads. The static helpers are package-visible so other
 * browser tests can reuse them.
 */
package UCUX.APP.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.activitys.LoginActivity;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.utils.PBIntentUtl;
import UCUX.APP.views.alerts.ShareDialog;
import UCUX.APP.zxing.QRCodeScannerActivity;
import UCUX.APP.zxing.QRTest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browser on a page of the stand-in, the page's calls into the app, downloads. */
public class BrowserTest extends AppTest {

    /**
     * The activity page served by the backend, used by most tests here.
     */
    private String page() {
        return backend.url() + "/web/activity.html";
    }

    /** The stand-in's page opens trusted (the user's token goes into its address); the menu shares it as the server reads it. */
    @Test
    public void trustedPageGetsTokenAndSharesFromMenu() {
        login("13800000001", "123456");
        // {token} in the address is a placeholder that the browser fills before loading.
        InnerBrowser b = open(page() + "?token={token}");
        // On a trusted host the placeholder becomes the logged-in user's token, so this is the
        // address the view must report.
        String shown = page() + "?token=" + AppDataManager.instance().getToken();
        assertEquals(shown, b.mWebView.getUrl());
        b.findViewById(R.id.moreBtn).performClick();
        ListView menu = b.popWinUtil.getListView();
        // The more-menu lists 7 entries; the share entry clicked next sits at position 4.
        assertEquals(7, menu.getAdapter().getCount());
        menu.performItemClick(null, 4, 4);
        // Share does not read the page itself: it loads a javascript: address that asks the page's
        // uxShare object for its content and passes it to the app's "insight" interface.
        assertTrue(web(b).getLastLoadedUrl().startsWith("javascript:try{insight.ShareWebPageContent(uxShare.GetWebPageContent());}"));
        // the page has no uxShare: its script hands over the address
        show(b, shown);
        ((JSInterfaces) web(b).getJavascriptInterface("insight")).ShareWebPageContent(shown);
        // The shadow runs no script, so the interface is called by hand with the page address; the
        // sheet is built after the page content is fetched, hence the wait.
        waitFor("the share sheet", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog share = ShadowDialog.getLatestDialog();
        // The title and description come from the page at that address, not from the app.
        assertEquals("班级活动报名", ((TextView) share.findViewById(R.id.thumb_title)).getText().toString());
        assertEquals("一年级1班春游报名，请家长在周五前报名。", ((TextView) share.findViewById(R.id.thumb_desc)).getText().toString());
    }

    /**
     * The page's links call the app: its info with the user (the page is trusted), a new title, following an
     * account, scanning a code (the scanner hands its text back), a photo that is uploaded and whose address the page gets.
     */
    @Test
    public void pageCallsTheApp() throws Exception {
        login("13800000001", "123456");
        final InnerBrowser b = open(page() + "?token={token}");
        // show returns the page's HTML, which link then searches for the hrefs of the visible link
        // texts.
        String html = show(b, b.mWebView.getUrl());
        tap(b, link(html, "我的信息"));
        // The info is passed as a JSON string inside the callback call; callback strips the call
        // and undoes the quoting.
        JSONObject info = JSON.parseObject(callback(b, "onAppInfo"));
        // The page is trusted, so the info carries the real user and token; compare the untrusted
        // case below, which gets "0" and "Token".
        assertEquals("1001", info.getString("UserID"));
        assertEquals(AppDataManager.instance().getToken(), info.getString("Token"));
        tap(b, link(html, "报名"));
        // The 报名 link only changes the screen's title bar.
        assertEquals("春游报名", ((TextView) b.findViewById(R.id.appTitle)).getText().toString());

        tap(b, link(html, "关注亲子阅读"));
        // Following is a network round trip, so the test waits until the app has called the page's
        // onFollow.
        waitFor("followed", new Callable<Boolean>() {
            public Boolean call() {
                return web(b).getLastLoadedUrl().startsWith("javascript:onFollow(");
            }
        });
        // Ret 0 in the reply goes with the success toast checked next.
        assertEquals(0, JSON.parseObject(callback(b, "onFollow")).getIntValue("Ret"));
        assertEquals("关注成功", toastText());
        // The follow row is read at index 0, so it must be the only row in "MPFollows" for this
        // test.
        assertEquals(1, ((JSONObject) backend.store().list("MPFollows").get(0)).getIntValue("FollowST"));

        tap(b, link(html, "扫码签到"));
        // The scan link starts the scanner for a result; the type extra must be 2.
        Intent scan = shadowOf(b).getNextStartedActivityForResult().intent;
        assertEquals(2, scan.getIntExtra("EXTRA_TYPE", 0));
        QRCodeScannerActivity scanner = run(QRCodeScannerActivity.class, scan);
        // QRTest.showFrame feeds the scanner a frame carrying that text; the scanner then finishes
        // with it as its result.
        QRTest.showFrame(scanner, "签到:春游");
        waitFor("scanned", finished(scanner));
        // Robolectric does not pass results between screens, so the scanner's result intent is
        // handed back to the browser here.
        shadowOf(b).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("签到:春游", callback(b, "onQRCode"));

        tap(b, link(html, "上传照片"));
        Intent album = shadowOf(b).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // A 64 by 48 JPEG written to the app's external files, picked as the album answer.
        File photo = photo(b, 64, 48);
        shadowOf(b).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Uploading is asynchronous; the app tells the page through onPhoto once the file is
        // stored.
        waitFor("uploaded", new Callable<Boolean>() {
            public Boolean call() {
                return web(b).getLastLoadedUrl().startsWith("javascript:onPhoto(");
            }
        });
        // LUrl is fetched back and decoded, so the asserts prove the upload kept the picture's
        // size.
        String url = JSON.parseObject(callback(b, "onPhoto")).getString("LUrl");
        try (InputStream in = new URL(url).openStream()) {
            java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(in);
            assertEquals(64, img.getWidth());
            assertEquals(48, img.getHeight());
        }
    }

    /**
     * The login screen's help page asks for no menu (BROWSERMENU=0), so the more button goes
     * once the page starts; a download the page starts is handed to the system.
     */
    @Test
    public void helpPageHasNoMenuAndHandsDownloadsOn() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_help).performClick();
        InnerBrowser b = waitForActivity(InnerBrowser.class);
        WebView wv = b.mWebView;
        // Robolectric never calls onPageStarted on its own; calling it lets the browser apply the
        // page's BROWSERMENU setting and hide the more button.
        web(b).getWebViewClient().onPageStarted(wv, wv.getUrl(), null);
        assertEquals(View.GONE, b.findViewById(R.id.moreBtn).getVisibility());
        String file = backend.url() + "/web/notice.doc";
        // The arguments are address, user agent, content disposition, MIME type and length; the
        // browser must answer with an ACTION_VIEW intent for the same address.
        web(b).getDownloadListener().onDownloadStart(file, "UCUX_WebBrowser", "attachment", "application/msword", 57);
        Intent view = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file, view.getDataString());
    }

    /** The trust check: a host the server does not trust gets placeholders for {token} and {uid}, and no user in the app info. */
    @Test
    public void untrustedPageGetsNoToken() {
        login("13800000001", "123456");
        String other = backend.url().replace("127.0.0.1", "localhost") + "/web/activity.html";
        InnerBrowser b = open(other + "?token={token}&uid={uid}");
        // Untrusted, each placeholder is replaced by its own name without braces: {token} becomes
        // token and {uid} becomes uid.
        assertEquals(other + "?token=token&uid=uid", b.mWebView.getUrl());
        // The app scheme address is tapped directly, since the page's own link is not looked up
        // here.
        tap(b, "ucux://GETAPPINFO?callback=onAppInfo");
        JSONObject info = JSON.parseObject(callback(b, "onAppInfo"));
        assertEquals("0", info.getString("UserID"));
        assertEquals("Token", info.getString("Token"));
    }

    /** Opens the browser on the address as the app does, and waits until the page is loading (after the trust check). */
    private InnerBrowser open(String url) {
        // The browser is started as the app starts it, so it runs the same trust check before
        // loading.
        PBIntentUtl.runInnerBrowser(home, url);
        final InnerBrowser b = waitForActivity(InnerBrowser.class);
        // The wait ends at the first http or https load, which skips any javascript: address the
        // view may have been told to load earlier.
        waitFor("the page", new Callable<Boolean>() {
            public Boolean call() {
                String u = web(b).getLastLoadedUrl();
                return u != null && u.startsWith("http");
            }
        });
        return b;
    }

    /**
     * The shadow exposes what the view was told to load and the client, listeners and interfaces
     * the browser set on it.
     */
    static ShadowWebView web(InnerBrowser b) {
        return shadowOf(b.mWebView);
    }

    /**
     * The web view shows the page at that address (Robolectric's web view loads nothing: the page is fetched from the
     * stand-in here). Also puts the address back after a javascript: call, which a real web view keeps.
     */
    static String show(InnerBrowser b, String url) {
        // Any failure to fetch or decode becomes an AssertionError, so callers need no throws
        // clause.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Both the base and history address are set to url, so the view reports the page
            // address again after a javascript: load.
            b.mWebView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", url);
            return html;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The address of the page's link with that text. */
    static String link(String html, String text) {
        // Only anchors written exactly as <a href="…">text</a> match; the text is quoted so
        // characters like ( or . in it are taken literally.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html);
        // Fails with the link text as the message when no such link is found; otherwise the first
        // match wins.
        assertTrue(text, m.find());
        return m.group(1);
    }

    /** The user taps a link: the web view asks its client first. */
    static void tap(InnerBrowser b, String href) {
        // The client's return value is ignored; what matters is the action the browser takes for
        // the address.
        web(b).getWebViewClient().shouldOverrideUrlLoading(b.mWebView, href);
    }

    /** The value the app last passed to the page's callback function. */
    static String callback(InnerBrowser b, String fn) {
        // E.g. "javascript:onQRCode('签到:春游')" with fn onQRCode gives 签到:春游; escaped quotes and
        // backslashes are turned back into single characters.
        String js = web(b).getLastLoadedUrl();
        String head = "javascript:" + fn + "('";
        assertTrue(js, js.startsWith(head) && js.endsWith("')"));
        return js.substring(head.length(), js.length() - 2).replace("\\'", "'").replace("\\\\", "\\");
    }

    static Callable<Boolean> finished(final Activity a) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }

    /** A photo of that size in the device's pictures. */
    static File photo(Activity a, int w, int h) {
        try {
            // nanoTime in the name keeps each call's file separate from earlier ones.
            File f = new File(a.getExternalFilesDir(null), "photo" + System.nanoTime() + ".jpg");
            f.getParentFile().mkdirs();
            // A black RGB image of w by h pixels, written as JPEG so its size can be checked after
            // upload.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
            return f;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
