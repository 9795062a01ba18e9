/*
 * Holds one group type row: the key GTypeID, a display name and tips, the level it belongs to, the
 * two join rules allowApply and audit, and SNO. The class only stores these values; the code that
 * enforces the join rules reads the booleans from here. daoSession is handed in by the storage
 * layer through __setDaoSession, not set by callers.
 */
package UXBL.DROID.MODEL.RELATION;

import UXBL.DROID.DAO.DaoSession;

/**
 * A group type of one level, whether users may apply to join and whether joining is audited;
 * stored by GroupTypeDao.
 */
public class GroupType {

    private long GTypeID;
    private String name;
    private String tips;
    /**
     * Stored as a short, so the level must fit in -32768 to 32767; the same holds for SNO.
     */
    private short level;
    private boolean allowApply;
    private boolean audit;
    private short SNO;

    /**
     * transient keeps the session out of field-based serialization, so it is not part of the row's
     * data.
     */
    private transient DaoSession daoSession;

    public GroupType() {
    }

    public GroupType(long GTypeID, String name, String tips, short level, boolean allowApply, boolean audit, short SNO) {
        this.GTypeID = GTypeID;
        this.name = name;
        this.tips = tips;
        this.level = level;
        this.allowApply = allowApply;
        this.audit = audit;
        this.SNO = SNO;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public long getGTypeID() {
        return GTypeID;
    }

    public void setGTypeID(long GTypeID) {
        this.GTypeID = GTypeID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public short getLevel() {
        return level;
    }

    public void setLevel(short level) {
        this.level = level;
    }

    public boolean getAllowApply() {
        return allowApply;
    }

    public void setAllowApply(boolean allowApply) {
        this.allowApply = allowApply;
    }

    public boolean getAudit() {
        return audit;
    }

    public void setAudit(boolean audit) {
        this.audit = audit;
    }

    public short getSNO() {
        return SNO;
    }

    public void setSNO(short SNO) {
        this.SNO = SNO;
    }
}
