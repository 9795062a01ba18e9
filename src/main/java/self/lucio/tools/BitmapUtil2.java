/*
 * Prepares a picture for upload in three steps. First it decodes with a power-of-two sample size
 * that keeps the image at least as large as the bounds. Then it applies an exact scale-down and
 * the EXIF rotation together in one matrix. Last, a JPEG round trip makes the returned bitmap
 * carry the chosen quality. Each bitmap that is replaced along the way is recycled.
 */
package self.lucio.tools;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bitmap loading for uploads.
 */
public class BitmapUtil2 {

    /**
     * Loads the image at path scaled down to fit maxWidth x maxHeight, turned upright by its EXIF
     * orientation, and passed once through JPEG at the given quality. Null when it can't be decoded.
     */
    public static Bitmap getCorrectedCompressImageStream(Application app, String path, int maxWidth, int maxHeight,
                                                         int quality) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubles sample while the next halving still reaches maxWidth or maxHeight. Example:
        // 4000x3000 with 1000x1000 bounds goes 1, 2, 4 and stops before 8, since 500 and 375 fall
        // short, so it decodes at about 1000x750.
        while (opts.outWidth / (sample * 2) >= maxWidth || opts.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null)
            return null;

        // This step only shrinks: 1000x750 with 800x800 bounds gives min(1, 0.8, 1.07) = 0.8, so
        // the result is 800x600.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(getExifDegree(path));
        if (!matrix.isIdentity()) {
            Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can hand back the source itself, which must then not be recycled.
            if (turned != bitmap)
                bitmap.recycle();
            bitmap = turned;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] data = out.toByteArray();
        Bitmap compressed = BitmapFactory.decodeByteArray(data, 0, data.length);
        // If the JPEG bytes can't be decoded, the uncompressed bitmap is returned instead.
        if (compressed == null)
            return bitmap;
        bitmap.recycle();
        return compressed;
    }

    private static int getExifDegree(String path) {
        try {
            // Mirrored and transposed orientations fall to the default case, so they get no
            // rotation.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
