/*
 * Adds a picture URL, a default resource ID and a right-arrow flag to a two-line menu item.
 */
package UXBL.DROID.INTERFACE;

/**带右边图片的双层菜单项接口*/
public interface IMenuWithImg extends ITwoLine {
    String getPicUrl();
    int getDefResID();
    boolean showRightArrow();
}
