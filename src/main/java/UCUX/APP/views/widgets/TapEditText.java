/*
 * Calls an optional listener on each finger-up before EditText handles the touch, then returns
 * EditText's own result. Focus, cursor placement and the keyboard behave as in a plain EditText.
 */
package UCUX.APP.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText that tells a listener when the user taps into it (finger lifted), for example so an
 * input bar can fold away its emoji or picture panel before the keyboard opens.
 */
public class TapEditText extends EditText {

	private OnTapListener onTapListener;

	public TapEditText(Context context) {
		super(context);
	}

	public TapEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TapEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnEditTapListener(OnTapListener listener) {
		this.onTapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every UP is reported, including the end of a drag or a long press, not just short taps.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && onTapListener != null) {
			onTapListener.onTap();
		}
		return super.onTouchEvent(event);
	}

	public interface OnTapListener {
		void onTap();
	}
}
