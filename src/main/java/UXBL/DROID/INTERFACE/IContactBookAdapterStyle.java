/*
 * Adapter-supplied style for contact book rows: names derived from an object, a default resource,
 * an arrow flag and extra-view styling.
 */
package UXBL.DROID.INTERFACE;

import android.view.View;
import android.widget.TextView;

/**
 * Desc:通讯簿受适配器设置的接口
 */
public interface IContactBookAdapterStyle {
    String getMainName(Object obj);
    String getRemarkName(Object obj);
    int getDefResId();
    boolean isShowArrow();
    void setOtherViewStyle(View view);
    void setOtherView2Style(TextView textView);
}
