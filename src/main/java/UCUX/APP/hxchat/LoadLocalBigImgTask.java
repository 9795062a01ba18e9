/*
 * Loads a local image for full-screen display on a background thread, scaled to the given width
 * and height. Before loading, the progress bar shows only when the file has a nonzero rotation
 * degree. Once decoded, the bitmap goes to a ShowBigImage context and into ImageCache under its
 * path. If decoding fails, a bundled drawable is shown instead.
 */
package UCUX.APP.hxchat;

import UCUX.APP.R;
import UCUX.APP.activitys.ShowBigImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

public class LoadLocalBigImgTask extends AsyncTask<Void, Void, Bitmap> {
	private String path;
	private HXPhotoView photoView;
	private ProgressBar pb;
	private int width;
	private int height;
	private Context context;

	public LoadLocalBigImgTask(Context context, String path,
			HXPhotoView photoView, ProgressBar pb, int width, int height) {
		this.context = context;
		this.path = path;
		this.photoView = photoView;
		this.pb = pb;
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// With a rotation of 0, the photo view stays visible during the load and the spinner is
		// hidden.
		int degree = com.easemob.util.ImageUtils.readPictureDegree(path);
		if (degree != 0) {
			pb.setVisibility(View.VISIBLE);
			photoView.setVisibility(View.INVISIBLE);
		} else {
			pb.setVisibility(View.INVISIBLE);
			photoView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Bitmap doInBackground(Void... arg0) {
		Bitmap bitmap = com.easemob.util.ImageUtils
				.decodeScaleImage(path, width, height);
		if (bitmap != null) {
			// This runs on the worker thread, so ShowBigImage.setBitmap receives the bitmap before
			// onPostExecute shows it.
			if (context instanceof ShowBigImage) {
				((ShowBigImage) context).setBitmap(bitmap);
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		pb.setVisibility(View.INVISIBLE);
		photoView.setVisibility(View.VISIBLE);

		// Only a decoded bitmap is cached under its path; the fallback drawable is never cached.
		if (result != null)
			ImageCache.getInstance().put(path, result);
		else {
			result = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.signin_local_gallry);
		}
		photoView.setImageBitmap(result);
	}
}
