/*
 * Contract for a category menu entry: a display name and a numeric ID.
 */
package UXBL.DROID.INTERFACE;

/**Desc:分类菜单接口*/
public interface ICategoryMenuView {
    String getMenuName();
    long getID();
}
