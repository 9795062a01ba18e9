/*
 * Stores one AppSD record as a greenDAO-style entity that is also Serializable and presented to
 * list code through ISessionAdapter. Persisted fields have plain accessors, and __setDaoSession
 * attaches an AppSDDao that delete, update and refresh require. The adapter methods derive display
 * values: Title is the name, Pic the head URL, SDID the key, date the display date, TipLevel the
 * mark type, and the default head image is picked from SDID and sdType in a fixed order.
 */
package UXBL.DROID.MODEL.INFO;

import UXBL.DROID.DAO.AppSDDao;
import UXBL.DROID.DAO.DaoSession;
import UXBL.DROID.ENUM.SDType;
import UXBL.DROID.INTERFACE.ISessionAdapter;
import UXBL.DROID.R;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.Date;

import self.lucio.tools.DateFormater;

public class AppSD implements ISessionAdapter, Serializable {

    /**
     * A fixed serial version keeps previously serialized instances readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 8495779145937193114L;

    private long SDID;
    private int sdType;
    private long BID;
    private boolean Fold;
    /**
     * Stored as a short and widened to int when getMarkType returns it.
     */
    private short TipLevel;
    private String Config;
    private String Title;
    private String Tips;
    private String TipsColor;
    private String Pic;
    private int FollowST;
    private String SDWarn;
    private String Desc;
    private int unReadCnt;
    private Date date;
    private int SNO;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AppSDDao myDao;

    public AppSD() {
    }

    public AppSD(long SDID) {
        this.SDID = SDID;
    }

    /**
     * Takes all sixteen persisted fields in declaration order; the shorter constructors leave
     * numbers at 0 and references null.
     */
    public AppSD(long SDID, int sdType, long BID, boolean Fold, short TipLevel, String Config, String Title, String Tips,
                 String TipsColor, String Pic, int FollowST, String SDWarn, String Desc, int unReadCnt, Date date, int SNO) {
        this.SDID = SDID;
        this.sdType = sdType;
        this.BID = BID;
        this.Fold = Fold;
        this.TipLevel = TipLevel;
        this.Config = Config;
        this.Title = Title;
        this.Tips = Tips;
        this.TipsColor = TipsColor;
        this.Pic = Pic;
        this.FollowST = FollowST;
        this.SDWarn = SDWarn;
        this.Desc = Desc;
        this.unReadCnt = unReadCnt;
        this.date = date;
        this.SNO = SNO;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Both references are transient, so Java serialization drops them; a deserialized AppSD is
        // detached and needs this call again before delete, update or refresh will work.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAppSDDao() : null;
    }

    public long getSDID() {
        return SDID;
    }

    public void setSDID(long SDID) {
        this.SDID = SDID;
    }

    /**
     * Returns the raw int code; getSdType below returns the same stored value converted to the
     * SDType enum.
     */
    public int getSDType() {
        return sdType;
    }

    /**
     * The parameter named SDType shadows the enum's name only inside this method.
     */
    public void setSDType(int SDType) {
        this.sdType = SDType;
    }

    public long getBID() {
        return BID;
    }

    public void setBID(long BID) {
        this.BID = BID;
    }

    public boolean getFold() {
        return Fold;
    }

    public void setFold(boolean Fold) {
        this.Fold = Fold;
    }

    public short getTipLevel() {
        return TipLevel;
    }

    public void setTipLevel(short TipLevel) {
        this.TipLevel = TipLevel;
    }

    public String getConfig() {
        return Config;
    }

    public void setConfig(String Config) {
        this.Config = Config;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    @Override
    public String getTips() {
        return Tips;
    }

    public void setTips(String Tips) {
        this.Tips = Tips;
    }

    @Override
    public String getTipsColor() {
        return TipsColor;
    }

    public void setTipsColor(String TipsColor) {
        this.TipsColor = TipsColor;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public int getFollowST() {
        return FollowST;
    }

    public void setFollowST(int FollowST) {
        this.FollowST = FollowST;
    }

    public String getSDWarn() {
        return SDWarn;
    }

    public void setSDWarn(String SDWarn) {
        this.SDWarn = SDWarn;
    }

    @Override
    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public int getUnReadCnt() {
        return unReadCnt;
    }

    public void setUnReadCnt(int unReadCnt) {
        this.unReadCnt = unReadCnt;
    }

    @Override
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public int getSNO() {
        return SNO;
    }

    public void setSNO(int SNO) {
        this.SNO = SNO;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Throws before any DAO call when myDao is null, which includes freshly constructed and
        // freshly deserialized instances.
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

    @Override
    public int getMarkType() {
        // Widens the short TipLevel to int for the adapter.
        return TipLevel;
    }

    @Override
    public int getUnreadCnt() {
        return unReadCnt;
    }

    @Override
    public int getDefaultHead() {
        // Checks run in order and the first match wins: SDID 100 and 200 are tested before sdType,
        // so an SDID of 100 gets home_notice_friend even when sdType equals SDType.PM's value.
        // Otherwise a PM code gives the group-chat drawable, an MP code gives default_dingyue, and
        // any other code gives placeholder_company.
        return SDID == 100 ? R.drawable.home_notice_friend : SDID == 200 ? R.drawable.home_notice_group
                : sdType == SDType.PM.getValue() ? R.drawable.contact_groupchat
                : sdType == SDType.MP.getValue() ? R.drawable.default_dingyue
                : R.drawable.placeholder_company;
    }

    @Override
    public String getHeadUrl() {
        // Exposes the stored Pic directly, whereas PMSessionResult returns null here.
        return Pic;
    }

    @Override
    public String getName() {
        // Title serves as the adapter name; there is no separate name field.
        return Title;
    }


    @Override
    public String getDateString() {
        return DateFormater.toFriendlyString(date);
    }

    @Override
    public SDType getSdType() {
        // Converts the stored code through SDType.valueOf(int); how codes the enum does not map
        // are handled is up to that method.
        return SDType.valueOf(sdType);
    }

    @Override
    public String getKey() {
        // Key is SDID as decimal text, for example SDID 200 gives "200".
        return String.valueOf(SDID);
    }
}
