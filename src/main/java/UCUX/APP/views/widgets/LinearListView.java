/*
 * Mirrors an adapter into plain child views. setAdapter swaps the DataSetObserver registration and
 * rebuilds, and the observer rebuilds on every data change. Each listener setter also rebuilds,
 * because listeners are attached to the row views as they are created. Nothing is recycled, so the
 * cost grows with the item count.
 */
package UCUX.APP.views.widgets;

import UCUX.APP.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * LinearLayout that shows every row of an adapter as a child view, for short lists inside a
 * scrolling screen. It rebuilds its children whenever the adapter's data changes. Without an
 * adapter it is a plain LinearLayout. XML: android:entries fills it with plain text rows;
 * dividerThickness puts a gap of that size between rows when no android:divider is given.
 */
public class LinearListView extends LinearLayout {

	private ListAdapter mAdapter;
	private OnItemClickListener mOnItemClickListener;
	private OnItemLongClickListener mOnItemLongClickListener;

	/**
	 * A single final instance, so the same observer object can be unregistered from the old
	 * adapter when a new one is set.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setupChildren();
		}

		@Override
		public void onInvalidated() {
			setupChildren();
		}
	};

	public LinearListView(Context context) {
		super(context);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearListView);
		int thickness = a.getDimensionPixelSize(R.styleable.LinearListView_dividerThickness, 0);
		CharSequence[] entries = a.getTextArray(R.styleable.LinearListView_android_entries);
		a.recycle();
		// A gap is drawn only for a positive dividerThickness; a divider given in XML is kept and
		// just shown between rows.
		if (thickness > 0) {
			if (getDividerDrawable() == null) {
				// A transparent GradientDrawable of thickness by thickness has that intrinsic
				// size, which LinearLayout uses as the divider size. It leaves an empty gap in
				// either orientation.
				GradientDrawable gap = new GradientDrawable();
				gap.setColor(0);
				gap.setSize(thickness, thickness);
				setDividerDrawable(gap);
			}
			setShowDividers(SHOW_DIVIDER_MIDDLE);
		}
		if (entries != null) {
			// Entries become an ArrayAdapter with the platform one-line text row, so the XML-only
			// case goes through the same rebuild path as an adapter set in code.
			setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, entries));
		}
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistering first stops the previous adapter from rebuilding this view after it has
		// been replaced.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		setupChildren();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
		setupChildren();
	}

	public void setOnLongItemClickListener(OnItemLongClickListener listener) {
		mOnItemLongClickListener = listener;
		setupChildren();
	}

	/**
	 * Replaces all children with fresh row views from the adapter; rows get the click listeners
	 * only while listeners are set.
	 */
	private void setupChildren() {
		// With no adapter, the existing children are left as they are.
		if (mAdapter == null) {
			return;
		}
		removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// No convert view is passed, so each rebuild inflates every row afresh.
			View child = mAdapter.getView(i, null, this);
			final int position = i;
			// Rows the adapter reports as disabled get neither listener from here.
			if (mOnItemClickListener != null && mAdapter.isEnabled(i)) {
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is captured per row, but getItemId is read at click time
						// from whatever the adapter holds then.
						mOnItemClickListener.onItemClick(LinearListView.this, v, position, mAdapter.getItemId(position));
					}
				});
			}
			if (mOnItemLongClickListener != null && mAdapter.isEnabled(i)) {
				child.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						mOnItemLongClickListener.OnItemLongClick(LinearListView.this, v, position, mAdapter.getItemId(position));
						// Returning true consumes the long press, so no ordinary click fires when
						// the finger lifts.
						return true;
					}
				});
			}
			addView(child);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(LinearListView parent, View view, int position, long id);
	}

	public interface OnItemLongClickListener {
		void OnItemLongClick(LinearListView parent, View view, int position, long id);
	}
}
