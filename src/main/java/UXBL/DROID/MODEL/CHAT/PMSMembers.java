/*
 * Holds one member row of a group session as a greenDAO-style entity: plain fields with getters
 * and setters, plus transient session and DAO references that __setDaoSession fills in. Once
 * attached, delete, update and refresh hand this object to PMSMembersDao; before attaching, or
 * after attaching with null, those three throw DaoException.
 */
package UXBL.DROID.MODEL.CHAT;

import UXBL.DROID.DAO.DaoSession;
import UXBL.DROID.DAO.PMSMembersDao;

import de.greenrobot.dao.DaoException;

public class PMSMembers {

    /**
     * The ids are primitive longs, so an unset id reads 0 rather than null; the single-argument
     * constructor sets only this one and leaves every other field at its default.
     */
    private long PMSMID;
    private long PMSID;
    private long UID;
    private int Type;
    private String UName;
    private String UPic;
    private String PY;
    private boolean IsAdmin;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PMSMembersDao myDao;

    public PMSMembers() {
    }

    public PMSMembers(long PMSMID) {
        this.PMSMID = PMSMID;
    }

    /**
     * Parameters come PMSID first and PMSMID second, the reverse of the field order above, so
     * callers passing two positional longs must keep this order or the ids swap silently.
     */
    public PMSMembers(long PMSID, long PMSMID, long UID, int Type, String UName, String UPic, String PY, boolean IsAdmin) {
        this.PMSID = PMSID;
        this.PMSMID = PMSMID;
        this.UID = UID;
        this.Type = Type;
        this.UName = UName;
        this.UPic = UPic;
        this.PY = PY;
        this.IsAdmin = IsAdmin;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: myDao becomes null and delete, update and refresh
        // start throwing.
        myDao = daoSession != null ? daoSession.getPMSMembersDao() : null;
    }

    public long getPMSID() {
        return PMSID;
    }

    public void setPMSID(long PMSID) {
        this.PMSID = PMSID;
    }

    public long getPMSMID() {
        return PMSMID;
    }

    public void setPMSMID(long PMSMID) {
        this.PMSMID = PMSMID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getUName() {
        return UName;
    }

    public void setUName(String UName) {
        this.UName = UName;
    }

    public String getUPic() {
        return UPic;
    }

    public void setUPic(String UPic) {
        this.UPic = UPic;
    }

    public String getPY() {
        return PY;
    }

    public void setPY(String PY) {
        this.PY = PY;
    }

    public boolean getIsAdmin() {
        return IsAdmin;
    }

    public void setIsAdmin(boolean IsAdmin) {
        this.IsAdmin = IsAdmin;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, so a member built with any of the
        // constructors fails this check until a session has been attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // Same attachment rule as delete: the check runs before any DAO call, so a detached entity
        // is never half-written.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh(this);
    }

}
