/*
 * Turns DownloadManager broadcasts into Messages on a Handler supplied by the caller. A completed
 * download is sent with its id as the message object. A notification click is sent with the
 * clicked ids in a Bundle. Any other action is ignored.
 */
package UCUX.APP.services;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class DownReceiver extends BroadcastReceiver {
    /**
     * what values the Handler uses to tell the two broadcast kinds apart.
     */
    public static final int DownloadCompleteWhat = 0;
    public static final int DownloadClickWhat = 1;
    Handler handler;

    public DownReceiver(Handler _handler) {
        this.handler = _handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // Falls back to 0 when the broadcast carries no id.
            long taskId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            // The id is boxed into a Long and placed in msg.obj, so the handler must read it from
            // there.
            Message msg = Message.obtain(null, DownloadCompleteWhat, taskId);
            handler.sendMessage(msg);
        } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            long ids[] = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            Bundle bundle=new Bundle();
            // The clicked ids are stored under the EXTRA_DOWNLOAD_ID key, not the click-ids key,
            // so the handler must read that key from getData().
            bundle.putLongArray(DownloadManager.EXTRA_DOWNLOAD_ID, ids);
            Message msg = Message.obtain(null, DownloadClickWhat);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }
}
