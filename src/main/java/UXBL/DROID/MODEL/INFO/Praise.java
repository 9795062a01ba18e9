/*
 * Holds one praise record that greenDAO persists through PraiseDao. After __setDaoSession attaches
 * a session, delete, update and refresh forward the entity to that DAO; a detached instance throws
 * DaoException instead. getDate and isAsc serve the project's date comparator, and unlike Favorite
 * and InfoReceiveMember this class answers true to isAsc.
 */
package UXBL.DROID.MODEL.INFO;

import UXBL.DROID.DAO.DaoSession;
import UXBL.DROID.DAO.PraiseDao;
import UXBL.DROID.INTERFACE.IDateComparator;

import de.greenrobot.dao.DaoException;

import java.util.Date;

//点赞
public class Praise implements IDateComparator {

    private long praiseID;
    private long appID;
    private long BID;
    private long BUID;
    private long UID;
    private String UName;
    private String UPic;
    private Date date;
    private long GID;

    /**
     * Transient, so Java serialization skips the session and the DAO; a restored instance has to
     * be attached again before delete, update or refresh.
     */
    private transient DaoSession daoSession;

    // Used to resolve relations
    private transient PraiseDao myDao;

    public Praise() {
    }

    public Praise(long praiseID) {
        this.praiseID = praiseID;
    }

    /**
     * Sets all nine stored fields in one call; the session and the DAO stay unset until
     * __setDaoSession runs.
     */
    public Praise(long praiseID, long appID, long BID, long BUID, long UID, String UName, String UPic, Date date, long GID) {
        this.praiseID = praiseID;
        this.appID = appID;
        this.BID = BID;
        this.BUID = BUID;
        this.UID = UID;
        this.UName = UName;
        this.UPic = UPic;
        this.date = date;
        this.GID = GID;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao, so the entity counts as detached and the DAO calls throw.
        myDao = daoSession != null ? daoSession.getPraiseDao() : null;
    }

    public long getPraiseID() {
        return praiseID;
    }

    public void setPraiseID(long praiseID) {
        this.praiseID = praiseID;
    }

    public long getAppID() {
        return appID;
    }

    public void setAppID(long appID) {
        this.appID = appID;
    }

    public long getBID() {
        return BID;
    }

    public void setBID(long BID) {
        this.BID = BID;
    }

    public long getBUID() {
        return BUID;
    }

    public void setBUID(long BUID) {
        this.BUID = BUID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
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

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context.
     */
    public void delete() {
        // Fails fast when no DAO is attached; update and refresh use the same guard.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Fixed true for every Praise, the opposite of Favorite and InfoReceiveMember.
     */
    @Override
    public boolean isAsc() {
        return true;
    }

}
