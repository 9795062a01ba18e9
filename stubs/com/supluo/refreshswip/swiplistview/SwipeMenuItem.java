// Stand-in for the com.supluo.refreshswip library (not served): one button of a row's swipe menu.
package com.supluo.refreshswip.swiplistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    int id;
    String title;
    int titleColor = 0xFF000000;
    int titleSize;
    int icon;
    Drawable background;
    int width;

    public SwipeMenuItem(Context context) {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /** In sp. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setIcon(int iconRes) {
        this.icon = iconRes;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** In pixels. */
    public void setWidth(int width) {
        this.width = width;
    }
}
