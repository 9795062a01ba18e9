/*
 * Exposes a circle home item's display fields, a picture with an int fallback, privacy and
 * recommend flags, and a primary ID via IPrimaryIDComparator.
 */
package UXBL.DROID.INTERFACE;

/**Desc:群主页接口*/
public interface ICircleHomeView extends IPrimaryIDComparator {
    int getPrivacy();
    int getHeadId();
    String getHeadTitle();
    String getDetail();
    String getName();
    String getDateString();
    int getDefaultPic();
    String getPic();
    boolean isRecommand();
}
