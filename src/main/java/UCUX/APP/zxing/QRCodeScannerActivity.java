/*
 * Runs the camera scan loop. The camera opens once the activity is resumed and the preview surface
 * exists; a ZXingHandler is then created and reStart asks for a single frame. Each frame goes to
 * the handler: a miss calls reStart again, and a hit calls handleDecode, which acts on the text
 * and finishes. onPause tears down the handler and camera, so the next onResume starts over.
 */
package UCUX.APP.zxing;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.managers.QRCodeManager;
import UCUX.APP.utils.AppUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;

/**
 * 扫一扫: shows the camera preview and decodes its frames until a QR code is found. With
 * "EXTRA_TYPE" 1 the text is handled by QRCodeManager; otherwise (2, or no type) it is returned
 * as the "result" extra of an OK result.
 */
public class QRCodeScannerActivity extends BaseActivity implements IZXingScanner, SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {

	public static final int TYPE_HANDLE = 1;

	/**
	 * 0 when the intent carries no type.
	 */
	int type;
	SurfaceHolder surfaceHolder;
	/**
	 * Follows the SurfaceHolder callbacks, so onResume knows whether it can open the camera now or
	 * must wait for surfaceCreated.
	 */
	boolean hasSurface = false;
	Camera camera;
	ZXingHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_qrcode_scanner);
			type = getIntent().getIntExtra("EXTRA_TYPE", 0);
			surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
			findViewById(R.id.btn_cancel_scan).setOnClickListener(this);
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera opens once the surface exists; it is released again in onPause.
		if (hasSurface)
			initCamera();
		else
			surfaceHolder.addCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// Quitting and nulling the handler first means a frame or decode result that still
			// arrives is dropped instead of reaching a released camera.
			handler.quit();
			handler = null;
		}
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// If the surface never appeared, the callback added in onResume is removed so a later
		// surfaceCreated cannot open the camera while paused.
		if (!hasSurface)
			surfaceHolder.removeCallback(this);
	}

	private void initCamera() {
		if (camera != null)
			return;
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview to portrait; the frames handed to onPreviewFrame
			// keep the camera's own orientation.
			camera.setDisplayOrientation(90);
			Camera.Parameters params = camera.getParameters();
			// The focus mode is set only where supported, since setParameters throws on an
			// unsupported value.
			if (params.getSupportedFocusModes() != null
					&& params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(params);
			}
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			handler = new ZXingHandler(this);
			reStart();
		} catch (Exception e) {
			// Any failure here, such as a denied camera permission, releases what was opened,
			// shows a message and closes the screen.
			if (camera != null) {
				camera.release();
				camera = null;
			}
			AppUtil.showTostMsg(this, "无法打开摄像头，请检查相机权限设置。");
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (handler == null || data == null)
			return;
		// Read for each frame, because the byte array carries no dimensions.
		Camera.Size size = cam.getParameters().getPreviewSize();
		handler.decode(data, size.width, size.height);
	}

	/** Asks the camera for the next preview frame. */
	@Override
	public void reStart() {
		if (camera != null)
			camera.setOneShotPreviewCallback(this);
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		String text = rawResult.getText();
		try {
			// Any other type, including the default 0, returns the text to the caller.
			if (type == TYPE_HANDLE) {
				QRCodeManager.handleQRResult(this, text);
			} else {
				Intent it = new Intent();
				it.putExtra("result", text);
				setResult(RESULT_OK, it);
			}
			finish();
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/** No finder view marks the points found on the way. */
	@Override
	public ResultPointCallback getResultCallBack() {
		return null;
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(this);
	}
}
