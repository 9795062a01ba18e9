/*
 * Tests QRCodeManager.handleQRResult and the screens around it through the logged-in app: camera
 * scanning, app links that arrive from outside, plain results, cards built by VCardBiz, and the
 * user's own QR card. Most tests pass a code's text straight to handleQRResult and then read the
 * intent of the screen it starts, using AppTest's waitForStart. The helpers card, browsed and
 * result package that call-and-read step for each kind of destination. showFrame and frame take
 * the place of a real camera: they raise the preview surface and feed one NV21 frame drawn from a
 * ZXing QR matrix.
 */
package UCUX.APP.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.QRCodeTempActivity;
import UCUX.APP.R;
import UCUX.APP.activitys.GroupNumberSettingDetail;
import UCUX.APP.activitys.LoginActivity;
import UCUX.APP.activitys.MineActivity;
import UCUX.APP.activitys.MineManagerActivity;
import UCUX.APP.activitys.QRCodeCardAcitivity;
import UCUX.APP.activitys.QRResultHandlerActivity;
import UCUX.APP.activitys.SubscriptionAttributeActivity;
import UCUX.APP.biz.VCardBiz;
import UCUX.APP.browser.InnerBrowser;
import UCUX.APP.circle.CircleListActivity;
import UCUX.APP.circle.RoomDetailActivity;
import UCUX.APP.contact.ContactDetailBaseActivity;
import UCUX.APP.contact.ContactDetailUtil;
import UCUX.APP.contact.OrganDetailActivity;
import UCUX.APP.contact.addmanager.AddFriendActivity;
import UCUX.APP.entity.InnerBrowserEntity;
import UCUX.APP.entity.QRResult;
import UCUX.APP.managers.QRCodeManager;
import UXBL.DROID.MODEL.CHAT.PMSessionResult;
import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.MPAccount;
import UXBL.DROID.MODEL.RELATION.User;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Scanning, acting on codes and app links, plain results, QR cards. */
public class QRTest extends AppTest {

    /** The app tab's scan row opens the camera; a frame holding 李四's card opens his contact card. */
    @Test
    public void scanningCardOpensContact() {
        login("13800000001", "123456");
        home.findViewById(R.id.tabDisc).performClick();
        // The main looper is idled so that the tab's fragment transaction has run before the
        // lookup; otherwise findFragmentByTag can return null.
        shadowOf(Looper.getMainLooper()).idle();
        // The tab fragment is tagged with its tab's view id written as a string.
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tabDisc));
        ListView list = (ListView) f.getView().findViewById(R.id.mListV);
        // Row 0 is built fresh from the adapter and clicked, so the test assumes the scan row is
        // the list's first row.
        list.getAdapter().getView(0, null, list).performClick();
        QRCodeScannerActivity scanner = waitForActivity(QRCodeScannerActivity.class);
        showFrame(scanner, VCardBiz.getContactQrString(1002, "李四", ""));
        final ContactDetailBaseActivity card = waitForActivity(ContactDetailBaseActivity.class);
        // The scanner closes itself once it has handed off a recognised card.
        assertTrue(scanner.isFinishing());
        // The name is polled for rather than read at once, because the card screen may fill its
        // header after it starts.
        waitFor("李四's card", new Callable<Boolean>() {
            public Boolean call() {
                return "李四".equals(text(card, R.id.head_name_text));
            }
        });
    }

    /** A group's circle code fetches the group's room from the server and opens it; so does a room's code. */
    @Test
    public void circleCodesFetchTheirRoom() {
        login("13800000001", "123456");
        QRCodeManager.handleQRResult(home, "ucux://VIEWFBLOG?gid=2002");
        // The Room opened for a group code arrives in the started intent's EXTRA_DATA, fetched by
        // the group id 2002.
        Room room = waitForStart(CircleListActivity.class).getParcelableExtra("EXTRA_DATA");
        assertEquals("一年级1班的圈子", room.getName());
        QRCodeManager.handleQRResult(home, "ucux://VIEWFBLOG?roomid=502");
        assertEquals("摄影爱好者", ((Room) waitForStart(CircleListActivity.class).getParcelableExtra("EXTRA_DATA")).getName());
        // Group 2004 has no circle, so instead of a screen the app shows a dialog whose text is
        // polled for.
        QRCodeManager.handleQRResult(home, "ucux://VIEWFBLOG?gid=2004");
        waitFor("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return "该群组还没有圈子。".equals(dialogText());
            }
        });
    }

    /** An app link from outside reaches the app's link screen; it asks for a login first, then opens the link. */
    @Test
    public void appLinkFromOutside() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ucux://VCARD?type=group&gid=2002"));
        assertEquals(QRCodeTempActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // Before any login, the link screen sends the user to LoginActivity instead of acting on
        // the link.
        run(QRCodeTempActivity.class, link);
        waitForStart(LoginActivity.class);
        login("13800000001", "123456");
        // Once logged in, the same intent makes the link screen finish at once and open the
        // group's detail screen.
        assertTrue(run(QRCodeTempActivity.class, link).isFinishing());
        // The default of 0 makes a missing EXTRA_PRIMARY fail the assertion rather than pass
        // unnoticed.
        assertEquals(2002, waitForStart(OrganDetailActivity.class).getLongExtra("EXTRA_PRIMARY", 0));
    }

    /** A scanned SMS code shows the number and the text (colons and all), and its button writes the SMS. */
    @Test
    public void smsCodeWritesSms() {
        login("13800000001", "123456");
        // The number is the text between the first and second colons ("10086"); everything after
        // the second colon is the message, so the colon in "8:30" stays in the text.
        QRCodeManager.handleQRResult(home, "SMSTO:10086:Bring ID Card by 8:30");
        QRResultHandlerActivity result = waitForActivity(QRResultHandlerActivity.class);
        assertEquals("电话号码:10086", text(result, R.id.tv_main_text));
        assertEquals("短信内容:Bring ID Card by 8:30", text(result, R.id.tv_sub_text));
        assertEquals("发送短信", text(result, R.id.btn_handle));
        result.findViewById(R.id.btn_handle).performClick();
        Intent sms = shadowOf(result).getNextStartedActivity();
        // The button's intent uses the lowercase smsto: scheme with the number as its data and the
        // message as the sms_body extra.
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("Bring ID Card by 8:30", sms.getStringExtra("sms_body"));
    }

    /** My QR card (mine, profile, my QR code) shows my name, the code and the tip. */
    @Test
    public void myCardShowsMyCode() {
        login("13800000001", "123456");
        // The path to the card runs Mine, then the account row, then the My QR row, with each
        // screen awaited before its click.
        home.findViewById(R.id.img_mine).performClick();
        waitForActivity(MineActivity.class).findViewById(R.id.accRLot).performClick();
        waitForActivity(MineManagerActivity.class).findViewById(R.id.myQRLayout).performClick();
        QRCodeCardAcitivity card = waitForActivity(QRCodeCardAcitivity.class);
        assertEquals("二维码名片", text(card, R.id.appTitle));
        assertEquals("张三", text(card, R.id.text1));
        assertEquals(VCardBiz.getContactBottomString(), text(card, R.id.qrTipTxt));
        // A BitmapDrawable in the image view shows that a code bitmap was actually generated and
        // set.
        assertTrue(((android.widget.ImageView) card.findViewById(R.id.qrImgV)).getDrawable() instanceof BitmapDrawable);
    }

    /**
     * The rules of handleQRResult: app links (ucux://, or a web address carrying one, whose text keeps its case) run
     * their command; web addresses (http, https, www., urlto:) open the browser; other codes go to the result screen
     * by their kind, their content in its case. Cards of every kind (VCardBiz) open their screen.
     */
    @Test
    public void codesGoWhereTheirKindSays() {
        login("13800000001", "123456");
        QRCodeManager.handleQRResult(home, "ucux://ADDFRIEND");
        waitForStart(AddFriendActivity.class);
        // An uppercase HTTP address that carries a ucux link after url= runs that link, not the
        // browser. Everything after url=, including &uid=1003, is read as the link, so the contact
        // screen receives UID 1003.
        QRCodeManager.handleQRResult(home, "HTTP://www.qrcode-host.example/r.html?url=ucux://VCARD?type=contact&uid=1003&title=Wang");
        assertEquals(1003, ((ContactDetailUtil.DetailScanBean) waitForStart(ContactDetailBaseActivity.class)
                .getSerializableExtra("EXTRA_DATA")).UID);
        assertEquals("www.ucux.example/news", browsed("www.ucux.example/news"));
        assertEquals("https://ucux.example/a?Ticket=QzX9Ab", browsed("https://ucux.example/a?Ticket=QzX9Ab"));
        // The urlto: prefix is removed, leaving the plain http address.
        assertEquals("http://ucux.example/b", browsed("urlto:http://ucux.example/b"));
        // Scheme prefixes are removed from the content: "tel:10086" gives type TEL with content
        // "10086".
        assertEquals("TEL 10086", result("tel:10086"));
        // A mail address keeps its mixed case in the content.
        assertEquals("MAIL Wang.Laoshi@School.example", result("mailto:Wang.Laoshi@School.example"));
        assertEquals("WIFI t:wpa;s:school;p:12345678;", result("wifi:t:wpa;s:school;p:12345678;"));
        assertEquals("Other Meet at Gate B, 3PM", result("Meet at Gate B, 3PM"));
        // "Telephone 10086" begins with "Tel" but has no "tel:" prefix, so it is classed as Other
        // with its full text.
        assertEquals("Other Telephone 10086", result("Telephone 10086"));

        // Each VCardBiz builder's address is fed back into handleQRResult, so a change to a card
        // format must still be recognised by the handler.
        User user = new User();
        user.setUID(1002);
        user.setName("李四");
        card(VCardBiz.getContactVCard(user).getUrl(), ContactDetailBaseActivity.class);
        Groups group = new Groups();
        group.setGID(2002);
        group.setName("一年级1班");
        group.setCardNo(200002);
        card(VCardBiz.getGroupVcard(group).getUrl(), OrganDetailActivity.class);
        PMSessionResult chat = new PMSessionResult();
        chat.setPMSID(7001);
        chat.setName("家长群");
        card(VCardBiz.getPMGroupVcard(chat).getUrl(), GroupNumberSettingDetail.class);
        Room room = new Room();
        room.setRoomID(502);
        room.setName("摄影爱好者");
        card(VCardBiz.getRoomVcard(room).getUrl(), RoomDetailActivity.class);
        MPAccount mp = new MPAccount();
        mp.setAccountID(5000002);
        mp.setName("实验小学");
        card(VCardBiz.getMPAccountVcard(mp).getUrl(), SubscriptionAttributeActivity.class);
    }

    /**
     * Only checks that the expected screen starts; no extras are read.
     */
    private void card(String code, Class<? extends Activity> screen) {
        QRCodeManager.handleQRResult(home, code);
        waitForStart(screen);
    }

    /**
     * Returns the home address of the InnerBrowserEntity that the browser was started with.
     */
    private String browsed(String code) {
        QRCodeManager.handleQRResult(home, code);
        return ((InnerBrowserEntity) waitForStart(InnerBrowser.class).getParcelableExtra("EXTRA_DATA")).getHomeUrl();
    }

    /**
     * Returns the QRResult's type and content joined by one space, e.g. "TEL 10086".
     */
    private String result(String code) {
        QRCodeManager.handleQRResult(home, code);
        QRResult r = (QRResult) waitForStart(QRResultHandlerActivity.class).getSerializableExtra("EXTRA_DATA");
        return r.qrType + " " + r.content;
    }

    /**
     * Gives null for a missing view instead of throwing, so an assertion reports a mismatch; a
     * view that is not a TextView throws ClassCastException.
     */
    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** The surface appears (the camera opens on it), then the camera gives a frame holding the text as a QR code. */
    public static void showFrame(QRCodeScannerActivity scanner, String text) {
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric never creates the surface itself, so every registered callback is sent
        // surfaceCreated by hand; this is what makes the scanner open its camera.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        // If the scanner has not opened scanner.camera in surfaceCreated, this line throws a
        // NullPointerException.
        Camera.Size size = scanner.camera.getParameters().getPreviewSize();
        // The frame is sized from the camera's own preview size, so the decoder reads it with the
        // same dimensions.
        shadowOf(scanner.camera).invokePreviewCallback(frame(text, size.width, size.height));
    }

    /** A camera frame (NV21: the brightness of each pixel, then grey colour) showing the text as a QR code. */
    static byte[] frame(String text, int width, int height) {
        try {
            // The code is square and fits the shorter side: a 640x480 preview gives a 480x480
            // matrix.
            int side = Math.min(width, height);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            // NV21 uses width*height bytes of brightness plus half as many again for colour, e.g.
            // 640*480*3/2 = 460800 bytes.
            byte[] yuv = new byte[width * height * 3 / 2];
            // The whole brightness plane starts white, so the area outside the code reads as blank
            // paper.
            Arrays.fill(yuv, 0, width * height, (byte) 0xff);
            // Setting the colour bytes to 128 leaves every pixel colourless grey.
            Arrays.fill(yuv, width * height, yuv.length, (byte) 128);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    // The row stride is the frame width, not the matrix width, so the code lands
                    // in the top-left corner with dark modules as 0 and light ones as 0xff.
                    yuv[y * width + x] = m.get(x, y) ? 0 : (byte) 0xff;
                }
            }
            return yuv;
        } catch (Exception e) {
            // An encoding failure becomes an AssertionError, so the test fails instead of carrying
            // on with a blank frame.
            throw new AssertionError(e);
        }
    }
}
