/*
 * Maps SwipeItemLayout's integer swipe events onto the four delegate callbacks, passing itself.
 * One delegate can then serve every row, for example closing other open rows when one starts
 * opening. Without a delegate the events are dropped.
 */
package UCUX.APP.views.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SwipeItemLayout that reports its swipes to a delegate, so a list can keep only one row open:
 * touching, starting to open, opened and closed.
 */
public class LuoSwipeItemLayout extends SwipeItemLayout {

	private BGASwipeItemLayoutDelegate delegate;

	public LuoSwipeItemLayout(Context context) {
		super(context);
	}

	public LuoSwipeItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	protected void onSwipeEvent(int event) {
		if (delegate == null) {
			return;
		}
		switch (event) {
			case EVENT_TOUCH:
				delegate.onBGASwipeItemLayoutTouch(this);
				break;
			case EVENT_START_OPEN:
				delegate.onBGASwipeItemLayoutStartOpen(this);
				break;
			case EVENT_OPENED:
				delegate.onBGASwipeItemLayoutOpened(this);
				break;
			// The default branch takes EVENT_CLOSED and any other value, so an unknown event code
			// is reported as a close.
			default:
				delegate.onBGASwipeItemLayoutClosed(this);
				break;
		}
	}

	public interface BGASwipeItemLayoutDelegate {
		void onBGASwipeItemLayoutOpened(LuoSwipeItemLayout swipeItemLayout);

		void onBGASwipeItemLayoutClosed(LuoSwipeItemLayout swipeItemLayout);

		void onBGASwipeItemLayoutStartOpen(LuoSwipeItemLayout swipeItemLayout);

		void onBGASwipeItemLayoutTouch(LuoSwipeItemLayout swipeItemLayout);
	}
}
