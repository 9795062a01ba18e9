/*
 * Stores one settings record per user id and device type, holding two free-form strings, Content
 * and GlobalContent. The record is saved through a UserAppSettingDao taken from the DaoSession
 * passed to __setDaoSession. The delete, update and refresh calls only work once that session is
 * attached and throw DaoException otherwise.
 */
package UXBL.DROID.MODEL.RELATION;

import UXBL.DROID.DAO.DaoSession;
import UXBL.DROID.DAO.UserAppSettingDao;

import de.greenrobot.dao.DaoException;

public class UserAppSetting {

    /**
     * Boxed Long so a record can exist without a key value.
     */
    private Long UserAppSettingID;
    /** Not-null value. */
    private long UserID;
    /** Not-null value. */
    private int DeviceType;
    private String Content;
    private String GlobalContent;

    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserAppSettingDao myDao;

    /**
     * Starts detached, with UserID and DeviceType at 0 and both contents null.
     */
    public UserAppSetting() {
    }

    public UserAppSetting(Long UserAppSettingID) {
        this.UserAppSettingID = UserAppSettingID;
    }

    /**
     * Sets all columns, but the session still has to be attached separately.
     */
    public UserAppSetting(Long UserAppSettingID, long UserID, int DeviceType, String Content, String GlobalContent) {
        this.UserAppSettingID = UserAppSettingID;
        this.UserID = UserID;
        this.DeviceType = DeviceType;
        this.Content = Content;
        this.GlobalContent = GlobalContent;
    }

    /** Attaches this entity to a DAO session. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the record, which makes the DAO calls throw.
        myDao = daoSession != null ? daoSession.getUserAppSettingDao() : null;
    }

    public Long getUserAppSettingID() {
        return UserAppSettingID;
    }

    public void setUserAppSettingID(Long UserAppSettingID) {
        this.UserAppSettingID = UserAppSettingID;
    }

    /** Not-null value. */
    public long getUserID() {
        return UserID;
    }

    public void setUserID(long UserID) {
        this.UserID = UserID;
    }

    /** Not-null value. */
    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int DeviceType) {
        this.DeviceType = DeviceType;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getGlobalContent() {
        return GlobalContent;
    }

    public void setGlobalContent(String GlobalContent) {
        this.GlobalContent = GlobalContent;
    }

    public void delete() {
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

    /**
     * Reloads this record's fields through the DAO; like delete and update, it requires an
     * attached session.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
