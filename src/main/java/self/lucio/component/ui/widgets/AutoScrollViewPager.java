/*
 * Moves a ViewPager forward one page per interval on a main-thread Handler. mScrollTask posts
 * itself again after every run, so one post starts a loop that lasts until stopAutoScroll removes
 * it. Every start removes any pending run first, so repeated starts never stack two loops.
 */
package self.lucio.component.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that, once started, moves to the next page every interval and wraps from the last
 * page back to the first.
 */
public class AutoScrollViewPager extends ViewPager {
    public static final int DEFAULT_INTERVAL = 1500;
    private int           mInterval = DEFAULT_INTERVAL;
    /**
     * The main looper makes page changes run on the UI thread, whatever thread starts the
     * scrolling.
     */
    private final Handler mHandler  = new Handler(Looper.getMainLooper());
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                // The modulo wraps back to the start, e.g. with 4 pages, page 3 moves to page 0.
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            // The task posts itself again even with fewer than two pages, so it starts moving once
            // the adapter gains pages; mInterval is read on each run.
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The new value applies from the next step onward, with no restart.
     */
    public void setInterval(int interval) {
        mInterval = interval;
    }

    /** Starts scrolling; the first move comes after one interval. */
    public void startAutoScroll() {
        startAutoScroll(mInterval);
    }

    /** Starts scrolling; the first move comes after delayTimeInMills. */
    public void startAutoScroll(int delayTimeInMills) {
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, delayTimeInMills);
    }

    public void stopAutoScroll() {
        mHandler.removeCallbacks(mScrollTask);
    }
}
