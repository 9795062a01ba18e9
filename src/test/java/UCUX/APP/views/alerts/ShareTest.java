/*
 * Tests the share sheet that PBIntentUtl.shareContent opens for a web page, and checks what each
 * target receives. After logging in, one WebPageContent is built with a title, a description, a
 * thumbnail and an address on the backend's site. open shows the sheet and returns the newest
 * dialog, and each target is chosen by clicking its icon. WeChat and Moments requests are read
 * from WXAPIFactory.SENT in click order, QQ and QZone bundles from Tencent's lists, and the SMS as
 * the next activity started from home.
 */
package UCUX.APP.views.alerts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.utils.PBIntentUtl;
import UXBL.DROID.CONTENT.WebPageContent;
import android.content.Intent;
import android.os.Bundle;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a web page to WeChat, Moments, QQ, QZone and SMS. */
public class ShareTest extends AppTest {

    /** The browser's share of a page (as the server read it) reaches each outside target with the page's address. */
    @Test
    public void pageGoesToEachTarget() {
        login("13800000001", "123456");
        String url = backend.url() + "/web/activity.html";
        WebPageContent page = new WebPageContent();
        page.setTitle("班级活动报名");
        page.setDesc("一年级1班春游报名，请家长在周五前报名。");
        page.setThumbImg(backend.url() + "/web/logo.png");
        page.setUrl(url);

        ShareDialog sheet = open(page, url);
        sheet.findViewById(R.id.share_weixin_img).performClick();
        sheet.findViewById(R.id.share_circlefriends_img).performClick();
        // The two clicks above fill WXAPIFactory.SENT in order, so index 0 is the chat request and
        // index 1 is Moments; swapping the clicks swaps the scenes asserted below.
        SendMessageToWX.Req chat = WXAPIFactory.SENT.get(0), moments = WXAPIFactory.SENT.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals(url, ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
        assertEquals("班级活动报名", chat.message.title);

        // Each remaining target is clicked on a newly opened sheet rather than on the first one.
        open(page, url).findViewById(R.id.share_qq_img).performClick();
        Bundle qq = Tencent.SHARED_QQ.get(0);
        assertEquals(url, qq.getString("targetUrl"));
        assertEquals("班级活动报名", qq.getString("title"));
        assertEquals(backend.url() + "/web/logo.png", qq.getString("imageUrl"));

        open(page, url).findViewById(R.id.share_qzone_img).performClick();
        Bundle qzone = Tencent.SHARED_QZONE.get(0);
        assertEquals(url, qzone.getString("targetUrl"));
        // QZone takes its picture as a list of addresses, so the thumbnail must be its first
        // entry, while QQ takes a single imageUrl string.
        assertEquals(backend.url() + "/web/logo.png", qzone.getStringArrayList("imageUrl").get(0));

        open(page, url).findViewById(R.id.share_sms_img).performClick();
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body carries the page's description, not its title.
        assertEquals("一年级1班春游报名，请家长在周五前报名。", sms.getStringExtra("sms_body"));
    }

    /** The share sheet as the browser opens it for a page. */
    private ShareDialog open(WebPageContent page, String url) {
        PBIntentUtl.shareContent(home, page, ShareDialog.ShareType.All, url);
        // This relies on shareContent showing the sheet before it returns; if any other dialog
        // were the latest one, the cast would fail.
        return (ShareDialog) ShadowDialog.getLatestDialog();
    }
}
