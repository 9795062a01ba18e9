/*
 * Holds one favorite record that greenDAO persists through FavoriteDao and that fastjson reads and
 * writes. Once __setDaoSession attaches a session, delete, update and refresh pass the entity to
 * that DAO; before that they throw DaoException. The stored content string cont and its type code
 * contType are turned into a BaseContent on demand by getContent, which caches the result behind a
 * soft reference. getPrimaryId, getDate and isAsc serve the project's primary-ID and date
 * comparators.
 */
package UXBL.DROID.MODEL.INFO;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.DAO.DaoSession;
import UXBL.DROID.DAO.FavoriteDao;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.INTERFACE.IDateComparator;
import UXBL.DROID.INTERFACE.IPrimaryIDComparator;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import de.greenrobot.dao.DaoException;

import java.lang.ref.SoftReference;
import java.util.Date;

//收藏
public class Favorite implements IPrimaryIDComparator, IDateComparator {

    /**
     * Primary key; getPrimaryId hands it to the primary-ID comparator.
     */
    private long favID;
    private long UID;
    private int Scence;
    // 基本信息ID
    private long BID;
    // 基本信息UUID
    private long BUID;
    private String BUName;
    private String BUPic;
    // 基本信息类型ID和内容类型相同
    private int contType;
    /**
     * Serialized content text; getContent parses it only when it is non-empty.
     */
    private String cont;
    private Date date;

    /**
     * Transient, so Java serialization skips the session and the DAO; a rebuilt instance has to be
     * attached again through __setDaoSession.
     */
    private transient DaoSession daoSession;

    // Used to resolve relations
    private transient FavoriteDao myDao;

    /**
     * Parsed-content cache. The garbage collector may clear a soft reference under memory
     * pressure, and getContent then parses cont again.
     */
    private SoftReference<BaseContent> baseContentRef;

    public Favorite() {
    }

    public Favorite(long favID) {
        this.favID = favID;
    }

    public Favorite(long favID, long UID, int Scence, long BID, long BUID, String BUName, String BUPic, int contType, String cont, Date date) {
        this.favID = favID;
        this.UID = UID;
        this.Scence = Scence;
        this.BID = BID;
        this.BUID = BUID;
        this.BUName = BUName;
        this.BUPic = BUPic;
        this.contType = contType;
        this.cont = cont;
        this.date = date;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao, which detaches the entity so that delete, update and
        // refresh throw DaoException.
        myDao = daoSession != null ? daoSession.getFavoriteDao() : null;
    }


    public long getFavID() {
        return favID;
    }

    public void setFavID(long favID) {
        this.favID = favID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public int getScence() {
        return Scence;
    }

    public void setScence(int Scence) {
        this.Scence = Scence;
    }

    /**
     * 基本信息ID
     */
    public long getBID() {
        return BID;
    }

    /**
     * 基本信息ID
     */
    public void setBID(long BID) {
        this.BID = BID;
    }

    /**
     * 基本信息UUID
     */
    public long getBUID() {
        return BUID;
    }

    /**
     * 基本信息UUID
     */
    public void setBUID(long BUID) {
        this.BUID = BUID;
    }

    public String getBUName() {
        return BUName;
    }

    public void setBUName(String BUName) {
        this.BUName = BUName;
    }

    public String getBUPic() {
        return BUPic;
    }

    public void setBUPic(String BUPic) {
        this.BUPic = BUPic;
    }

    /**
     * 基本信息类型和内容类型相同
     */
    public int getContType() {
        return contType;
    }

    /**
     * 基本信息类型和内容类型相同
     */
    public void setContType(int contType) {
        this.contType = contType;
    }

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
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
     * Kept out of fastjson output, so the comparator ID is not written as an extra primaryId key.
     */
    @JSONField(serialize = false)
    @Override
    public long getPrimaryId() {
        return favID;
    }

    /**
     * Fixed false for every Favorite, the opposite of what Praise answers.
     */
    @JSONField(serialize = false)
    @Override
    public boolean isAsc() {
        return false;
    }

    //基本信息
    public BaseContent getContent() {
        // Parses again when nothing is cached yet or the collector has cleared the soft reference.
        if (baseContentRef == null || baseContentRef.get() == null) {
            try {
                // An empty or null cont leaves the cache untouched, so the method returns null.
                if (!TextUtils.isEmpty(cont)) {
                    // Any exception from the type lookup or from parsing is swallowed, and the
                    // result is then null.
                    BaseContent content = BaseContent.toRealContent(ContentType.valueOf(contType), cont);
                    baseContentRef = new SoftReference<BaseContent>(content);
                }
            } catch (Exception e) {
            }
        }
        // The reference may still hold null if parsing failed or toRealContent returned null.
        return baseContentRef != null ? baseContentRef.get() : null;
    }
}
