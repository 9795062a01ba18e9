/*
 * Builds menu entries from a drawable resource ID, a name and a MenuType, with no remote picture.
 * getPicUrl and getSubTitle return null, and getDefResID returns the stored resource ID instead.
 * The nested MenuType enum pairs each constant with an int and turns an int back into a constant
 * through valueOf(int).
 */
package UXBL.DROID.MODEL.OTHER;

/**
 * 静态菜单
 */
public class DiscoverStaticMenu extends DiscoverMenuBase {

    /**
     * Three negative short constants one apart, from -404 to -402, of the same type as the
     * inherited GNO.
     */
    public final static short StaticGroupNo1 = -404;
    public final static short StaticGroupNo2 = -403;
    public final static short StaticGroupNo3 = -402;

    private int menuIcon;
    private MenuType menuType;

    public int getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(int menuIcon) {
        this.menuIcon = menuIcon;
    }

    public MenuType getMenuType() {
        return menuType;
    }

    public void setMenuType(MenuType menuType) {
        this.menuType = menuType;
    }

    /**
     * The defaultHead argument is stored as menuIcon, so it is what getDefResID later returns;
     * menuID is not set by this constructor.
     */
    public DiscoverStaticMenu(int defaultHead, String name, MenuType menuType) {
        this.menuIcon = defaultHead;
        this.name = name;
        this.menuType = menuType;
    }

    @Override
    public String getPicUrl() {
        return null;
    }

    @Override
    public int getDefResID() {
        return this.menuIcon;
    }

    @Override
    public boolean showRightArrow() {
        return true;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public int getDescMaxLines() {
        return 1;
    }

    @Override
    public long getPrimaryKey() {
        return menuID;
    }

    //静态菜单类型
    public enum MenuType {
        Unknow(-1),
        NearPep(0),
        ReadZone(1),
        ClassTable(2),
        ScoreTable(3),
        TwoDimonCode(4),
        HDZone(5),
        FDShop(6),
        SZYZone(7);

        private int value;

        public int getValue() {
            return value;
        }

        /**
         * Enum constants are single shared instances, so a new value set here is seen by every
         * holder of that constant, while valueOf(int) still switches on the fixed numbers.
         */
        public void setValue(int value) {
            this.value = value;
        }

        MenuType(int value) {
            this.value = value;
        }

        /**
         * Maps through a switch on literal numbers, not on getValue: 0 to 4 give NearPep through
         * TwoDimonCode, and any other int, for example -1 or 5, gives Unknow.
         */
        public static MenuType valueOf(int value) {
            MenuType menuType;
            switch (value) {
                case 0:
                    menuType = NearPep;
                    break;
                case 1:
                    menuType = ReadZone;
                    break;
                case 2:
                    menuType = ClassTable;
                    break;
                case 3:
                    menuType = ScoreTable;
                    break;
                case 4:
                    menuType = TwoDimonCode;
                    break;
                default:
                    menuType = Unknow;
                    break;
            }
            return menuType;
        }
    }
}
