/*
 * Finds the character under a touch from the text Layout and looks for ClickableSpans there. If
 * one is found, the touch is consumed and its onClick runs on finger-up; otherwise TextView's
 * normal handling gets the event.
 */
package UCUX.APP.views.widgets;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView whose links (ClickableSpans, e.g. from Html.fromHtml) open on a tap without a
 * LinkMovementMethod. That method makes the view take every touch and scroll; here only touches on
 * a link are consumed, so a tap elsewhere still reaches the list row that holds the text.
 */
public class LinkFixedTextView extends TextView {

	public LinkFixedTextView(Context context) {
		super(context);
	}

	public LinkFixedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinkFixedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		Layout layout = getLayout();
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)
				&& getText() instanceof Spanned && layout != null) {
			// Moves touch coordinates into layout space: total padding, including compound
			// drawables, is removed and the scroll offset added back.
			int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
			int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
			int line = layout.getLineForVertical(y);
			// Without this bounds test, a tap in the blank space after a short line would map to
			// that line's last character and could open a link it does not touch.
			if (x >= layout.getLineLeft(line) && x <= layout.getLineRight(line)) {
				int offset = layout.getOffsetForHorizontal(line, x);
				ClickableSpan[] links = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
				if (links.length > 0) {
					if (action == MotionEvent.ACTION_UP) {
						links[0].onClick(this);
					}
					// DOWN on a link is consumed too, so the matching UP arrives here; only the
					// first span at that offset is clicked.
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
