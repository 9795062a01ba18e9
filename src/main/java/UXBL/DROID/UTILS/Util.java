/*
 * Builds file-system paths for the app's cache, audio and image files, choosing external storage
 * when it is mounted and the app's own cache directory otherwise. Each directory path is worked
 * out on its first request, kept in a static field and returned unchanged afterwards, so a later
 * change in storage state does not move it. The per-file helpers only append a separator and a
 * name to these directories; nothing here creates the folders.
 */
package UXBL.DROID.UTILS;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.Date;

import self.lucio.tools.DateFormater;

public class Util {

    /**
     * Filled by the matching get...Dir method on its first call and reused from then on.
     */
    private static String cachePath = "";
    private static String imagePath = "";
    private static String audioPath = "";

    /** The external cache directory's path, or the internal cache's when there is no external one. */
    public static String getCacheDirPath(final Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    public static String getAudioDir(final Context context) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so the path is
        // computed only while unset.
        if (TextUtils.isEmpty(audioPath)) {
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());
            if (sdCardExist) {
                audioPath = Environment.getExternalStorageDirectory()
                        + File.separator + AppConst.DIR_ROOT + File.separator
                        + AppConst.DIR_AUDIO;
            } else {
                // Fallback uses the app cache directory as is, without the Audio subfolder;
                // getExternalCacheDir can return null, in which case the internal cache directory is used.
                audioPath = getCacheDirPath(context);
            }
        }

        return audioPath;
    }

    public static String getAudioPath(final Context context,
            final String fileName) {
        String tmpPath = getAudioDir(context);
        tmpPath += File.separator;
        // A null fileName is appended as the text "null" by string concatenation.
        tmpPath += fileName;
        return tmpPath;
    }

    public static String getCacheDir(final Context context) {
        if (TextUtils.isEmpty(cachePath)) {
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());
            if (sdCardExist) {
                cachePath = Environment.getExternalStorageDirectory()
                        + File.separator + AppConst.DIR_ROOT + File.separator
                        + AppConst.DIR_CACHE;
            } else {
                cachePath = getCacheDirPath(context);
            }
        }
        return cachePath;
    }

    public static String getImageDir(final Context context) {
        if (TextUtils.isEmpty(imagePath)) {
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());
            StringBuilder strBuilder = new StringBuilder();
            if (sdCardExist) {
                strBuilder.append(Environment.getExternalStorageDirectory());
            } else {
                // Unlike audio and cache, this fallback still appends UCUX/Image. With external
                // storage the result is <external>/UCUX/Image; without it, <cache dir>/UCUX/Image.
                strBuilder.append(getCacheDirPath(context));
            }

            strBuilder.append(File.separator);
            strBuilder.append(AppConst.DIR_ROOT);

            strBuilder.append(File.separator);
            strBuilder.append(AppConst.DIR_IMAGE);

            imagePath = strBuilder.toString();
        }
        return imagePath;
    }

    public static String getImagePath(final Context context,
            final String fileName) {
        String tmpPath = getImageDir(context);
        tmpPath += File.separator;
        tmpPath += fileName;
        return tmpPath;
    }

    public static String getTempImagePath(final Context context) {
        String tmpPath = getImageDir(context);
        tmpPath += File.separator;

        // The name has one-second resolution, so two calls within the same second return the same
        // path.
        tmpPath += DateFormater.format(new Date(), "yyyyMMddHHmmss");
        tmpPath += ".jpg";
        return tmpPath;
    }
}
