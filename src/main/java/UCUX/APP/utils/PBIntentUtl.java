/*
 * Static helpers that build Intents and start screens: the app's own activities, the system
 * camera, gallery and crop screens, and the share dialog. Variants that take a request code use
 * startActivityForResult, so the result comes back to the caller's onActivityResult with that
 * code. Arguments travel as extras under fixed keys ("EXTRA_DATA", "EXTRA_TYPE" and others), which
 * the receiving screens must read by the same keys. The one exception is forwarding to the session
 * list, which hands content over through a static field instead of the Intent.
 */
package UCUX.APP.utils;

import UCUX.APP.activitys.ImageScanActivity;
import UCUX.APP.activitys.ImageSelectActivity;
import UCUX.APP.activitys.NumberCodeActivity;
import UCUX.APP.activitys.QRCodeCardAcitivity;
import UCUX.APP.browser.InnerBrowser;
import UCUX.APP.components.ChoiceRelationShipAcitivity;
import UCUX.APP.contact.SelectContactActivity;
import UCUX.APP.entity.ContactScene;
import UCUX.APP.entity.Image;
import UCUX.APP.entity.InnerBrowserEntity;
import UCUX.APP.entity.ScanEntity;
import UCUX.APP.hxchat.MyPMSessionListActivity;
import UCUX.APP.views.alerts.ShareDialog;
import UCUX.APP.zxing.QRCodeScannerActivity;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.VCardContent;
import UXBL.DROID.CONTENT.WebPageContent;
import UXBL.DROID.ENUM.ContentType;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class PBIntentUtl {

    /**
     * Title goes under EXTRA_TITLE and containLetter under EXTRA_BOOLEAN; the picked code comes
     * back to the caller under requestCode.
     */
    public static void getNumberCodeActivity(Activity activity, int requestCode, String title, boolean containLetter){
        Intent it = new Intent(activity, NumberCodeActivity.class);
        it.putExtra("EXTRA_TITLE", title);
        it.putExtra("EXTRA_BOOLEAN", containLetter);
        activity.startActivityForResult(it, requestCode);
    }

    public static void getVoteContent(Activity activity, int requestCode) {
    }


    public static void getQuestionQuerry(Activity activity, int requestCode) {
    }


    /**
     * No extras are sent, so the relationship screen starts with no preset choice.
     */
    public static void runChoiceRelationshipActy(Activity activity, int requestCode) {
        Intent it = new Intent(activity, ChoiceRelationShipAcitivity.class);
        activity.startActivityForResult(it, requestCode);
    }


    /**
     * 关于照片和拍照的跳转
     */

    public static void runTakePhoto(Activity activity, Uri uri, int requestCode) {
        // With EXTRA_OUTPUT set, the camera app writes the photo to uri, so the caller reads the
        // image from that uri once the result arrives.
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * 打开相册
     */
    public static void runSelectAlbums(Activity activity, int requestCode) {
        // ACTION_PICK over the external images collection; the chosen image's content Uri comes
        // back as the result Intent's data.
        Intent it = new Intent(Intent.ACTION_PICK);
        it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * 裁切图片
     */
    public static void runCrop(Activity activity, int requestCode, Uri fromUri, Uri toUri, int rateX, int rateY, int areaX, int areaY) {
        // Implicit Intent by action string; if no installed app handles it, startActivityForResult
        // throws ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fromUri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", true);

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", rateX);
        // Ratio and output size are independent, e.g. rateX 1, rateY 1 gives a square crop box,
        // and areaX 200, areaY 200 asks for a 200x200 result.
        intent.putExtra("aspectY", rateY);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", areaX);
        intent.putExtra("outputY", areaY);
        intent.putExtra("scale", true);
        // return-data true asks for the cropped bitmap inside the result Intent's extras rather
        // than as a written file.
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same crop extras as the overload above, without a target uri.
     */
    public static void runCrop(Activity activity, int requestCode, Uri fromUri, int rateX, int rateY, int areaX, int areaY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fromUri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", true);

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", rateX);
        intent.putExtra("aspectY", rateY);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", areaX);
        intent.putExtra("outputY", areaY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes a null list, so no images are preselected.
     */
    public static void runSelectMultImg(Activity activity, int requestCode, int selectCnt) {
        runSelectMultImg(activity, requestCode, selectCnt, null);
    }

    public static void runSelectMultImg(Activity activity, int requestCode, int selectCnt, ArrayList<Image> seletedList) {
        Intent it = new Intent(activity, ImageSelectActivity.class);
        it.putExtra("EXTRA_INTEGER", selectCnt);
        // The list is attached only when it has items, so a null list and an empty list both reach
        // ImageSelectActivity as a missing EXTRA_DATA.
        if (null != seletedList && seletedList.size() > 0)
            it.putParcelableArrayListExtra("EXTRA_DATA", seletedList);
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * 打开好友选择联系人
     */
    public static void runSelectContact(Activity activity, ContactScene scene, int requestCode) {
        // The scene goes under EXTRA_DATA; the chosen contacts come back under requestCode.
        Intent intent = new Intent(activity, SelectContactActivity.class);
        intent.putExtra("EXTRA_DATA", scene);
        activity.startActivityForResult(intent, requestCode);
        AppUtil.startActivityAnim(activity);
    }


    /**
     * Plain start with no result; the scan entity is sent under EXTRA_DATA.
     */
    public static void runImageScan(Context context, ScanEntity entity) {
        Intent it = new Intent(context, ImageScanActivity.class);
        it.putExtra("EXTRA_DATA", entity);
        context.startActivity(it);
    }

    /**
     * Wraps the url in an entity and delegates to the private overload.
     */
    public static void runInnerBrowser(Context context, String url) {
        InnerBrowserEntity entity = new InnerBrowserEntity(url);
        runInnerBrowser(context, entity);
    }

    /**
     * Builds the Intent inline because the shared private helper only calls startActivity and
     * cannot return a result.
     */
    public static void runInnerBrowser(Activity context, String url, int requsetCode) {
        InnerBrowserEntity entity = new InnerBrowserEntity(url);
        Intent it = new Intent(context, InnerBrowser.class);
        it.putExtra("EXTRA_DATA", entity);
        context.startActivityForResult(it,requsetCode);
    }


    public static void runInnerBrowser(Context context, WebPageContent content) {
        InnerBrowserEntity entity = new InnerBrowserEntity(content);
        runInnerBrowser(context, entity);
    }

    /**
     * Shared by the url and WebPageContent overloads; the entity always travels under EXTRA_DATA.
     */
    private static void runInnerBrowser(Context context, InnerBrowserEntity entity) {
        Intent it = new Intent(context, InnerBrowser.class);
        it.putExtra("EXTRA_DATA", entity);
        context.startActivity(it);
    }


    /**
     * For Webpage and VCard content, targetUrl is taken from the content's own url; every other
     * content type leaves targetUrl unset in the config.
     */
    public static void shareContent(Context context, BaseContent baseContent, ShareDialog.ShareType shareType) {
        ShareDialog.ShareConfig config = new ShareDialog.ShareConfig(shareType);
        config.baseContent = baseContent;
        if (baseContent.getType() == ContentType.Webpage) {
            // The cast holds because getType was just checked as Webpage.
            String url = ((WebPageContent) baseContent).getUrl();
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            config.targetUrl = url;
        } else if (baseContent.getType() == ContentType.VCard) {
            String url = ((VCardContent) baseContent).getUrl();
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            config.targetUrl = url;
        }

        ShareDialog shareDialog = new ShareDialog(context, config);
        shareDialog.show();
    }

    /**
     * The caller's targetUrl is used as given, with no type check and no scheme added.
     */
    public static void shareContent(Context context, BaseContent baseContent, ShareDialog.ShareType shareType, String targetUrl) {
        ShareDialog.ShareConfig config = new ShareDialog.ShareConfig(shareType);
        config.baseContent = baseContent;
        config.targetUrl = targetUrl;

        ShareDialog shareDialog = new ShareDialog(context, config);
        shareDialog.show();
    }


    public static void runQRCodeCardActy(Context context, VCardContent content, String parentID) {
        // The card goes under EXTRA_DATA and parentID under EXTRA_STRING.
        Intent it = new Intent(context, QRCodeCardAcitivity.class);
        it.putExtra("EXTRA_DATA", content);
        it.putExtra("EXTRA_STRING", parentID);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }


    public static void runQRCodeScanActy(Activity activity, int requestCode) {
        Intent it = new Intent(activity, QRCodeScannerActivity.class);
        // EXTRA_TYPE 2 marks the launch that returns a result; the plain launch below sends 1.
        it.putExtra("EXTRA_TYPE", 2);
        activity.startActivityForResult(it, requestCode);
    }

    public static void runQRCodeScanActy(Context activity) {
        Intent it = new Intent(activity, QRCodeScannerActivity.class);
        it.putExtra("EXTRA_TYPE", 1);
        activity.startActivity(it);
    }


    /**
     * Sends no EXTRA_TYPE, and the result goes to the fragment's own onActivityResult rather than
     * its activity's.
     */
    public static void runQRCodeScanActy(Fragment fragment, int requestCode) {
        Intent it = new Intent(fragment.getActivity(), QRCodeScannerActivity.class);
        fragment.startActivityForResult(it, requestCode);
    }

    public static void runForwordToPM(Context context, BaseContent content) {
        Intent it = new Intent(context, MyPMSessionListActivity.class);
        it.putExtra("EXTRA_TYPE", 1);
        // Set before startActivity so the field is already filled when the session list starts;
        // passing it this way means the content needs no Parcelable form.
        MyPMSessionListActivity.baseContent = content;
        context.startActivity(it);
    }


}
