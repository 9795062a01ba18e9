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
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView in a frame that keeps the header of the topmost item's section pinned over the top
 * of the list, when the adapter is a StickyListHeadersAdapter. List attributes of the layout
 * (divider, selector, padding, scrollbars...) go to the inner list.
 */
public class StickyListHeadersListView extends FrameLayout {
    private final ListView           mList;
    private StickyListHeadersAdapter mStickyAdapter;
    private ListAdapter              mAdapter;
    private View                     mHeader;
    private int                      mHeaderType;
    private int                      mHeaderPosition = -1;
    private final DataSetObserver    mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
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
        setPadding(0, 0, 0, 0);
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateHeader();
            }
        });
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void updateHeader() {
        int position = mList.getFirstVisiblePosition() - mList.getHeaderViewsCount();
        if (mStickyAdapter == null || position < 0 || position >= mStickyAdapter.getCount()) {
            if (mHeader != null) {
                mHeader.setVisibility(View.GONE);
            }
            return;
        }
        if (position == mHeaderPosition && mHeader != null) {
            mHeader.setVisibility(View.VISIBLE);
            return;
        }
        // The header is asked for whenever the top item or the data changes, not by getHeaderId:
        // an adapter's placeholder row (ContactAdapter's empty view) has a header but no id. The
        // pinned header is reused only for an item of the same view type.
        mHeaderPosition = position;
        int type = mStickyAdapter.getItemViewType(position);
        View header = mStickyAdapter.getHeaderView(position, type == mHeaderType ? mHeader : null, this);
        mHeaderType = type;
        if (header != mHeader) {
            removeView(mHeader);
            mHeader = header;
        }
        if (header.getParent() != this) {
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        mHeader.setVisibility(View.VISIBLE);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mStickyAdapter = adapter instanceof StickyListHeadersAdapter ? (StickyListHeadersAdapter) adapter : null;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mList.setAdapter(adapter);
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

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mList.setOnItemLongClickListener(listener);
    }

    public void setSelection(int position) {
        mList.setSelection(position);
    }
}
