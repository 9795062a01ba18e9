/*
 * Stores one comment as a greenDAO-style entity and lets it be ordered by id or date through
 * IPrimaryIDComparator and IDateComparator. Besides the persisted fields it keeps two extras that
 * no constructor sets: exMsg, and a weakly held InfoCmtContent parsed lazily from the JSON text in
 * cont. getInfoCmtContent reuses that parsed object while it is still reachable and otherwise
 * rebuilds it, substituting a blank object for empty cont and an error-describing one when parsing
 * throws. Persistence works through an attached CommentDao, as in the other entities.
 */
package UXBL.DROID.MODEL.INFO;

import UXBL.DROID.CONTENT.InfoCmtContent;
import UXBL.DROID.DAO.CommentDao;
import UXBL.DROID.DAO.DaoSession;
import UXBL.DROID.INTERFACE.IDateComparator;
import UXBL.DROID.INTERFACE.IPrimaryIDComparator;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import de.greenrobot.dao.DaoException;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Comment implements IPrimaryIDComparator, IDateComparator {

    private long commID;
    private int Scence;
    private long BID;
    private long BUID;
    private long PCommID;
    private long PUID;
    private String PUName;
    private String PDesc;
    private long UID;
    private String UName;
    private String UPic;
    private Date date;
    private int contType;
    private String cont;
    private boolean isDel;
    private long GID;
    private long BRID;
    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient CommentDao myDao;
    /**
     * The weak reference lets the garbage collector reclaim the parsed content when nothing else
     * holds it; getInfoCmtContent then rebuilds it from cont on the next call.
     */
    private WeakReference<InfoCmtContent> infoCmtContentRef = null;
    /**
     * Extra message text set only through setExMsg; its accessors are excluded from fastjson
     * serialization.
     */
    private String exMsg;

    public Comment() {
    }

    public Comment(long commID) {
        this.commID = commID;
    }

    /**
     * Takes every persisted field in declaration order; exMsg and the content cache stay null.
     */
    public Comment(long commID, int Scence, long BID, long BUID, long PCommID, long PUID, String PUName, String PDesc,
                   long UID, String UName, String UPic, Date date, int contType, String cont, boolean isDel, long GID,
                   long BRID) {
        this.commID = commID;
        this.Scence = Scence;
        this.BID = BID;
        this.BUID = BUID;
        this.PCommID = PCommID;
        this.PUID = PUID;
        this.PUName = PUName;
        this.PDesc = PDesc;
        this.UID = UID;
        this.UName = UName;
        this.UPic = UPic;
        this.date = date;
        this.contType = contType;
        this.cont = cont;
        this.isDel = isDel;
        this.GID = GID;
        this.BRID = BRID;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, after which delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getCommentDao() : null;
    }

    public long getCommID() {
        return commID;
    }

    public void setCommID(long commID) {
        this.commID = commID;
    }

    public int getScence() {
        return Scence;
    }

    public void setScence(int Scence) {
        this.Scence = Scence;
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

    public long getPCommID() {
        return PCommID;
    }

    public void setPCommID(long PCommID) {
        this.PCommID = PCommID;
    }

    public long getPUID() {
        return PUID;
    }

    public void setPUID(long PUID) {
        this.PUID = PUID;
    }

    public String getPUName() {
        return PUName;
    }

    public void setPUName(String PUName) {
        this.PUName = PUName;
    }

    public String getPDesc() {
        return PDesc;
    }

    public void setPDesc(String PDesc) {
        this.PDesc = PDesc;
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

    /**
     * This date is what IDateComparator-based ordering reads.
     */
    @Override
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getContType() {
        return contType;
    }

    public void setContType(int contType) {
        this.contType = contType;
    }

    public String getCont() {
        return cont;
    }

    /**
     * Replacing cont does not clear infoCmtContentRef, so a parsed object that is still reachable
     * keeps reflecting the earlier text until it is collected.
     */
    public void setCont(String cont) {
        this.cont = cont;
    }

    public boolean getIsDel() {
        return isDel;
    }

    public void setIsDel(boolean isDel) {
        this.isDel = isDel;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public long getBRID() {
        return BRID;
    }

    public void setBRID(long BRID) {
        this.BRID = BRID;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Throws before any DAO call when the comment was never attached to a session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        // Same attachment precondition as delete; the current field values are what get written.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // Same attachment precondition; refresh reloads the in-memory fields through the DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * serialize=false stops fastjson from writing the derived content object next to cont when a
     * Comment is turned into JSON.
     */
    @JSONField(serialize = false)
    public InfoCmtContent getInfoCmtContent() {
        // A reference that was never built and one whose object was collected both leave result
        // null and lead to a rebuild.
        InfoCmtContent result = infoCmtContentRef != null ? infoCmtContentRef.get() : null;
        if (result == null) {
            try {
                InfoCmtContent cmtContent;
                // A null or empty cont skips parsing and yields a blank InfoCmtContent instead of
                // attempting to parse.
                if (!TextUtils.isEmpty(cont)) {
                    cmtContent = JSON.parseObject(cont, InfoCmtContent.class);
                } else {
                    cmtContent = new InfoCmtContent();
                }
                // The method returns the strongly held local value, not one read back from this reference.
                infoCmtContentRef = new WeakReference<InfoCmtContent>(cmtContent);
                result = cmtContent;
            } catch (Exception e) {
                InfoCmtContent cmtContent = new InfoCmtContent();
                cmtContent.setDesc("获取留言内容失败。");
                infoCmtContentRef = new WeakReference<InfoCmtContent>(cmtContent);
                result = cmtContent;
            }
        }
        return result;
    }

    @JSONField(serialize = false)
    public String getExMsg() {
        return exMsg;
    }

    @JSONField(serialize = false)
    public void setExMsg(String exMsg) {
        this.exMsg = exMsg;
    }

    @Override
    @JSONField(serialize = false)
    public long getPrimaryId() {
        // Comparisons by primary id use commID.
        return commID;
    }

    @Override
    public boolean isAsc() {
        // Always false, so any comparator that consults isAsc sees this type as not ascending.
        return false;
    }
}
