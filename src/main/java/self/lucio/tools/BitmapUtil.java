/*
 * Static bitmap helpers: JPEG encoding to a file or a byte array, drawing one bitmap centred over
 * another, and scaling to an exact size. Each one works only on the bitmaps it is given and shares
 * no state.
 */
package self.lucio.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /** Writes bitmap as a JPEG file at path; false when it can't be written. */
    public static boolean Save2File(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            File file = new File(path);
            // Creates missing parent directories so the stream can open; a bare file name has no
            // parent and is written relative to the working directory.
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    // A failed close is ignored, because compress has already decided the result.
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** The bitmap as JPEG bytes; recycles it afterwards when needRecycle. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Recycling happens only after compress, since a recycled bitmap can no longer be encoded.
        if (needRecycle)
            bmp.recycle();
        return out.toByteArray();
    }

    /** A new bitmap of first with second drawn in its centre (a logo on a QR code). */
    public static Bitmap mixtureBitmap(Bitmap first, Bitmap second, Bitmap.Config config) {
        Bitmap result = Bitmap.createBitmap(first.getWidth(), first.getHeight(), config);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(first, 0, 0, null);
        // Example: a 300x300 first and a 60x60 second give the offset (120, 120); a second larger
        // than first gets negative offsets and is clipped at the edges.
        canvas.drawBitmap(second, (first.getWidth() - second.getWidth()) / 2f,
                (first.getHeight() - second.getHeight()) / 2f, null);
        return result;
    }

    /** bitmap scaled to width x height. */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // Each axis scales on its own, so the aspect ratio may change: 200x100 to 100x100 gives
        // the factors 0.5 and 1.0.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
