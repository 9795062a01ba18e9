// Stand-in for the com.supluo.refreshswip library (not served): gives the swipe menu of a row.
package com.supluo.refreshswip.swiplistview;

import android.content.Context;

public interface SwipeMenuCreator {
    SwipeMenu getSwipeMenu(Context context, int position);
}
