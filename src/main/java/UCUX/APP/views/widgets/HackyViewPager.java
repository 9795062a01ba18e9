/*
 * Wraps ViewPager's touch interception so an exception from a stray pointer index costs one event
 * instead of escaping touch dispatch and stopping the app.
 */
package UCUX.APP.views.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for pages that zoom (the picture viewer). A pinch on a zoomable page can make the
 * pager's interception throw IllegalArgumentException (pointer index out of range); that touch is
 * then simply not intercepted.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
