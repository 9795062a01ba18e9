/*
 * Callback that passes a circle list row holder and its item so the row can be refreshed.
 */
package UCUX.APP.circle;

import UXBL.DROID.INTERFACE.ICircleListView;

public interface OnRefreshHolderListener {
    void onRefreshHolder(CircleListAdapter.ViewHolder holder, ICircleListView obj);
}
