/*
 * Covers the picture flows: picking from the device's images, viewing them full screen, and a new
 * profile photo from the camera or the album. DevicePhotos answers media store queries with a
 * fixed cursor, the viewer loads pictures from the backend's web address, and the camera and crop
 * are played by handing back results by hand. Robolectric starts no activity, so each test takes
 * the started intent from the shadow, builds or skips the next screen, and returns the result with
 * receiveResult. The helpers find the fragment's view in a screen and a button of an action sheet.
 */
package UCUX.APP.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.adapters.SendGridAdapter;
import UCUX.APP.circle.TopicSendActivity;
import UCUX.APP.entity.Image;
import UCUX.APP.entity.ScanEntity;
import UCUX.APP.entity.ScanItem;
import UCUX.APP.managers.QRCodeManager;
import UCUX.APP.utils.PBIntentUtl;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Picking photos, viewing them full screen, camera, album and crop, uploading. */
public class ImageTest extends AppTest {

    /** Posting to a circle, the user picks two photos of the device's camera folder; the post gets both. */
    @Test
    public void pickPhotosForPost() {
        // Rows are newest first by DATE_ADDED; the mp4 row shares a folder with two images.
        MatrixCursor photos = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME});
        photos.addRow(new Object[]{31, "/sdcard/DCIM/Camera/park.jpg", 300, "park.jpg"});
        photos.addRow(new Object[]{32, "/sdcard/Pictures/Screenshots/notice.png", 200, "notice.png"});
        photos.addRow(new Object[]{33, "/sdcard/DCIM/Camera/lake.jpg", 100, "lake.jpg"});
        photos.addRow(new Object[]{34, "/sdcard/DCIM/Camera/clip.mp4", 50, "clip.mp4"});
        DevicePhotos.rows = photos;
        // Registers DevicePhotos under the media store authority so the app's MediaStore queries
        // reach it.
        Robolectric.buildContentProvider(DevicePhotos.class).create(MediaStore.AUTHORITY);
        login("13800000001", "123456");
        QRCodeManager.handleQRResult(home, "ucux://SENDFBLOG?roomid=501");
        TopicSendActivity send = waitForActivity(TopicSendActivity.class);
        send.findViewById(R.id.albums_btn).performClick();
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        ImageSelectActivity select = run(ImageSelectActivity.class, pick);
        ListView folders = (ListView) content(select);
        // Folders show the last directory name and the image count: Camera holds park, lake and
        // clip.mp4, but only the two images count, giving Camera(2) and Screenshots(1). The titles
        // are sorted because folder order is not checked.
        assertEquals(Arrays.asList("Camera(2)", "Screenshots(1)"), sorted(titles(folders)));
        // The position is looked up, not assumed, since folder order is free.
        int camera = titles(folders).indexOf("Camera(2)");
        folders.performItemClick(folders.getAdapter().getView(camera, null, folders), camera, camera);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Camera", ((TextView) select.findViewById(R.id.appTitle)).getText().toString());
        // After the folder tap the content frame holds that folder's grid.
        GridView grid = (GridView) content(select);
        // Cells 0 and 1 are park and lake, the Camera images in cursor order; the OK button then
        // shows 2 picked of 9.
        tapCell(grid, 0);
        tapCell(grid, 1);
        assertEquals("确定\n2/9", ((Button) select.findViewById(R.id.okBtn)).getText().toString());
        select.findViewById(R.id.okBtn).performClick();
        // park keeps its file path, and lake's schema path is the external images URI with its
        // _ID, 33.
        ArrayList<Image> picked = shadowOf(select).getResultIntent().getParcelableArrayListExtra("EXTRA_DATA");
        assertEquals("/sdcard/DCIM/Camera/park.jpg", picked.get(0).getLocalPath());
        assertEquals("content://media/external/images/media/33", picked.get(1).getSchemaPath());
        // The post screen's grid adapter then holds the picked pictures in order, so index 1 is
        // lake.
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        List<Image> post = ((SendGridAdapter) ((GridView) send.findViewById(R.id.img_grid)).getAdapter()).getImageDatas();
        assertEquals("/sdcard/DCIM/Camera/lake.jpg", post.get(1).getLocalPath());
    }

    /** Two pictures full screen; the pages count, a picture is removed, the one shown is saved. */
    @Test
    public void viewDeleteAndSavePictures() {
        login("13800000001", "123456");
        String logo = backend.url() + "/web/logo.png";
        ScanEntity entity = new ScanEntity();
        entity.setCanDel(true);
        entity.setActions(Arrays.asList(ImageScanActivity.IMAGE_SCAN_SAVE));
        // Both items use the same address, the second with ?2 appended so they differ.
        entity.setItems(new ArrayList<>(Arrays.asList(new ScanItem(R.drawable.placeholder_img, logo, 0),
                new ScanItem(R.drawable.placeholder_img, logo + "?2", 0))));
        PBIntentUtl.runImageScan(home, entity);
        final ImageScanActivity scan = waitForActivity(ImageScanActivity.class);
        assertEquals("1/2", indicator(scan));
        ((ViewPager) scan.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("2/2", indicator(scan));
        scan.findViewById(R.id.del_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Lets 200 ms of main-looper time pass so delayed work after the delete runs before the
        // indicator is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("1/1", indicator(scan));
        // The page must hold a 16-pixel-wide bitmap, the logo loaded from the backend rather than
        // the placeholder.
        waitFor("the picture", new Callable<Boolean>() {
            public Boolean call() {
                View page = ((ViewGroup) scan.findViewById(R.id.view_pager)).getChildAt(0);
                Object d = ((android.widget.ImageView) page.findViewById(R.id.pv_content)).getDrawable();
                return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 16;
            }
        });
        // The more button opens an action sheet; the save entry's title is IMAGE_SCAN_SAVE.
        scan.findViewById(R.id.more_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapSheet(ImageScanActivity.IMAGE_SCAN_SAVE);
        String toast = toastText();
        assertTrue(toast, toast.startsWith("图片已保存在") && toast.endsWith(".jpg路径下"));
        // The path is cut between the toast's fixed prefix and suffix, and the saved file must not
        // be empty.
        assertTrue(new File(toast.substring("图片已保存在".length(), toast.length() - "路径下".length())).length() > 0);
    }

    /**
     * The profile photo from the camera (the camera writes its file, the crop gives the picture back), uploaded
     * to the server, which keeps it at the address now in the profile; the album goes to the crop the same way.
     */
    @Test
    public void newProfilePhotoFromCameraIsUploaded() throws Exception {
        login("13800000001", "123456");
        home.findViewById(R.id.img_mine).performClick();
        waitForActivity(MineActivity.class).findViewById(R.id.accRLot).performClick();
        final MineManagerActivity manager = waitForActivity(MineManagerActivity.class);
        manager.findViewById(R.id.myIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 拍照 is the camera entry of the sheet.
        tapSheet("拍照");
        Intent camera = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app names the output file in EXTRA_OUTPUT; the test writes a 120 by 120 JPEG there
        // as the camera would.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(120, 120, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        // The camera returns RESULT_OK with no data, and the app must then start the crop on the
        // same URI.
        shadowOf(manager).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(out, crop.getData());
        assertEquals(90, crop.getIntExtra("outputX", 0));
        // The crop returns a 90 by 90 bitmap in extra data, the picture that gets uploaded.
        shadowOf(manager).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888)));
        waitFor("the upload", new Callable<Boolean>() {
            public Boolean call() {
                return "头像修改成功。".equals(toastText());
            }
        });
        String pic = backend.store().user(1001).getString("Pic");
        // The user's Pic points at the backend's stored attachment; downloading it gives a
        // 90-pixel-wide image, so the cropped bitmap is what went up.
        assertTrue(pic, pic.startsWith(backend.url() + "/Common/GetAttachment?id="));
        try (InputStream in = new URL(pic).openStream()) {
            assertEquals(90, javax.imageio.ImageIO.read(in).getWidth());
        }

        manager.findViewById(R.id.myIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Second pass through the sheet: 相册 starts ACTION_PICK, and the picked URI must go to the
        // crop unchanged; no crop result is returned, so nothing is uploaded here.
        tapSheet("相册");
        Intent album = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/31");
        shadowOf(manager).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        crop = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
    }

    /** The device's media store (Robolectric has none): its pictures are the rows given. */
    public static class DevicePhotos extends ContentProvider {
        /**
         * Set by the test before the provider is created; query returns this one cursor for every
         * URI, projection and selection.
         */
        static MatrixCursor rows;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Rewinds to before the first row so every reader of the shared cursor starts at the
            // top.
            rows.moveToPosition(-1);
            return rows;
        }

        public String getType(Uri uri) {
            return "image/*";
        }

        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not served: insert gives null, delete and update report zero rows.
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The view a screen shows in its content frame (a fragment's list or grid, in the frame the fragment manager adds). */
    private static View content(Activity a) {
        // contentLot's first child is the fragment container and its first child the list or grid;
        // another layout would break the casts.
        return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.contentLot)).getChildAt(0)).getChildAt(0);
    }

    private static List<String> titles(ListView list) {
        // Reads tv_name of each freshly built row in adapter order.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    private static List<String> sorted(List<String> l) {
        // Sorts a copy, so the caller's list keeps adapter order for indexOf.
        List<String> s = new ArrayList<>(l);
        java.util.Collections.sort(s);
        return s;
    }

    private static void tapCell(GridView grid, int i) {
        // Passes the cell's position as both position and id.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    private static String indicator(Activity a) {
        return ((TextView) a.findViewById(R.id.indic_text)).getText().toString();
    }

    /** Taps the button of that title on the action sheet shown last. */
    static void tapSheet(String title) {
        // Searches the latest dialog's whole view tree; anything but exactly one matching Button
        // fails with the title as message.
        Dialog sheet = ShadowDialog.getLatestDialog();
        List<View> found = new ArrayList<>();
        find(sheet.getWindow().getDecorView(), title, found);
        assertEquals(title, 1, found.size());
        found.get(0).performClick();
    }

    private static void find(View v, String text, List<View> out) {
        // Depth-first walk; only Buttons count, so a TextView with the same text is ignored.
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }
}
