// Stand-in for the com.lee.wheel.widget library (not served): a scrolling list of the adapter's
// items in which one is selected, by setSelection or by a tap; the selected row is highlighted
// and each selection is reported to the OnItemSelectedListener.
package com.lee.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

public class TosGallery extends TosAdapterView<SpinnerAdapter> {
    private static final int SELECTED_COLOR = 0x332196F3;
    private final ListView list;
    private int selection = AdapterView.INVALID_POSITION;

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                // Scrolling here only repaints the highlight and never changes the selection,
                // unlike the library, where the item that settles at the centre becomes selected.
                markSelection();
            }
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(BaseAdapter adapter) {
        selection = AdapterView.INVALID_POSITION;
        list.setAdapter(adapter);
    }

    public void setSelection(int position) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        selection = position;
        list.setSelection(position);
        markSelection();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        fireSelected(row, position, adapter.getItemId(position));
    }

    private void markSelection() {
        int first = list.getFirstVisiblePosition();
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setBackgroundColor(first + i == selection ? SELECTED_COLOR : Color.TRANSPARENT);
        }
    }
}
