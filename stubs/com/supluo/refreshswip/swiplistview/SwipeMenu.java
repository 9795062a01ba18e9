// Stand-in for the com.supluo.refreshswip library (not served): the buttons a row shows when
// swiped to the left, and an optional divider drawn above the row.
package com.supluo.refreshswip.swiplistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();
    boolean showMenu = true;
    boolean showTopDivider;
    int dividerColor;
    int dividerHeight;
    int viewType;

    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public SwipeMenuItem getMenuItem(int index) {
        return items.get(index);
    }

    /** false: the row has no menu and does not open. */
    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    public void setShowTopDivider(boolean showTopDivider) {
        this.showTopDivider = showTopDivider;
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
    }

    /** In pixels. */
    public void setDividerHeight(int height) {
        this.dividerHeight = height;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
