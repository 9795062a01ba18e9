/*
 * Turns off the grid's own scrolling by measuring it with an effectively unbounded height, so
 * every row takes real space in the outer list. It can also send touches that land between or
 * after cells to a listener.
 */
package UCUX.APP.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView placed inside a scrolling list: it measures all its rows, so it never scrolls itself.
 * With an OnTouchInvalidPositionListener set, a touch on empty grid space (no cell under the
 * finger) is handed to the listener, whose return value says whether the grid consumes it; false
 * lets the touch reach the row that holds the grid.
 */
public class InnerGridView extends GridView {

	private OnTouchInvalidPositionListener touchInvalidPositionListener;

	public InnerGridView(Context context) {
		super(context);
	}

	public InnerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		this.touchInvalidPositionListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measure spec keeps its mode in the top two bits, so the largest size it can carry is
		// Integer.MAX_VALUE >> 2. AT_MOST with that size makes GridView add up all rows instead of
		// fitting to the parent.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only touches outside every cell take this path; with no listener, or with the grid
		// disabled, GridView handles the touch as usual, including clicks on cells.
		if (touchInvalidPositionListener != null && isEnabled()
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
			return touchInvalidPositionListener.onTouchInvalidPosition(ev.getActionMasked());
		}
		return super.onTouchEvent(ev);
	}

	public interface OnTouchInvalidPositionListener {
		/**
		 * @param motionEvent the masked action of the touch
		 * @return true if the grid consumes the touch
		 */
		boolean onTouchInvalidPosition(int motionEvent);
	}
}
