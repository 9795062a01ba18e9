// Stand-in for the com.supluo.refreshswip library (not served): a vertical layout around a
// refreshable view. A pull down from its start (pull refresh) or up from its end (pull load), or
// doPullRefreshing(), calls the listener; a text line shows until the matching ...Complete().
package com.supluo.refreshswip.refreshlistview;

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

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView header;
    private final T refreshableView;
    private final TextView footer;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private CharSequence label;
    private OnRefreshListener<T> listener;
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

    /** Whether a pull up may load more; subclasses add their own conditions. */
    protected boolean canPullLoad() {
        return pullLoadEnabled;
    }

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

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        this.label = label;
    }

    /** Starts a pull-down refresh after delayMillis, as if the user had pulled. */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        // smoothScroll is ignored here, and the header simply appears with its text; the library
        // scrolls the header into view instead, animated when smoothScroll is true.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                refresh(true);
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        refreshing = false;
        footer.setVisibility(GONE);
    }

    public void setOnRefreshComplete() {
        onPullDownRefreshComplete();
        onPullUpRefreshComplete();
    }

    private void refresh(boolean fromStart) {
        refreshing = true;
        TextView t = fromStart ? header : footer;
        t.setText(fromStart ? (label == null ? "正在刷新…" : "正在刷新…\n" + label) : "正在加载…");
        t.setVisibility(VISIBLE);
        if (listener != null && fromStart) {
            listener.onPullDownToRefresh(this);
        } else if (listener != null) {
            listener.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            atStart = !refreshableView.canScrollVertically(-1);
            atEnd = !refreshableView.canScrollVertically(1);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing) {
            float dy = ev.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
            if (dy > slop && atStart && pullRefreshEnabled) {
                refresh(true);
            } else if (dy < -slop && atEnd && canPullLoad()) {
                refresh(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
