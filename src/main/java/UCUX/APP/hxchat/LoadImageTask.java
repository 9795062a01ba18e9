/*
 * Produces a bitmap for a chat image message off the UI thread, then on the UI thread puts it in
 * the ImageView and wires the tap. The seven arguments are unpacked into fields in doInBackground
 * and read again in onPostExecute and the click listener; AsyncTask makes those writes visible
 * across the two threads. Bitmaps are cached in ImageCache under the thumbnail path.
 */
package UCUX.APP.hxchat;

import UCUX.APP.R;
import UCUX.APP.activitys.ShowBigImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the picture of a chat image message: from the cache, else decoded from the thumbnail or
 * the full-size file, else the thumbnail is fetched first from the remote URL. A tap opens the
 * full-size screen (the local file, or the remote picture to fetch) and acknowledges a received
 * single-chat picture as read.
 * Arguments: thumbnail path, full-size path, remote URL, chat type, image view, activity, message.
 */
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
    private String thumbnailPath;
    private String localFullSizePath;
    private String remotePath;
    private EMMessage.ChatType chatType;
    private ImageView iv;
    private Activity activity;
    private EMMessage message;

    @Override
    protected Bitmap doInBackground(Object... args) {
        thumbnailPath = (String) args[0];
        localFullSizePath = (String) args[1];
        remotePath = (String) args[2];
        chatType = (EMMessage.ChatType) args[3];
        iv = (ImageView) args[4];
        activity = (Activity) args[5];
        message = (EMMessage) args[6];
        // A null thumbnail path simply misses the cache, since ImageCache.get returns null for it.
        Bitmap cached = ImageCache.getInstance().get(thumbnailPath);
        if (cached != null) {
            return cached;
        }
        // A fetch starts only when neither local file is present and both the source URL and the
        // target thumbnail path are known.
        if (!exists(thumbnailPath) && !exists(localFullSizePath) && remotePath != null && thumbnailPath != null) {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("share-secret", ((ImageMessageBody) message.getBody()).getSecret());
            EMChatManager.getInstance().downloadFile(remotePath, thumbnailPath, headers, new EMCallBack() {
                public void onSuccess() {
                }

                public void onError(int code, String error) {
                }

                public void onProgress(int progress, String status) {
                }
            });
        }
        // The thumbnail takes priority over the full-size file. For example, with no thumbnail but
        // an existing full-size file, the full-size file is decoded; with neither, the result is
        // null and the default picture is shown.
        String path = exists(thumbnailPath) ? thumbnailPath : exists(localFullSizePath) ? localFullSizePath : null;
        return path == null ? null : CommonUtils.getBitmap(activity, path);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            // Cached under the thumbnail path, the same key doInBackground looks up; ImageCache
            // ignores a null path.
            ImageCache.getInstance().put(thumbnailPath, bitmap);
            iv.setImageBitmap(bitmap);
        } else {
            iv.setImageResource(R.drawable.default_image);
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShowBigImage.class);
                if (exists(localFullSizePath)) {
                    intent.putExtra("uri", Uri.fromFile(new File(localFullSizePath)));
                } else {
                    intent.putExtra("secret", ((ImageMessageBody) message.getBody()).getSecret());
                    intent.putExtra("remotepath", remotePath);
                }
                // isAcked is set only after ackMessageRead returns, so a failed acknowledgement is
                // retried on the next tap; the viewer opens either way.
                if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
                        && chatType == EMMessage.ChatType.Chat) {
                    try {
                        EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                        message.isAcked = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Null and empty paths count as missing, which also keeps new File(null) from throwing.
     */
    private static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }
}
