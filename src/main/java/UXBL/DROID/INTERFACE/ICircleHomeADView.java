/*
 * Supplies an ad image URL plus an int default image for a circle home page.
 */
package UXBL.DROID.INTERFACE;

/**Desc:群主页广告接口*/
public interface ICircleHomeADView {
    String getImageUrl();
    int getDefaultImage();
}
