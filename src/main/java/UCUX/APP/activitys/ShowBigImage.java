/*
 * Picks a source in onCreate: an existing local file first, else a download through EMChatManager
 * to the path ImageUtils gives for the remote path, else the default picture. A local file is
 * shown from ImageCache when the cache has it; otherwise LoadLocalBigImgTask loads it with the
 * screen size. A finished download goes through the same local display path on the UI thread.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.hxchat.HXPhotoView;
import UCUX.APP.hxchat.ImageCache;
import UCUX.APP.hxchat.ImageUtils;
import UCUX.APP.hxchat.LoadLocalBigImgTask;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A chat picture at full size, zoomable; a tap closes it. Extras: "uri" (the local file), or
 * "remotepath" and "secret" of a picture that is fetched into the chat image folder first.
 */
public class ShowBigImage extends BaseActivity {
    private HXPhotoView image;
    private ProgressBar loadLocalPb;
    /** The decoded picture on show (handed over by LoadLocalBigImgTask). */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);
        image = (HXPhotoView) findViewById(R.id.image);
        loadLocalPb = (ProgressBar) findViewById(R.id.pb_load_local);
        image.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
        Uri uri = getIntent().getParcelableExtra("uri");
        String remotePath = getIntent().getStringExtra("remotepath");
        // The uri is used only when its file still exists; a stale uri with a remote path falls
        // through to the download.
        if (uri != null && new File(uri.getPath()).exists()) {
            showLocal(uri.getPath());
        } else if (remotePath != null) {
            download(remotePath, getIntent().getStringExtra("secret"));
        } else {
            image.setImageResource(R.drawable.default_image);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private void showLocal(String path) {
        // The cache is looked up by file path, so a picture already held for this path shows
        // without running the task.
        Bitmap cached = ImageCache.getInstance().get(path);
        if (cached != null) {
            image.setImageBitmap(cached);
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Hands the task the path, the view, the progress bar and the screen's width and
            // height in pixels.
            new LoadLocalBigImgTask(this, path, image, loadLocalPb, metrics.widthPixels, metrics.heightPixels).execute();
        }
    }

    private void download(String remotePath, String secret) {
        final String localPath = ImageUtils.getImagePath(remotePath);
        Map<String, String> headers = new HashMap<String, String>();
        if (secret != null) {
            // Added only when the intent carried a secret; otherwise the header map goes out
            // empty.
            headers.put("share-secret", secret);
        }
        loadLocalPb.setVisibility(View.VISIBLE);
        // Both result callbacks post their view changes through runOnUiThread rather than touching
        // views directly.
        EMChatManager.getInstance().downloadFile(remotePath, localPath, headers, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        loadLocalPb.setVisibility(View.GONE);
                        // Reuses the local display path, so the new file also goes through the
                        // cache check.
                        showLocal(localPath);
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Removes whatever was written to the local path, so a later open does not
                        // find a partial file there.
                        new File(localPath).delete();
                        loadLocalPb.setVisibility(View.GONE);
                        image.setImageResource(R.drawable.default_image);
                        Toast.makeText(ShowBigImage.this, R.string.Download_the_pictures_new, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
