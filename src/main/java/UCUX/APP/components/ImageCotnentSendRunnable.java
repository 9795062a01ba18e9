/*
 * Uploads a list of images as picture attachments and reports the outcome to one listener. run()
 * walks the list, skips images that already have a remote thumbnail, compresses each local file
 * and starts an asynchronous upload. Each upload callback writes the returned URLs and size back
 * into its ImageContent. imageCurrentTaskIndex counts finished images, and checkImageTaskFinish
 * fires the success callback when it equals total, while any error fires the failure callback and
 * clears isRunning.
 */
package UCUX.APP.components;

import UCUX.APP.UXApp;
import UCUX.APP.managers.AttachmentManager;

import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.ENUM.AttachmentType;
import UXBL.DROID.ENUM.Scence;
import UXBL.DROID.MODEL.OTHER.AttachmentApi;
import UXBL.DROID.MODEL.OTHER.AttachmentProcessInfo;
import UXBL.DROID.MODEL.PB.APITResult;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.squareup.okhttp.Request;

import java.util.List;

import self.lucio.tools.BitmapUtil2;

public class ImageCotnentSendRunnable implements Runnable{
    List<ImageContent> imageContents;
    AttachmentProcessInfo aInfo;
    Scence scence;
    OnImageSendListener onImageSendListener;
    /**
     * Shared by the loop and the upload callbacks. Only successes and skips increase it, so one
     * failed upload keeps the success callback from ever firing.
     */
    int imageCurrentTaskIndex = 0;
    int total = 0;
    /**
     * Cleared by sendFailed, which stops the loop from starting further uploads; callbacks already
     * started still run.
     */
    boolean isRunning =false;
    public ImageCotnentSendRunnable(List<ImageContent> imageContents,Scence scence) {
        this.imageContents = imageContents;
        this.scence = scence;
    }

    private void initAttachProcessInfo() {
        // Created once and reused for every image in this run and in later runs; the path comes
        // from the scence name.
        if (aInfo == null) {
            aInfo = new AttachmentProcessInfo();
            aInfo.setResizeMode(1);
            aInfo.setCreateThumb(true);
            aInfo.setPath(scence.name());
            aInfo.setExtName(".jpg");
            aInfo.setJpegQuality(100);
            aInfo.setName("Picture");
            aInfo.setAttachType(AttachmentType.Picture);
        }
    }

    public void setOnImageSendListener(OnImageSendListener onImageSendListener) {
        this.onImageSendListener = onImageSendListener;
    }

    @Override
    public void run() {
        try {
            isRunning = true;
            if (imageContents != null && imageContents.size() > 0) {
                initAttachProcessInfo();
                total = imageContents.size();
                // For a single image the thumbnail gets a maximum width of 300 and resize mode 1;
                // with several images these settings keep their defaults.
                if (total == 1) {
                    aInfo.setsImgMaxWidth(300);
                    aInfo.setSImgResizeMode(1);
                }
                imageCurrentTaskIndex = 0;
                for(final ImageContent ic:imageContents) {
                    // already uploaded: no local file left, only the remote thumbnail
                    if (TextUtils.isEmpty(ic.getLocalPath()) && !TextUtils.isEmpty(ic.getThumbImg())) {
                        imageCurrentTaskIndex++;
                        checkImageTaskFinish();
                        continue;
                    }
                    if(!isRunning) return;
                    // The local file is decoded and compressed with the arguments 800, 800 and 80
                    // before it is uploaded.
                    Bitmap bitmap = BitmapUtil2.getCorrectedCompressImageStream(UXApp.instance(), ic.getLocalPath(), 800, 800, 80);
                    AttachmentManager.instance().uploadAttacementAsync(aInfo, "a.jpg", bitmap, new AttachmentManager.ResultCallback(){

                        @Override
                        public void onError(Request request, Exception e) {
                            sendFailed(e);
                        }

                        @Override
                        public void onResponse(APITResult<AttachmentApi> response) {
                            imageCurrentTaskIndex++;
                            // Clearing localPath and schemaPath marks the image as uploaded, so a
                            // later run skips it through the check above.
                            ic.setThumbImg(response.getData().getThumbUrl());
                            ic.setLUrl(response.getData().getUrl());
                            ic.setLocalPath("");
                            ic.setSchemaPath("");
                            ic.setWidth(response.getData().getSWidth());
                            ic.setHeight(response.getData().getSHeight());
                            checkImageTaskFinish();
                        }
                    });
                }
            } else {
                // A null or empty list completes at once: total and the counter are both 0 on a
                // fresh instance, so success is reported with the list as given.
                checkImageTaskFinish();
            }
        }catch (Exception e){
            sendFailed(e);
        }
    }

    private void checkImageTaskFinish() {
        if (imageCurrentTaskIndex == total) {
            isRunning = false;
            sendSuccess();
        }
    }

    private void sendFailed(Exception e) {
        isRunning = false;
        if(onImageSendListener!=null){
            onImageSendListener.onImageSendFailed(e,imageContents);
        }
    }

    private void sendSuccess() {
        isRunning = false;
        if(onImageSendListener!=null){
            onImageSendListener.onImageSendSuccess(imageContents);
        }
    }
    public interface  OnImageSendListener{
        void onImageSendSuccess(List<ImageContent> imageContents);
        void onImageSendFailed(Exception e,List<ImageContent> imageContents);
    }
}
