/*
 * A greenDAO entity for one request record, carrying its text, picture, scene code, date and
 * status, which is both stored in the database and Java-serializable. Fields are plain data filled
 * by the constructors or setters. Once the DAO layer calls __setDaoSession, delete, update and
 * refresh forward to the session's UserRequestDao; before that they throw DaoException.
 * getDefaultResId maps the scene code to a fallback drawable, and the KEEP section wraps the raw
 * scene and status ints in their enum types.
 */
package UXBL.DROID.MODEL.RELATION;

import UXBL.DROID.DAO.DaoSession;
import UXBL.DROID.DAO.UserRequestDao;
import UXBL.DROID.ENUM.UserRequestScene;
import UXBL.DROID.ENUM.UserRequestStatus;
import UXBL.DROID.R;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.Date;

public class UserRequest implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized copies readable after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = 2328368959165828850L;
    /**
     * 此字段必填，数据库使用。
     */
    private long SeqID;
    private long ReqID;
    private String Pic;
    private String Title;
    private String Msg;
    private String ReqDesc;

    private int ReqScene;
    /**
     * The field shares its type's name; Java keeps type and variable names in separate namespaces,
     * so this declaration and the constructor parameter compile.
     */
    private Date Date;

    private long BID;

    private int status;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient UserRequestDao myDao;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END

    public UserRequest() {
    }

    public UserRequest(long SeqID) {
        this.SeqID = SeqID;
    }

    public UserRequest(long SeqID, long ReqID, String Pic, String Title,
            String Msg, String ReqDesc, int ReqScene, Date Date, long BID,
            int status) {
        this.SeqID = SeqID;
        this.ReqID = ReqID;
        this.Pic = Pic;
        this.Title = Title;
        this.Msg = Msg;
        this.ReqDesc = ReqDesc;
        this.ReqScene = ReqScene;
        this.Date = Date;
        this.BID = BID;
        this.status = status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null clears both links, after which delete, update and refresh throw as for a
        // detached entity. Both links are transient, so a copy rebuilt by Java deserialization
        // also starts detached and needs this call again.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getUserRequestDao() : null;
    }

    public long getSeqID() {
        return SeqID;
    }

    public void setSeqID(long SeqID) {
        this.SeqID = SeqID;
    }

    public long getReqID() {
        return ReqID;
    }

    public void setReqID(long ReqID) {
        this.ReqID = ReqID;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public String getReqDesc() {
        return ReqDesc;
    }

    public void setReqDesc(String ReqDesc) {
        this.ReqDesc = ReqDesc;
    }

    public int getReqScene() {
        return ReqScene;
    }

    public void setReqScene(int ReqScene) {
        this.ReqScene = ReqScene;
    }

    public Date getDate() {
        return Date;
    }

    public void setDate(Date Date) {
        this.Date = Date;
    }

    public long getBID() {
        return BID;
    }

    public void setBID(long BID) {
        this.BID = BID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. */
    public void delete() {
        // Only an entity that received a non-null session through __setDaoSession passes this
        // check.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
    /**
     * Every branch assigns a drawable, so the result is never the initial 0.
     */
    public int getDefaultResId() {
        int resId = 0;
        // Scene codes are bucketed by hundreds. For example, 150 falls in 100–199 and gets
        // placeholder_group, 250 gets contact_groupchat, and 350 gets placeholder_room; negatives,
        // codes below 100, and codes of 400 and above fall through to placeholder_head.
        if (ReqScene >= 100 && ReqScene < 200) {
            resId = R.drawable.placeholder_group;
        } else if (ReqScene >= 200 && ReqScene < 300) {
            resId = R.drawable.contact_groupchat;
        } else if (ReqScene >= 300 && ReqScene < 400) {
            resId = R.drawable.placeholder_room;
        } else {
            resId = R.drawable.placeholder_head;
        }
        return resId;
    }

    // KEEP METHODS - put your custom methods here
    public UserRequestStatus getRequestStatus() {
        // The stored ints remain the persisted form and setStatus and setReqScene accept any int,
        // so these accessors are the only enum view.
        return UserRequestStatus.valueOf(status);
    }

    public UserRequestScene getRequestScene() {
        return UserRequestScene.valueOf(ReqScene);
    }
    // KEEP METHODS END

}
