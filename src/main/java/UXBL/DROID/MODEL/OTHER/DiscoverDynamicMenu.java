/*
 * Describes one menu entry that greenDAO persists: its own fields come from the ten-argument
 * constructor or the setters, while menuID, name, GNO and SNO are inherited from DiscoverMenuBase.
 * After __setDaoSession attaches a DaoSession, delete, update and refresh forward to the
 * DiscoverDynamicMenuDao taken from that session. Before attaching, or after attaching null, each
 * of those three methods throws DaoException. The display overrides return the icon string as the
 * picture URL, name as the subtitle, a placeholder drawable as the fallback image and menuID as
 * the key.
 */
package UXBL.DROID.MODEL.OTHER;

import UXBL.DROID.DAO.DaoSession;
import UXBL.DROID.DAO.DiscoverDynamicMenuDao;
import UXBL.DROID.R;

import de.greenrobot.dao.DaoException;

public class DiscoverDynamicMenu extends DiscoverMenuBase {

    /**
     * Both fields are transient, so neither the session nor the DAO is part of the entity's
     * serialized state, and only __setDaoSession assigns them.
     */
    private transient DaoSession daoSession;
    private transient DiscoverDynamicMenuDao myDao;

    private String icon;
    private long GTypeID;
    private long MTypeID;
    private String cmd;
    private String tipIcon;
    private String tipDesc;

    public DiscoverDynamicMenu() {
    }

    public DiscoverDynamicMenu(long menuID) {
        this.menuID = menuID;
    }

    /**
     * GTypeID and MTypeID are both long and GNO and SNO are both short, so swapping either pair
     * still compiles; callers must keep this exact argument order.
     */
    public DiscoverDynamicMenu(long menuID, String icon, String name, long GTypeID, long MTypeID, String cmd, short GNO, short SNO, String tipIcon, String tipDesc) {
        this.menuID = menuID;
        this.icon = icon;
        this.name = name;
        this.GTypeID = GTypeID;
        this.MTypeID = MTypeID;
        this.cmd = cmd;
        this.GNO = GNO;
        this.SNO = SNO;
        this.tipIcon = tipIcon;
        this.tipDesc = tipDesc;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao too, which detaches the entity so that delete, update and
        // refresh throw.
        myDao = daoSession != null ? daoSession.getDiscoverDynamicMenuDao() : null;
    }

    @Override
    public long getMenuID() {
        return menuID;
    }

    @Override
    public void setMenuID(long menuID) {
        this.menuID = menuID;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public long getGTypeID() {
        return GTypeID;
    }

    public void setGTypeID(long GTypeID) {
        this.GTypeID = GTypeID;
    }

    public long getMTypeID() {
        return MTypeID;
    }

    public void setMTypeID(long MTypeID) {
        this.MTypeID = MTypeID;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    @Override
    public short getGNO() {
        return GNO;
    }

    @Override
    public void setGNO(short GNO) {
        this.GNO = GNO;
    }

    @Override
    public short getSNO() {
        return SNO;
    }

    @Override
    public void setSNO(short SNO) {
        this.SNO = SNO;
    }

    public String getTipIcon() {
        return tipIcon;
    }

    public void setTipIcon(String tipIcon) {
        this.tipIcon = tipIcon;
    }

    public String getTipDesc() {
        return tipDesc;
    }

    public void setTipDesc(String tipDesc) {
        this.tipDesc = tipDesc;
    }

    public void delete() {
        // Same guard in delete, update and refresh: without an attached DAO there is nothing to
        // forward the call to, so it fails fast with DaoException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    @Override
    public String getPicUrl() {
        // getPicUrl and getIcon return the same icon field, so a null icon gives a null picture
        // URL.
        return icon;
    }

    @Override
    public int getDefResID() {
        return R.drawable.placeholder_img;
    }

    @Override
    public boolean showRightArrow() {
        return true;
    }

    @Override
    public String getSubTitle() {
        return name;
    }

    /**
     * One line of description here, the same value DiscoverStaticMenu returns.
     */
    @Override
    public int getDescMaxLines() {
        return 1;
    }

    @Override
    public long getPrimaryKey() {
        return menuID;
    }
}
