/*
 * Extends a single-line item with a subtitle and a cap on description lines.
 */
package UXBL.DROID.INTERFACE;

/**
 * 双行展示的文字接口
 */
public interface ITwoLine extends ISingleLine {
    String getSubTitle();
    int getDescMaxLines();
}
