/*
 * Wraps a PopupWindow whose content is a ListView inflated from layout_lit_popup. create sizes the
 * list inside its RelativeLayout root and sizes the window; callers then fill the list via
 * getListView and show it anchored or at a location. create must run first: the show methods do
 * nothing before it, while update, hide and getListView need the objects it builds.
 */
package UCUX.APP.views.alerts;

import UCUX.APP.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class RTPopWinUtil {

    Context context;

    private PopupWindow mPopWin;

    private RelativeLayout mPopRoot;

    private ListView mList;

    public RTPopWinUtil(Context context) {
        this.context = context;
    }


    public void create(int width, int height, int layoutRule, int winWidth,int winHeight) {
        View contentview = LayoutInflater.from(context)
                .inflate(R.layout.layout_lit_popup, null);
        mPopRoot = (RelativeLayout) contentview.findViewById(R.id.popup_root);
        mList = (ListView) contentview.findViewById(R.id.popup_list);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // layoutRule is a RelativeLayout rule verb, e.g. RelativeLayout.ALIGN_PARENT_RIGHT places
        // the list against the root's right edge.
        params.addRule(layoutRule);
        mList.setLayoutParams(params);

        mPopWin = new PopupWindow(contentview, winWidth, winHeight);
        // Focusable so the popup receives key and touch input; the transparent background drawable
        // lets an outside touch or back key dismiss it.
        mPopWin.setFocusable(true);
        mPopWin.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        mPopWin.setAnimationStyle(R.style.FadeAnim);
    }

    public void update() {
        mPopWin.update();
    }

    public ListView getListView() {
        return mList;
    }


    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        if (null != mPopWin) {
            mPopWin.update();
            mPopWin.showAsDropDown(anchor, xOff, yOff);
        }
    }

    public void showHalfPopAtLocation(View parent, int gravity, int x, int y) {
        if (null != mPopWin) {
            mPopWin.update();
            mPopWin.showAtLocation(parent, gravity, x, y);
        }
    }

    public void hide() {
        // Needs a prior create; mPopWin is not checked here.
        mPopWin.dismiss();
    }
}
