/*
 * Abstract base that holds the id, name and two sort numbers shared by discover-page menus.
 * Subclasses supply the rest of IMenuWithImg, while getTitle is answered here from name, so a menu
 * shows its name wherever IMenuWithImg titles are drawn.
 */
package UXBL.DROID.MODEL.OTHER;

import UXBL.DROID.INTERFACE.IMenuWithImg;

/**
 * A row of the discover page: menus are grouped by GNO and ordered by SNO inside a group.
 */
public abstract class DiscoverMenuBase implements IMenuWithImg {

    protected long menuID;
    protected String name;
    protected short GNO;
    protected short SNO;

    public long getMenuID() {
        return menuID;
    }

    public void setMenuID(long menuID) {
        this.menuID = menuID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public short getGNO() {
        return GNO;
    }

    public void setGNO(short GNO) {
        this.GNO = GNO;
    }

    public short getSNO() {
        return SNO;
    }

    public void setSNO(short SNO) {
        this.SNO = SNO;
    }

    @Override
    public String getTitle() {
        return name;
    }
}
