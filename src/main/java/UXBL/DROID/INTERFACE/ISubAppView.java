/*
 * Sub-app entry with IDs, name, icon and fallback, type, selection, and an ISNOComparator sequence
 * number.
 */
package UXBL.DROID.INTERFACE;

/**
 * 子App接口对接类
 */
public interface ISubAppView extends ISNOComparator {
    long getAppID();
    long getGID();
    String getName();
    String getIcon();
    short getType();
    boolean isSelected();
    int getDefaultIcon();
}
