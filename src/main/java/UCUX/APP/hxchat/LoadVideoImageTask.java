/*
 * Loads a video message's thumbnail off the UI thread. It tries ImageCache first, then the file at
 * the thumbnail path, requesting that file from the URL when it is absent. onPostExecute shows and
 * caches the decoded bitmap and makes the view open the video file on tap.
 */
package UCUX.APP.hxchat;

import UCUX.APP.R;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;
import com.easemob.util.FileUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Shows the thumbnail of a chat video message (cached, else decoded from its file, fetched first
 * from the thumbnail URL when missing). A tap plays the video file in a viewer app.
 * Arguments: thumbnail path, thumbnail URL, image view, activity, message, adapter.
 */
public class LoadVideoImageTask extends AsyncTask<Object, Void, Bitmap> {
    private String thumbnailPath;
    private ImageView iv;
    private Activity activity;
    private EMMessage message;

    @Override
    protected Bitmap doInBackground(Object... args) {
        thumbnailPath = (String) args[0];
        String thumbnailUrl = (String) args[1];
        iv = (ImageView) args[2];
        activity = (Activity) args[3];
        message = (EMMessage) args[4];
        // Without a thumbnail path there is no cache key and no file to decode, so nothing is
        // shown.
        if (thumbnailPath == null) {
            return null;
        }
        Bitmap cached = ImageCache.getInstance().get(thumbnailPath);
        if (cached != null) {
            return cached;
        }
        if (!new File(thumbnailPath).exists() && thumbnailUrl != null) {
            EMChatManager.getInstance().downloadFile(thumbnailUrl, thumbnailPath, new HashMap<String, String>(),
                    new EMCallBack() {
                        public void onSuccess() {
                        }

                        public void onError(int code, String error) {
                        }

                        public void onProgress(int progress, String status) {
                        }
                    });
        }
        // Decodes with 160 by 160 as the target size; gives null when the file is still absent.
        return new File(thumbnailPath).exists()
                ? com.easemob.util.ImageUtils.decodeScaleImage(thumbnailPath, 160, 160) : null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null bitmap leaves the view's current picture in place; MessageAdapter sets
        // default_image before starting this load.
        if (bitmap != null) {
            ImageCache.getInstance().put(thumbnailPath, bitmap);
            iv.setImageBitmap(bitmap);
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video file is looked up at tap time, so a download that finished after
                // binding is found without rebinding the row.
                File video = new File(((VideoMessageBody) message.getBody()).getLocalUrl());
                if (video.exists()) {
                    FileUtils.openFile(video, activity);
                } else {
                    Toast.makeText(activity, R.string.Did_not_download, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
