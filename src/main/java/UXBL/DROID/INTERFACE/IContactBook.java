/*
 * Contract for contact book elements: sticky-header grouping from IStickHeader, names, a primary
 * key, selection state, and styling hooks.
 */
package UXBL.DROID.INTERFACE;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.annotation.JSONField;

/**
 *Desc: 通讯簿使用的接口,所有要在通讯簿里用的元素都要实现接口
 */
public interface IContactBook extends IStickHeader {
    String getHead();
    String getMainName();
    String getRemarkName();
    boolean isShowArrow();
    int getDefResId();
    /**
     * Both accessors carry the JSON name isSelected, so fastjson reads and writes the flag under
     * that one key.
     */
    @JSONField(name = "isSelected")
    boolean isSelected();
    @JSONField(name = "isSelected")
    void setSelected(boolean isSelected);
    long getPrimaryKey();
    int sourceType(); //来源类型,用于展示上的特殊规则
    void setOtherViewStyle(View view);
    void setOtherView2Style(TextView textView);
    void setStickHeaderStyle(IStickHeader header);
    void setAdapterStyle(IContactBookAdapterStyle style);
}
