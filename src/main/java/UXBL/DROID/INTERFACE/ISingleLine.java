/*
 * Base list element: one title and a long primary key.
 */
package UXBL.DROID.INTERFACE;

/** 单行列表元素的基础接口*/
public interface ISingleLine {
    String getTitle();
    long getPrimaryKey();
}
