/*
 * Image view that dims its image while pressed. A touch down sets the image alpha to 153 of 255
 * (about 60%), and release or cancel restores it to 255.
 */
package UCUX.APP.views.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class AlphaImageView extends ImageView {
	public AlphaImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Being clickable makes the base handler claim the down event, so the later up or cancel
		// events reach this method and restore the alpha.
		setClickable(true);
	}

	public AlphaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public AlphaImageView(Context context) {
		super(context);
		setClickable(true);
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setAlpha(153);
				break;
			case MotionEvent.ACTION_UP:
				setAlpha(255);
				break;
			case MotionEvent.ACTION_CANCEL:
				setAlpha(255);
				break;
			}
		} catch (Exception e) {
			// If the int alpha call throws, the image alpha is reset to opaque so the view is not
			// left dimmed.
			setImageAlpha(255);
		}
		return super.onTouchEvent(event);
	}
}
