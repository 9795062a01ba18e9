// Stand-in for the com.handmark.pulltorefresh.library library (not served): a vertical layout
// around a refreshable view. A pull down from its start, a pull up from its end (Mode.BOTH) or
// setRefreshing() calls the refresh listener; a text line shows until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {

    /**
     * Only two modes exist in this stub; the library's Mode also has DISABLED, PULL_FROM_END and
     * MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView header;
    private final T refreshableView;
    private final TextView footer;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean pullEnabled = true;
    private boolean refreshing;
    private CharSequence label;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private float downY;
    private boolean atStart, atEnd;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = addIndicator(context);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footer = addIndicator(context);
    }

    protected abstract T createRefreshableView(Context context);

    private TextView addIndicator(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 20, 0, 20);
        t.setVisibility(GONE);
        addView(t, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return t;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Both listener kinds are kept here, and refresh() prefers the one-argument OnRefreshListener;
     * the library keeps only the last one set and clears the other.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return this;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        this.label = label;
    }

    public void setRefreshing() {
        setRefreshing(true);
    }

    /** Shows the header and, once the current work on the main thread is done, calls the listener. */
    public void setRefreshing(boolean doScroll) {
        // doScroll is ignored, and nothing checks whether a refresh is already running, so the
        // listener can be called again; the library does nothing when it is already refreshing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                refresh(true);
            }
        });
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void refresh(boolean fromStart) {
        refreshing = true;
        TextView t = fromStart ? header : footer;
        t.setText(label == null ? "正在刷新…" : "正在刷新…\n" + label);
        t.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefresh(this);
        } else if (listener2 != null && fromStart) {
            listener2.onPullDownToRefresh(this);
        } else if (listener2 != null) {
            listener2.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            atStart = !refreshableView.canScrollVertically(-1);
            atEnd = !refreshableView.canScrollVertically(1);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullEnabled && !refreshing) {
            float dy = ev.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
            if (dy > slop && atStart) {
                refresh(true);
            } else if (dy < -slop && atEnd && mode == Mode.BOTH) {
                refresh(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
