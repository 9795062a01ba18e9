/*
 * Uses a ViewDragHelper to drag the top child sideways over the first child. DragCallback clamps
 * the content between 0 and minus the menu width, records the offset in contentLeft, picks open or
 * closed on release, and updates opened once settling ends. onLayout pins the menu right and
 * reapplies contentLeft, and computeScroll drives the settle animation. Subclasses hear each swipe
 * stage through onSwipeEvent.
 */
package UCUX.APP.views.widgets;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * List row that slides open to the left to uncover a menu (e.g. a delete button). The first child
 * is the menu, kept at the right edge behind; the last child is the row content on top. Dragging
 * the content left past half the menu width (or flinging it) opens the row, anything else closes
 * it.
 */
public class SwipeItemLayout extends FrameLayout {

	protected static final int EVENT_TOUCH = 0;
	protected static final int EVENT_START_OPEN = 1;
	protected static final int EVENT_OPENED = 2;
	protected static final int EVENT_CLOSED = 3;

	private ViewDragHelper dragHelper;
	private View menuView;
	private View contentView;
	/** Current left offset of the content: 0 closed, -menu width fully open. */
	private int contentLeft = 0;
	private boolean opened = false;
	private boolean closeWhenOpenClick = false;

	public SwipeItemLayout(Context context) {
		this(context, null);
	}

	public SwipeItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// With a single child, the menu and the content are the same view; menuWidth then reports
		// 0 and no drag is captured.
		menuView = getChildAt(0);
		contentView = getChildAt(getChildCount() - 1);
	}

	public boolean isOpened() {
		return opened;
	}

	public boolean isClosed() {
		// During a drag or settle, opened can be false while contentLeft is not 0, so the row is
		// then neither opened nor closed.
		return !opened && contentLeft == 0;
	}

	/** With true, a tap on the open row's content closes the row instead of clicking it. */
	public void setCloseWhenOpenClick(boolean closeWhenOpenClick) {
		this.closeWhenOpenClick = closeWhenOpenClick;
	}

	/** Closes at once, without animation (for recycled rows). */
	public void close() {
		// abort stops any settle in progress, and requestLayout then lets onLayout put the content
		// back at offset 0.
		dragHelper.abort();
		contentLeft = 0;
		requestLayout();
		setOpened(false);
	}

	public void closeWithAnim() {
		// smoothSlideViewTo returns false when the content is already at 0, and the state is then
		// set directly.
		if (contentView != null && dragHelper.smoothSlideViewTo(contentView, 0, contentView.getTop())) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			close();
		}
	}

	/** Hook for subclasses: one of the EVENT_ constants. */
	protected void onSwipeEvent(int event) {
	}

	private int menuWidth() {
		return menuView == null || menuView == contentView ? 0 : menuView.getWidth();
	}

	private void setOpened(boolean value) {
		// Events fire only on a real change, so repeated settles at the same end report once.
		if (opened != value) {
			opened = value;
			onSwipeEvent(value ? EVENT_OPENED : EVENT_CLOSED);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// super.onLayout puts children back at their laid-out positions and drops any drag offset.
		// The menu is therefore pinned to the right padding edge and the content shifted again by
		// contentLeft.
		super.onLayout(changed, left, top, right, bottom);
		if (menuView != null && menuView != contentView) {
			int r = getWidth() - getPaddingRight();
			menuView.layout(r - menuView.getMeasuredWidth(), menuView.getTop(), r, menuView.getBottom());
		}
		if (contentView != null) {
			contentView.offsetLeftAndRight(contentLeft);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			onSwipeEvent(EVENT_TOUCH);
			// On an open row with closeWhenOpenClick, a down on the content is taken from the
			// children. The tap then reaches onTouchEvent, which closes the row instead of
			// clicking the content.
			if (opened && closeWhenOpenClick && contentView != null && ev.getX() < contentView.getRight()) {
				return true;
			}
		}
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		dragHelper.processTouchEvent(ev);
		if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
			// Once a drag starts, the layout's own touch handling gets a cancel, which clears any
			// pressed state the down started.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && opened && closeWhenOpenClick
				&& dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
			closeWithAnim();
			return true;
		}
		// Always returning true keeps the rest of the gesture coming here, which ViewDragHelper
		// needs.
		super.onTouchEvent(ev);
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == contentView && menuWidth() > 0;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return menuWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Example with a 200 px menu: a drag to left -250 is held at -200, and one to +30 is
			// held at 0.
			return Math.max(-menuWidth(), Math.min(0, left));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			if (contentLeft == 0 && left < 0) {
				onSwipeEvent(EVENT_START_OPEN);
			}
			contentLeft = left;
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// With a 200 px menu, a left fling faster than the minimum velocity opens the row. A
			// slow release at -120 is past -100 and opens it, and one at -80 closes it. A right
			// fling closes it from anywhere.
			boolean open = xvel < -dragHelper.getMinVelocity()
					|| (xvel <= dragHelper.getMinVelocity() && contentLeft < -menuWidth() / 2);
			dragHelper.settleCapturedViewAt(open ? -menuWidth() : 0, releasedChild.getTop());
			ViewCompat.postInvalidateOnAnimation(SwipeItemLayout.this);
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (state == ViewDragHelper.STATE_DRAGGING && getParent() != null) {
				// Keeps the list from taking over the gesture as a scroll.
				getParent().requestDisallowInterceptTouchEvent(true);
			} else if (state == ViewDragHelper.STATE_IDLE) {
				// opened changes only when the content comes to rest exactly at one of the two
				// ends.
				if (contentLeft == 0) {
					setOpened(false);
				} else if (contentLeft == -menuWidth()) {
					setOpened(true);
				}
			}
		}
	}
}
