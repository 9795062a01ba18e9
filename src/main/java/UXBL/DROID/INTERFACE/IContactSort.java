/*
 * Supplies an int first sort key and a String second key for contacts.
 */
package UXBL.DROID.INTERFACE;

/**Desc:联系人排序接口*/
public interface IContactSort {
    int getSortFieldOne();
    String getSortFieldTwo();
}
