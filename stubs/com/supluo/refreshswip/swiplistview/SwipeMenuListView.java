// Stand-in for the com.supluo.refreshswip library (not served): a ListView whose rows open the
// swipe menu from the SwipeMenuCreator when swiped to the left (closed by a swipe to the right or
// by opening another row); a click on a menu button calls onMenuItemClick and closes the menu.
package com.supluo.refreshswip.swiplistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView implements SwipeMenuView.OnSwipeItemClickListener {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);

        int getMenuViewTypeCount();

        int getMenuItemViewType(int position);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private static boolean open;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private SwipeMenuLayout openRow;
    private float downX, downY;
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a row's menu is open. */
    public static boolean isOpen() {
        return open;
    }

    /** Rows open without animation, so there are no interpolators. */
    public Interpolator getCloseInterpolator() {
        return null;
    }

    public Interpolator getOpenInterpolator() {
        return null;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setAdapter(ListAdapter adapter, SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        setAdapter(adapter);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        setOpenRow(null);
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }
        setOpenRow(null);
    }

    private void setOpenRow(SwipeMenuLayout row) {
        if (openRow != null && openRow != row) {
            openRow.setOpen(false);
        }
        openRow = row != null && row.setOpen(true) ? row : null;
        open = openRow != null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
        } else if (action == MotionEvent.ACTION_MOVE && !swiping) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && Math.abs(dx) > 2 * Math.abs(ev.getY() - downY)) {
                View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                if (row instanceof SwipeMenuLayout) {
                    swiping = true;
                    setOpenRow(dx < 0 ? (SwipeMenuLayout) row : null);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
            }
        }
        return swiping || super.dispatchTouchEvent(ev);
    }

    /** Wraps each row of the app's adapter in a SwipeMenuLayout with the creator's menu. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View old = convertView instanceof SwipeMenuLayout ? ((SwipeMenuLayout) convertView).contentView : null;
            View content = adapter.getView(position, old, parent);
            SwipeMenu menu = menuCreator == null ? null : menuCreator.getSwipeMenu(getContext(), position);
            SwipeMenuView menuView = new SwipeMenuView(menu != null ? menu : new SwipeMenu(getContext()),
                    SwipeMenuListView.this);
            menuView.setOnSwipeItemClickListener(SwipeMenuListView.this);
            if (convertView == openRow) {
                setOpenRow(null);
            }
            SwipeMenuLayout row = new SwipeMenuLayout(content, menuView, null, null);
            row.setPosition(position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
