/*
 * Wraps a list of MPApiMenu items; the setter stores the given list reference, and the getter
 * returns null until one is set.
 */
package UXBL.DROID.MODEL.CHAT;

import UXBL.DROID.MODEL.OTHER.MPApiMenu;

import java.util.List;

/**
 * 类说明：菜单列表对象
 */
public class MPApiMenuList {
    private List<MPApiMenu> Menus;


    /**
     * @return Menus
     */
    public List<MPApiMenu> getMenus() {
        return Menus;
    }

    /**
     * @param menus 要设置的 menus
     */
    public void setMenus(List<MPApiMenu> menus) {
        Menus = menus;
    }
}
