/*
 * Plain holder of package-private references to a TextView, a LinearLayout, an ImageView and a
 * View, with no methods.
 */
package UCUX.APP.views.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
  TextView tv_content;
  LinearLayout ll_content_bg;
  ImageView iv_content_pic;
  View v_line;
}
