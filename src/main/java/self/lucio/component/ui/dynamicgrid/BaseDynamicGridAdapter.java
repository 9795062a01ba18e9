/*
 * Keeps its own list of the items, so reordering never touches the caller's list; the grid view
 * reads the column count from it and calls reorderItems during a drag.
 */
package self.lucio.component.ui.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a DynamicGridView over a copy of a list of items; a drag moves items within it.
 * Subclasses write getView.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private final Context      mContext;
    private final List<Object> mItems = new ArrayList<Object>();
    private final int          mColumnCount;

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        mColumnCount = columnCount;
        mItems.addAll(items);
    }

    public Context getContext() {
        return mContext;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when it is moved.
        return position;
    }

    /** Moves the item at originalPosition to newPosition, shifting the items between. */
    public void reorderItems(int originalPosition, int newPosition) {
        // The insert index applies to the list after removal: with [A, B, C, D], reorderItems(0,
        // 2) gives [B, C, A, D]. A position outside the list throws IndexOutOfBoundsException.
        mItems.add(newPosition, mItems.remove(originalPosition));
        notifyDataSetChanged();
    }
}
