/*
 * Contract for a scanning screen used with ZXing: it supplies its Handler, Activity and
 * result-point callback, and takes decode results and restart requests.
 */
package UCUX.APP.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;

public interface IZXingScanner {
	Handler getHandler();

	Activity getActivity();

	ResultPointCallback getResultCallBack();

	void reStart();

	void handleDecode(Result rawResult, Bitmap barcode);

}
