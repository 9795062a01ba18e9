/*
 * Holds one subscription account as a database entity: its profile, permission flags, connection
 * settings and a JSON menu string. It is Serializable, and the DAO fields are transient so they
 * stay out of that stream. getmMPApiMenuList parses the Menus JSON into MPApiMenu objects on first
 * use and caches them; setMenus clears the cache so the next read parses again. delete, update and
 * refresh need __setDaoSession to have attached a session first.
 */
package UXBL.DROID.MODEL.RELATION;

import UXBL.DROID.DAO.DaoSession;
import UXBL.DROID.DAO.MPAccountDao;
import UXBL.DROID.MODEL.OTHER.MPApiMenu;

import com.alibaba.fastjson.JSON;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

//订阅号
public class MPAccount implements Serializable {
    /**
     * A fixed version id lets Java serialization read streams written under the same id even after
     * the field list changes.
     */
    private static final long serialVersionUID = 1L;
    private long AccountID;
    private int Type;
    private String No;
    private String Name;
    private String PY;
    private String Pic;
    private String Desc;
    private String Tel;
    private long RID;
    private String RName;
    private int FollowST;
    private boolean FoldSD;
    private boolean FoldContact;
    private boolean AllowCancel;
    private boolean AllowDel;
    private boolean AllowReply;
    private long PMSID;
    private String Url;
    private String Token;
    private String AESKey;
    private boolean RvMsg;
    /**
     * Raw JSON array text from which getmMPApiMenuList builds MPApiMenu objects.
     */
    private String Menus;
    private String Reply;
    private String HisUrl;
    private boolean MsgNotify;
    private int Ver;

    public MPAccount() {
    }

    public MPAccount(long AccountID) {
        this.AccountID = AccountID;
    }

    public MPAccount(long AccountID, int Type, String No, String Name, String PY, String Pic, String Desc, String Tel, long RID, String RName, int FollowST, boolean FoldSD, boolean FoldContact, boolean AllowCancel, boolean AllowDel, boolean AllowReply, long PMSID, String Url, String Token, String AESKey, boolean RvMsg, String Menus, String Reply, String HisUrl, boolean MsgNotify, int Ver) {
        this.AccountID = AccountID;
        this.Type = Type;
        this.No = No;
        this.Name = Name;
        this.PY = PY;
        this.Pic = Pic;
        this.Desc = Desc;
        this.Tel = Tel;
        this.RID = RID;
        this.RName = RName;
        this.FollowST = FollowST;
        this.FoldSD = FoldSD;
        this.FoldContact = FoldContact;
        this.AllowCancel = AllowCancel;
        this.AllowDel = AllowDel;
        this.AllowReply = AllowReply;
        this.PMSID = PMSID;
        this.Url = Url;
        this.Token = Token;
        this.AESKey = AESKey;
        this.RvMsg = RvMsg;
        this.Menus = Menus;
        this.Reply = Reply;
        this.HisUrl = HisUrl;
        this.MsgNotify = MsgNotify;
        this.Ver = Ver;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity, so the DAO convenience methods below throw until a
        // session is set again.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMPAccountDao() : null;
    }

    public long getAccountID() {
        return AccountID;
    }

    public void setAccountID(long AccountID) {
        this.AccountID = AccountID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getNo() {
        return No;
    }

    public void setNo(String No) {
        this.No = No;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getPY() {
        return PY;
    }

    public void setPY(String PY) {
        this.PY = PY;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public long getRID() {
        return RID;
    }

    public void setRID(long RID) {
        this.RID = RID;
    }

    public String getRName() {
        return RName;
    }

    public void setRName(String RName) {
        this.RName = RName;
    }

    public int getFollowST() {
        return FollowST;
    }

    public void setFollowST(int FollowST) {
        this.FollowST = FollowST;
    }

    public boolean getFoldSD() {
        return FoldSD;
    }

    public void setFoldSD(boolean FoldSD) {
        this.FoldSD = FoldSD;
    }

    public boolean getFoldContact() {
        return FoldContact;
    }

    public void setFoldContact(boolean FoldContact) {
        this.FoldContact = FoldContact;
    }

    public boolean getAllowCancel() {
        return AllowCancel;
    }

    public void setAllowCancel(boolean AllowCancel) {
        this.AllowCancel = AllowCancel;
    }

    public boolean getAllowDel() {
        return AllowDel;
    }

    public void setAllowDel(boolean AllowDel) {
        this.AllowDel = AllowDel;
    }

    public boolean getAllowReply() {
        return AllowReply;
    }

    public void setAllowReply(boolean AllowReply) {
        this.AllowReply = AllowReply;
    }

    public long getPMSID() {
        return PMSID;
    }

    public void setPMSID(long PMSID) {
        this.PMSID = PMSID;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public String getAESKey() {
        return AESKey;
    }

    public void setAESKey(String AESKey) {
        this.AESKey = AESKey;
    }

    public boolean getRvMsg() {
        return RvMsg;
    }

    public void setRvMsg(boolean RvMsg) {
        this.RvMsg = RvMsg;
    }

    public String getMenus() {
        return Menus;
    }

    public void setMenus(String Menus) {
        this.Menus = Menus;
        // Clears the parsed menus so the next getmMPApiMenuList call parses the new JSON instead
        // of returning the old list.
        mMPApiMenuList = null;
    }

    public String getReply() {
        return Reply;
    }

    public void setReply(String Reply) {
        this.Reply = Reply;
    }

    public String getHisUrl() {
        return HisUrl;
    }

    public void setHisUrl(String HisUrl) {
        this.HisUrl = HisUrl;
    }

    public boolean getMsgNotify() {
        return MsgNotify;
    }

    public void setMsgNotify(boolean MsgNotify) {
        this.MsgNotify = MsgNotify;
    }

    public int getVer() {
        return Ver;
    }

    public void setVer(int Ver) {
        this.Ver = Ver;
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Entities built by hand or deserialized have no DAO and fail here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here
    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;
    /**
     * Used for active entity operations.
     */
    private transient MPAccountDao myDao;
    /**
     * Cache of the parsed Menus; it is not transient, so a list already parsed is serialized along
     * with the object.
     */
    private List<MPApiMenu> mMPApiMenuList;

    public List<MPApiMenu> getmMPApiMenuList() {
        // A null Menus returns null on every call and never fills the cache.
        if (Menus == null) {
            return null;
        }
        if (mMPApiMenuList == null) {
            // Parsing happens once per Menus value; later calls return the same list instance, so
            // changes a caller makes to that list persist in the cache.
            mMPApiMenuList = JSON.parseArray(Menus, MPApiMenu.class);
        }
        return mMPApiMenuList;
    }
}
