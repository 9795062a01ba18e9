/*
 * Uses the same measuring trick as InnerGridView, for a ListView. The height passed down is
 * AT_MOST with the largest size a measure spec holds, so ListView adds up every item's height and
 * the outer container does the scrolling.
 */
package UCUX.APP.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView placed inside a list row: it measures every item, so it shows all of them at full
 * height and never scrolls itself.
 */
public class InnerListView extends ListView {

	public InnerListView(Context context) {
		super(context);
	}

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
