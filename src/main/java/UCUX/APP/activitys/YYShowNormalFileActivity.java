/*
 * Downloads the remote file of a chat file message to the message's local path and shows the
 * file's name, size and progress while it arrives. When the download succeeds the file is opened
 * and the screen closes. When it fails the partly written file is removed, a short failure toast
 * is shown and the screen closes. The download callbacks hand all view work to the UI thread.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.util.FileUtils;
import com.easemob.util.TextFormater;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A received chat file that is not on the device yet: it is fetched to the message's local path
 * with a progress bar, then opened in a viewer app. The file body comes as the Serializable extra
 * "msgbody".
 */
public class YYShowNormalFileActivity extends BaseActivity {
    private ProgressBar progressBar;
    /**
     * Set once in onCreate and read by the download callbacks, which all refer to the same path.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hx_view__show_file);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        FileMessageBody body = (FileMessageBody) getIntent().getSerializableExtra("msgbody");
        // The download writes to this local path, and opening or deleting later uses the same
        // File.
        file = new File(body.getLocalUrl());
        ((TextView) findViewById(R.id.tv_file_name)).setText(body.getFileName());
        // Only NormalFileMessageBody carries a size here; for other bodies the size view keeps its
        // layout text.
        if (body instanceof NormalFileMessageBody) {
            ((TextView) findViewById(R.id.tv_file_size))
                    .setText(TextFormater.getDataSize(((NormalFileMessageBody) body).getFileSize()));
        }
        // The body's secret is sent with the request as the "share-secret" header.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("share-secret", body.getSecret());
        EMChatManager.getInstance().downloadFile(body.getRemoteUrl(), file.getAbsolutePath(), headers, new EMCallBack() {
            @Override
            public void onSuccess() {
                // runOnUiThread makes the open and finish run on the UI thread, whatever thread
                // the callback comes on.
                runOnUiThread(new Runnable() {
                    public void run() {
                        FileUtils.openFile(file, YYShowNormalFileActivity.this);
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Removes whatever was written before the failure, so no partial file
                        // stays at the local path.
                        file.delete();
                        Toast.makeText(YYShowNormalFileActivity.this, R.string.Failed_to_download_file,
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(final int progress, String status) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The progress value from the callback goes to the bar unchanged, so it is
                        // read against the bar's maximum from the layout.
                        progressBar.setProgress(progress);
                    }
                });
            }
        });
    }
}
