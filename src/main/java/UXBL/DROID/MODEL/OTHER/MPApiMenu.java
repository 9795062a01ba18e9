/*
 * Holds one menu entry of a subscription account as stored and, since it is Serializable, as
 * passed between screens. The constructor fields are plain values, and nothing in the class acts
 * on type, url, key or param. It only keeps them for the code that handles a tap on the entry.
 * daoSession is set by the storage layer through __setDaoSession, not by callers.
 */
package UXBL.DROID.MODEL.OTHER;

import UXBL.DROID.DAO.DaoSession;

import java.io.Serializable;

/**
 * A menu entry of a subscription account (type 1 scan, 2 web page, 3 and 4 ask the account for a
 * message); stored by MPApiMenuDao.
 */
public class MPApiMenu implements Serializable {

    /**
     * Boxed so a new entry can have no key yet; getMenuID may therefore return null.
     */
    private Long menuID;
    private long accountID;
    private String name;
    /**
     * The class comment lists the known values, but nothing here checks them, so any int is kept
     * as given.
     */
    private int type;
    private String url;
    private String key;
    private String param;
    private int level;
    private long PMenuID;
    private int SNO;

    /**
     * transient, so Java serialization skips the session. After a menu is deserialized this field
     * is null until __setDaoSession is called again.
     */
    private transient DaoSession daoSession;

    public MPApiMenu() {
    }

    public MPApiMenu(Long menuID, long accountID, String name, int type, String url, String key, String param, int level, long PMenuID, int SNO) {
        this.menuID = menuID;
        this.accountID = accountID;
        this.name = name;
        this.type = type;
        this.url = url;
        this.key = key;
        this.param = param;
        this.level = level;
        this.PMenuID = PMenuID;
        this.SNO = SNO;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getMenuID() {
        return menuID;
    }

    public void setMenuID(Long menuID) {
        this.menuID = menuID;
    }

    public long getAccountID() {
        return accountID;
    }

    public void setAccountID(long accountID) {
        this.accountID = accountID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getPMenuID() {
        return PMenuID;
    }

    public void setPMenuID(long PMenuID) {
        this.PMenuID = PMenuID;
    }

    public int getSNO() {
        return SNO;
    }

    public void setSNO(int SNO) {
        this.SNO = SNO;
    }
}
