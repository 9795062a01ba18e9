// Stand-in for the com.supluo.refreshswip library (not served): the row of buttons built from a
// SwipeMenu; a click on a button reports its index.
package com.supluo.refreshswip.swiplistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuView extends LinearLayout {

    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    final SwipeMenu menu;
    private int position;
    private OnSwipeItemClickListener listener;

    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
        super(listView.getContext());
        this.menu = menu;
        setOrientation(HORIZONTAL);
        Context context = getContext();
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(item.title);
            button.setTextColor(item.titleColor);
            if (item.titleSize > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            }
            if (item.icon != 0) {
                button.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
            }
            button.setBackground(item.background);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(SwipeMenuView.this, SwipeMenuView.this.menu, index);
                    }
                }
            });
            addView(button, new LayoutParams(item.width > 0 ? item.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        this.listener = listener;
    }
}
