// Stand-in for the com.supluo.refreshswip library (not served): a list row holding the content
// view and, once opened by a swipe, its menu buttons to the right (no animation); the menu's top
// divider, if asked for, is drawn above.
package com.supluo.refreshswip.swiplistview;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

public class SwipeMenuLayout extends LinearLayout {
    final View contentView;
    final SwipeMenuView menuView;

    /**
     * Both interpolators are ignored here because rows open and close at once; the library uses
     * them to animate the menu sliding shut and open.
     */
    public SwipeMenuLayout(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
                           Interpolator openInterpolator) {
        super(menuView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        setOrientation(VERTICAL);
        SwipeMenu menu = menuView.menu;
        if (menu.showTopDivider && menu.dividerHeight > 0) {
            View divider = new View(getContext());
            divider.setBackgroundColor(menu.dividerColor);
            addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, menu.dividerHeight));
        }
        LinearLayout row = new LinearLayout(getContext());
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        row.addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        menuView.setVisibility(GONE);
        row.addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPosition(int position) {
        menuView.setPosition(position);
    }

    /** The menu view is built per row from its own menu, so the type changes nothing here. */
    public void setMenuViewType(int menuViewType) {
    }

    /** Shows or hides the menu; a menu with setShowMenu(false) or no items never shows. */
    boolean setOpen(boolean open) {
        boolean canOpen = open && menuView.menu.showMenu && !menuView.menu.items.isEmpty();
        menuView.setVisibility(canOpen ? VISIBLE : GONE);
        return canOpen;
    }
}
