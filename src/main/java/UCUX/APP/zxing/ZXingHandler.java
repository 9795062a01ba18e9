/*
 * Splits scanning across two threads. decode posts each frame to a private HandlerThread, where
 * one MultiFormatReader limited to QR codes decodes it. The outcome comes back as a message to
 * this handler on the main looper, which calls the scanner. quit stops both sides. The static
 * createQRCodeBitmap works on its own and encodes text into a black and white bitmap.
 */
package UCUX.APP.zxing;

import UCUX.APP.R;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Decodes camera preview frames for a scanner on its own thread and reports back on the main
 * thread: a found code goes to handleDecode, a frame without one makes the scanner ask for the
 * next frame (reStart). Also draws QR code bitmaps.
 */
public class ZXingHandler extends Handler {

	private final IZXingScanner scanner;
	/**
	 * Used only on decodeThread, where posted frames run one after another, so two decodes never
	 * share it at once.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private final HandlerThread decodeThread = new HandlerThread("ZXingDecode");
	private final Handler decodeHandler;
	/**
	 * Written by quit and read in handleMessage; once it is false, any result still in flight is
	 * ignored.
	 */
	private volatile boolean running = true;

	public ZXingHandler(IZXingScanner scanner) {
		// Bound to the main looper, so scanner callbacks run on the UI thread whichever thread
		// created this handler.
		super(Looper.getMainLooper());
		this.scanner = scanner;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		if (scanner.getResultCallBack() != null)
			hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, scanner.getResultCallBack());
		reader.setHints(hints);
		decodeThread.start();
		// The decode handler needs the thread's looper, so the thread has to be started before
		// this line.
		decodeHandler = new Handler(decodeThread.getLooper());
	}

	/** Queues one preview frame (YUV, as the camera gives it) for decoding. */
	public void decode(final byte[] data, final int width, final int height) {
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				// The whole frame is the crop area, and false means no mirroring; only the
				// luminance part of the frame is read.
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
				Message msg;
				try {
					Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
					Bitmap thumb = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
							source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
					// Obtained from this handler, so sendToTarget delivers on the main thread; the
					// result and thumbnail travel together in one Object array.
					msg = obtainMessage(R.id.decode_succeeded, new Object[]{result, thumb});
				} catch (ReaderException e) {
					msg = obtainMessage(R.id.decode_failed);
				} finally {
					// Clears the reader's state after both success and failure, ready for the next
					// frame.
					reader.reset();
				}
				msg.sendToTarget();
			}
		});
	}

	@Override
	public void handleMessage(Message msg) {
		if (!running)
			return;
		if (msg.what == R.id.decode_succeeded) {
			Object[] objs = (Object[]) msg.obj;
			scanner.handleDecode((Result) objs[0], (Bitmap) objs[1]);
		} else if (msg.what == R.id.decode_failed) {
			scanner.reStart();
		}
	}

	/** Stops decoding; results of frames still queued are dropped. */
	public void quit() {
		running = false;
		// Frames not yet started on the decode thread are discarded. A decode already running can
		// still send, which running blocks, and removeMessages clears results already queued.
		decodeThread.quit();
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	/**
	 * A black-on-white QR code of the content, at least width x height. High error correction
	 * leaves room for a logo drawn over its middle.
	 */
	public static Bitmap createQRCodeBitmap(String content, int width, int height) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// Keeps a quiet zone of one module around the code; QRCodeWriter scales the modules up to
		// fill the requested size.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Fills row by row: with w = 300, the point x 5, y 2 lands at index 2 * 300 + 5 =
				// 605. Set bits become opaque black and the rest opaque white.
				pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
