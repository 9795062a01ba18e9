/*
 * Holds an app entry built on the device and shown through ISubAppView, filled by the
 * four-argument constructor or by setters for appID, GID, name and the default icon resource. The
 * remaining interface methods return constants: an empty icon string, not selected, SNO 0 and type
 * 1, where SubApp reports type 0.
 */
package UXBL.DROID.MODEL.OTHER;

import UXBL.DROID.INTERFACE.ISubAppView;

public class LocalSubApp implements ISubAppView {

    long appID;
    long GID;
    String name;
    int defaultIcon;

    public LocalSubApp() {

    }

    public LocalSubApp(long appID, long GID, String name, int defaultIcon) {
        this.appID = appID;
        this.GID = GID;
        this.name = name;
        this.defaultIcon = defaultIcon;
    }

    public void setAppID(long appID) {
        this.appID = appID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDefaultIcon(int defaultIcon) {
        this.defaultIcon = defaultIcon;
    }


    @Override
    public long getAppID() {
        return appID;
    }

    @Override
    public long getGID() {
        return GID;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getDefaultIcon() {
        return defaultIcon;
    }

    /**
     * An empty string, so the only image this entry supplies is the defaultIcon resource.
     */
    @Override
    public String getIcon() {
        return "";
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public int getSNO() {
        return 0;
    }

    @Override
    public short getType() {
        return 1;
    }
}
