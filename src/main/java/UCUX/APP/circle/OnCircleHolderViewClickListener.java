/*
 * Declares one callback, onLeavClick, that receives the clicked view.
 */
package UCUX.APP.circle;

import android.view.View;

public interface OnCircleHolderViewClickListener {
    void onLeavClick(View view);
}
