/*
 * Wraps a DownloadManager to read one download's row by its id: getBytesAndStatus queries the
 * bytes-so-far, total-size and status columns, and getStatusById keeps only the status.
 */
package self.lucio.component.utils;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads a download's progress and status from the system DownloadManager.
 */
public class DownloadManagerPro {
    /** The downloads provider's uri, to observe progress changes. */
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    private final DownloadManager downloadManager;

    public DownloadManagerPro(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /** {bytes downloaded, total bytes, status}; {-1, -1, 0} when the download is unknown. */
    public int[] getBytesAndStatus(long downloadId) {
        // These defaults stay when the query finds no row, for example for a download that was
        // removed.
        int[] result = new int[]{-1, -1, 0};
        Cursor c = null;
        try {
            c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (c != null && c.moveToFirst()) {
                // getColumnIndexOrThrow throws if a column is absent, and the finally block still
                // closes the cursor.
                result[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                result[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                result[2] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null)
                c.close();
        }
        return result;
    }

    /** The download's DownloadManager.STATUS_*, or 0 when it is unknown. */
    public int getStatusById(long downloadId) {
        // 0 matches no STATUS_* constant (1, 2, 4, 8, 16), so callers can tell an unknown id apart
        // from a real status.
        return getBytesAndStatus(downloadId)[2];
    }
}
