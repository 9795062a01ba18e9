/*
 * Stores one private-message session as a greenDAO-style entity and also presents it to list code
 * through ISessionAdapter. Persistence follows the same pattern as the other entities:
 * __setDaoSession links a PMSessionResultDao, and delete, update and refresh require that link.
 * The adapter methods map fields onto the shared interface: tipLevel becomes the mark type,
 * unReadCount the unread count, PMSID the key and Date the display date. Head URL, tips and tips
 * colour are fixed to null, the type is always SDType.PM and the sequence number is always 0.
 */
package UXBL.DROID.MODEL.CHAT;

import UXBL.DROID.DAO.DaoSession;
import UXBL.DROID.DAO.PMSessionResultDao;
import UXBL.DROID.ENUM.SDType;
import UXBL.DROID.INTERFACE.ISessionAdapter;
import UXBL.DROID.R;

import de.greenrobot.dao.DaoException;

import java.util.Date;

import self.lucio.tools.DateFormater;

public class PMSessionResult implements ISessionAdapter {

    /**
     * PMSID is the only field the single-argument constructor sets, and getKey turns it into the
     * adapter key.
     */
    private long PMSID;
    private int Type;
    private int CurUserCnt;
    private String Name;
    private String Pic;
    private String Desc;
    private String No;
    private String InvCode;
    private String MyNickName;
    private String ExtTargetID;
    private int MaxUserCnt;
    private int GroupPolicy;
    private long GID;
    private long CUID;
    private boolean IsSave;
    /**
     * Unlike the PMSMembers entity type, this field is plain text; a list of PMSMembers entities
     * is carried separately by PMSessionAndMembersModel.
     */
    private String PMSMembers;
    private boolean IsTop;
    private boolean NoDisturb;
    private boolean IsMember;
    private long USERID;
    /**
     * Read directly by getDate and, formatted, by getDateString; it stays null when either short
     * constructor is used.
     */
    private Date Date;
    /**
     * tipLevel and unReadCount have their own getters and are also exposed under the adapter names
     * getMarkType and getUnreadCnt, so both views always return the same value.
     */
    private int tipLevel;
    private int unReadCount;
    private int Status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PMSessionResultDao myDao;

    public PMSessionResult() {
    }

    public PMSessionResult(long PMSID) {
        this.PMSID = PMSID;
    }

    /**
     * Takes all twenty-four persisted fields in declaration order; the shorter constructors leave
     * numbers at 0, booleans false and references null.
     */
    public PMSessionResult(long PMSID, int Type, int CurUserCnt, String Name, String Pic, String Desc, String No, String InvCode,String MyNickName,
                           String ExtTargetID, int MaxUserCnt, int GroupPolicy, long GID, long CUID, boolean IsSave, String PMSMembers, boolean IsTop,
                           boolean NoDisturb, boolean IsMember, long USERID, Date Date, int tipLevel, int unReadCount, int Status) {
        this.PMSID = PMSID;
        this.Type = Type;
        this.CurUserCnt = CurUserCnt;
        this.Name = Name;
        this.Pic = Pic;
        this.Desc = Desc;
        this.No = No;
        this.InvCode = InvCode;
        this.MyNickName = MyNickName;
        this.ExtTargetID = ExtTargetID;
        this.MaxUserCnt = MaxUserCnt;
        this.GroupPolicy = GroupPolicy;
        this.GID = GID;
        this.CUID = CUID;
        this.IsSave = IsSave;
        this.PMSMembers = PMSMembers;
        this.IsTop = IsTop;
        this.NoDisturb = NoDisturb;
        this.IsMember = IsMember;
        this.USERID = USERID;
        this.Date = Date;
        this.tipLevel = tipLevel;
        this.unReadCount = unReadCount;
        this.Status = Status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, after which the three active operations throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getPMSessionResultDao() : null;
    }

    public long getPMSID() {
        return PMSID;
    }

    public void setPMSID(long PMSID) {
        this.PMSID = PMSID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public int getCurUserCnt() {
        return CurUserCnt;
    }

    public void setCurUserCnt(int CurUserCnt) {
        this.CurUserCnt = CurUserCnt;
    }

    @Override
    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    @Override
    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getNo() {
        return No;
    }

    public void setNo(String No) {
        this.No = No;
    }

    public String getInvCode() {
        return InvCode;
    }

    public void setInvCode(String InvCode) {
        this.InvCode = InvCode;
    }

    public String getMyNickName() {
        return MyNickName;
    }

    public void setMyNickName(String MyNickName) {
        this.MyNickName = MyNickName;
    }

    public String getExtTargetID() {
        return ExtTargetID;
    }

    public void setExtTargetID(String ExtTargetID) {
        this.ExtTargetID = ExtTargetID;
    }

    public int getMaxUserCnt() {
        return MaxUserCnt;
    }

    public void setMaxUserCnt(int MaxUserCnt) {
        this.MaxUserCnt = MaxUserCnt;
    }

    public int getGroupPolicy() {
        return GroupPolicy;
    }

    public void setGroupPolicy(int GroupPolicy) {
        this.GroupPolicy = GroupPolicy;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public long getCUID() {
        return CUID;
    }

    public void setCUID(long CUID) {
        this.CUID = CUID;
    }

    public boolean getIsSave() {
        return IsSave;
    }

    public void setIsSave(boolean IsSave) {
        this.IsSave = IsSave;
    }

    public String getPMSMembers() {
        return PMSMembers;
    }

    public void setPMSMembers(String PMSMembers) {
        this.PMSMembers = PMSMembers;
    }

    public boolean getIsTop() {
        return IsTop;
    }

    public void setIsTop(boolean IsTop) {
        this.IsTop = IsTop;
    }

    public boolean getNoDisturb() {
        return NoDisturb;
    }

    public void setNoDisturb(boolean NoDisturb) {
        this.NoDisturb = NoDisturb;
    }

    public boolean getIsMember() {
        return IsMember;
    }

    public void setIsMember(boolean IsMember) {
        this.IsMember = IsMember;
    }

    public long getUSERID() {
        return USERID;
    }

    public void setUSERID(long USERID) {
        this.USERID = USERID;
    }

    @Override
    public Date getDate() {
        return Date;
    }

    public void setDate(Date Date) {
        this.Date = Date;
    }

    public int getTipLevel() {
        return tipLevel;
    }

    public void setTipLevel(int tipLevel) {
        this.tipLevel = tipLevel;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Throws before touching any DAO when the entity was never attached, for example right
        // after construction or after __setDaoSession(null).
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // Same attachment precondition as delete; the update uses whatever field values the object
        // holds at call time.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        // Same attachment precondition; refresh overwrites the in-memory fields through the DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh(this);
    }

    /**
     * Adapter view of tipLevel, so setTipLevel directly changes what list code sees here.
     */
    @Override
    public int getMarkType() {
        return tipLevel;
    }

    @Override
    public int getUnreadCnt() {
        return unReadCount;
    }

    /**
     * Every session of this type shows the same group-chat drawable, whatever Pic holds.
     */
    @Override
    public int getDefaultHead() {
        return R.drawable.contact_groupchat;
    }

    @Override
    public String getHeadUrl() {
        // Returns null even though Pic is stored, so no URL reaches callers through the adapter;
        // only getPic exposes the stored picture.
        return null;
    }



    @Override
    public String getDateString() {
        // Formats the stored Date through DateFormater; what a null Date yields depends on that
        // helper.
        return DateFormater.toFriendlyString(Date);
    }

    @Override
    public String getTips() {
        return null;
    }

    @Override
    public String getTipsColor() {
        return null;
    }

    @Override
    public SDType getSdType() {
        // Fixed to PM for every instance; the Type field is not consulted.
        return SDType.PM;
    }

    @Override
    public int getSNO() {
        // Constant 0 for every session; no field backs it.
        return 0;
    }

    @Override
    public String getKey() {
        // Key is PMSID as decimal text, for example PMSID 1024 gives "1024", and a
        // default-constructed instance gives "0".
        return String.valueOf(PMSID);
    }
}
