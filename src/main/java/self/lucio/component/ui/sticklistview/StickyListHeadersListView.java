/*
 * Wraps the caller's adapter in SectionAdapter, which puts every item in a SectionItem row whose
 * section header shows only on the section's first item. Separately, updateHeader keeps one pinned
 * header as a child of this frame, added after the list so it draws over its top. It runs on every
 * scroll, on every data change through mObserver and after setAdapter. The pinned header is hidden
 * whenever the top row shows its own header, so only one copy is seen. A plain ListAdapter goes to
 * the list unchanged and gets no headers.
 */
package self.lucio.component.ui.sticklistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView in a frame for a StickyListHeadersAdapter: the first item of each section (where the
 * header id changes from the item before) shows its section's header above it, and the header of
 * the topmost item's section stays pinned over the top of the list once its first item has
 * scrolled away. List attributes of the layout (divider, selector, padding, scrollbars...) go to
 * the inner list.
 */
public class StickyListHeadersListView extends FrameLayout {
    private final ListView           mList;
    /**
     * Null when the adapter is not a StickyListHeadersAdapter; updateHeader then keeps the pinned
     * header hidden.
     */
    private StickyListHeadersAdapter mStickyAdapter;
    /**
     * The adapter as given, kept so its observer can be unregistered when it is replaced.
     */
    private ListAdapter              mAdapter;
    private View                     mHeader;
    private int                      mHeaderType;
    /**
     * Item position the pinned header was last made for; -1 forces a new getHeaderView call.
     */
    private int                      mHeaderPosition = -1;
    private final DataSetObserver    mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The data may have changed under the same position, so the header is fetched again.
            mHeaderPosition = -1;
            updateHeader();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new ListView(context, attrs);
        // The inner list must not take the frame's id, visibility, background or padding.
        mList.setId(View.NO_ID);
        mList.setVisibility(View.VISIBLE);
        mList.setBackgroundDrawable(null);
        // Padding is cleared on the frame only, so the padding attribute acts on the inner list
        // alone and the pinned header sits at the very top.
        setPadding(0, 0, 0, 0);
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll step recomputes the header; updateHeader returns early when nothing
                // changed.
                updateHeader();
            }
        });
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void updateHeader() {
        // Positions are counted without list header views: with 2 header views and first visible
        // 5, the adapter item is 3. While a list header view is at the top the result is negative
        // and the pinned header hides.
        int position = mList.getFirstVisiblePosition() - mList.getHeaderViewsCount();
        if (mStickyAdapter == null || position < 0 || position >= mStickyAdapter.getCount()) {
            if (mHeader != null) {
                mHeader.setVisibility(View.GONE);
            }
            return;
        }
        View top = mList.getChildAt(0);
        // A row whose top is above 0 has scrolled partly away, so the pinned copy takes over from
        // its inline header.
        if (top == null || top instanceof SectionItem && ((SectionItem) top).startsSection() && top.getTop() >= 0) {
            // nothing laid out yet, or the section's own header shows above its first item
            if (mHeader != null) {
                mHeader.setVisibility(View.GONE);
            }
            return;
        }
        // Same top item as last time: the existing view is just shown again.
        if (position == mHeaderPosition && mHeader != null) {
            mHeader.setVisibility(View.VISIBLE);
            return;
        }
        // The header is asked for whenever the top item or the data changes. The pinned header is
        // reused only for an item of the same view type.
        mHeaderPosition = position;
        int type = mStickyAdapter.getItemViewType(position);
        View header = mStickyAdapter.getHeaderView(position, type == mHeaderType ? mHeader : null, this);
        mHeaderType = type;
        // A different view from the adapter replaces the old pinned header in this frame.
        if (header != mHeader) {
            removeView(mHeader);
            mHeader = header;
        }
        // A header view that came from a row is taken out of it before being added here at the
        // top.
        if (header.getParent() != this) {
            detach(header);
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        mHeader.setVisibility(View.VISIBLE);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter's changes must no longer reach this view.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mStickyAdapter = adapter instanceof StickyListHeadersAdapter ? (StickyListHeadersAdapter) adapter : null;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // The ListView registers its own observer on the SectionAdapter, which forwards it to the
        // same wrapped adapter.
        mList.setAdapter(mStickyAdapter != null ? new SectionAdapter(mStickyAdapter) : adapter);
        // The new data may share positions with the old, so the next header is fetched fresh.
        mHeaderPosition = -1;
        updateHeader();
    }

    public void addHeaderView(View v) {
        mList.addHeaderView(v);
    }

    public void addFooterView(View v) {
        mList.addFooterView(v);
    }

    public int getHeaderViewsCount() {
        return mList.getHeaderViewsCount();
    }

    public void setEmptyView(View emptyView) {
        mList.setEmptyView(emptyView);
    }

    /** The listener gets the adapter's item view, as without the section headers. */
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position and id are passed as the inner list reports them, so they count list
                // header views.
                listener.onItemClick(parent, SectionItem.item(view), position, id);
            }
        });
    }

    public void setOnItemLongClickListener(final AdapterView.OnItemLongClickListener listener) {
        mList.setOnItemLongClickListener(listener == null ? null : new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return listener.onItemLongClick(parent, SectionItem.item(view), position, id);
            }
        });
    }

    public void setSelection(int position) {
        mList.setSelection(position);
    }

    /** Takes the view out of the parent it has, if any, so that it can be added elsewhere. */
    private static void detach(View v) {
        // A view can have only one parent; addView on a view that still has one throws.
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    /** Whether the item at that adapter position is the first of its section. */
    static boolean startsSection(StickyListHeadersAdapter adapter, int position) {
        // Position 0 always starts a section; with header ids [1, 1, 2], positions 0 and 2 start
        // one and position 1 does not.
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    /** A row of the inner list: the section's header (shown on a section's first item), then the item. */
    private static class SectionItem extends LinearLayout {
        View header;
        View item;

        SectionItem(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        static View item(View v) {
            return v instanceof SectionItem ? ((SectionItem) v).item : v;
        }

        boolean startsSection() {
            return header != null && header.getVisibility() == View.VISIBLE;
        }

        void set(View header, View item, boolean first) {
            // A new header view replaces the old one at index 0, so it stays above the item.
            if (header != this.header) {
                removeView(this.header);
                this.header = header;
                if (header != null) {
                    detach(header);
                    addView(header, 0);
                }
            }
            // Rows that are not first keep their old header hidden rather than dropping it, so the
            // view stays in the row for reuse.
            if (header != null) {
                header.setVisibility(first ? View.VISIBLE : View.GONE);
            }
            if (item != this.item) {
                removeView(this.item);
                this.item = item;
                detach(item);
                addView(item);
            }
        }
    }

    /** The adapter's items, each in a SectionItem. */
    private static class SectionAdapter implements WrapperListAdapter {
        private final StickyListHeadersAdapter mAdapter;

        SectionAdapter(StickyListHeadersAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SectionItem row = convertView instanceof SectionItem ? (SectionItem) convertView : new SectionItem(parent.getContext());
            // The row's old item is handed back as convertView; because view types are forwarded,
            // the ListView recycles only rows of the same type, so that item fits.
            View item = mAdapter.getView(position, row.item, parent);
            boolean first = startsSection(mAdapter, position);
            // The header is requested only for a section's first item, reusing the row's header
            // view and with the row as parent.
            row.set(first ? mAdapter.getHeaderView(position, row.header, row) : row.header, item, first);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Forwarded so that recycling follows the wrapped adapter's view types.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
