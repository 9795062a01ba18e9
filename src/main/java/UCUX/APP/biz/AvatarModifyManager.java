/*
 * Lets the user pick a new avatar by camera capture or album choice, has it cropped, and hands the
 * cropped bitmap to a listener. showDialog opens an action sheet, and its button callback starts
 * the camera or album intent. The host activity must forward its results to onActivityResult,
 * which turns a capture or album result into a crop request and then delivers the crop's bitmap.
 * imgUri and cameraFile carry state between these calls, so the same instance has to receive all
 * of them.
 */
package UCUX.APP.biz;

import UCUX.APP.R;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.UTILS.Util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentManager;

import java.io.File;
import java.io.IOException;

import self.lucio.component.ui.widgets.ActionSheet;

public class AvatarModifyManager implements ActionSheet.ActionSheetListener {
    public interface OnAvatarBitmapListener{
        void onAvatarBack(Bitmap bm);
    }

    /**
     * Request codes that onActivityResult matches by equality only, so they must differ from any
     * other request codes the host activity uses.
     */
    public static int REQUEST_CAPTURE = 0xC001, REQUEST_ALBUMS = 0xC002, REQUEST_CROP = 0xC003;

    Activity activity;
    FragmentManager fm;
    /**
     * For a capture, this is the pre-created camera file's Uri. For an album pick, it is a file
     * Uri built from the picked Uri's path. Both cases pass it to the crop step.
     */
    Uri imgUri;
    File cameraFile = null;     // 生成相机拍照结果使用的文件全路径和文件名
    OnAvatarBitmapListener listener;


    public AvatarModifyManager(Activity activity, FragmentManager fm, OnAvatarBitmapListener listener){
        this.activity = activity;
        this.fm = fm;
        this.listener = listener;
    }

    public void showDialog() {
        // The theme is set on the activity itself, so it stays in effect for the activity after
        // the sheet closes.
        activity.setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(activity, fm)
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "相册")
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean status) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 is the first of the two other buttons and starts the camera; any other index
        // starts album selection. The camera file and its parent directories are created up front,
        // so the capture intent gets a Uri to an existing file.
        try{
            if (index == 0){
                String path = Util.getTempImagePath(activity);
                cameraFile = new File(path);
                if (!cameraFile.getParentFile().exists())
                    cameraFile.getParentFile().mkdirs();
                if(!cameraFile.exists())
                    cameraFile.createNewFile();
                imgUri = Uri.fromFile(cameraFile);
                PBIntentUtl.runTakePhoto(activity, imgUri, REQUEST_CAPTURE);
            }else{
                PBIntentUtl.runSelectAlbums(activity, REQUEST_ALBUMS);
            }
        }catch(IOException e){
            // If creating the file throws, any partly made file is removed and the error is shown;
            // no intent is started in that case.
            if (cameraFile != null && cameraFile.exists()) {
                cameraFile.delete();
            }
            AppUtil.showExceptionMsg(activity, e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == REQUEST_CAPTURE) {
            // Runs only for a successful capture, so a cancelled capture does not open the crop on
            // the file that was pre-created for the camera.
            if (resultCode == Activity.RESULT_OK) {
                PBIntentUtl.runCrop(activity, REQUEST_CROP, imgUri, 1, 1, 90, 90);
            }
        } else if (requestCode == REQUEST_ALBUMS && data != null && data.getData() != null) {
            Uri uri = data.getData();

            // The crop call gets the picked Uri as its source and this file Uri as its second Uri
            // argument.
            imgUri = Uri.fromFile(new File(uri.getPath()));          // 原始文件路径
            PBIntentUtl.runCrop(activity, REQUEST_CROP, uri, imgUri, 1, 1, 90, 90);
        }else if (requestCode == REQUEST_CROP) {
            if(data != null && data.getExtras() != null){
                // The cropped image is read from the "data" extra; getParcelable returns null when
                // that key is absent, so the listener may receive null. The temp camera file is
                // removed before delivery, whichever source the crop came from.
                Bitmap bm = data.getExtras().getParcelable("data");
                if(cameraFile != null && cameraFile.exists()){
                    cameraFile.delete();
                }
                listener.onAvatarBack(bm);
            }
        }
    }
}
