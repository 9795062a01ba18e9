/*
 * Holds one organisational group as a database entity and also shows it as a row in contact-book
 * and picker lists. Data comes in through the full constructor, the setters or JSON, and travels
 * between Android components through writeToParcel and CREATOR, which must read fields in the same
 * order they were written. Display methods ask an optional adapterStyle or stickHeaderStyle first
 * and fall back to the group's own fields. Sort keys, header letters and header text treat home
 * groups specially. delete, update and refresh only work after __setDaoSession has attached a
 * non-null session.
 */
package UXBL.DROID.MODEL.RELATION;

import UXBL.DROID.DAO.DaoSession;
import UXBL.DROID.DAO.GroupsDao;
import UXBL.DROID.ENUM.GroupPer;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.INTERFACE.IContactBookAdapterStyle;
import UXBL.DROID.INTERFACE.IContactSelect;
import UXBL.DROID.INTERFACE.IContactSort;
import UXBL.DROID.INTERFACE.IContactToGroupPermission;
import UXBL.DROID.INTERFACE.IStickHeader;
import UXBL.DROID.R;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.annotation.JSONField;

import de.greenrobot.dao.DaoException;

import java.util.Date;

public class Groups implements IContactBook, Parcelable, Cloneable, IContactToGroupPermission, IContactSelect, IContactSort {
    /**
     * Optional display override; when null, getDefResId, getMainName, getRemarkName and
     * isShowArrow use built-in values, and the two setOther*Style methods do nothing.
     */
    IContactBookAdapterStyle adapterStyle;
    /**
     * When set, its answers replace all local logic in getPYCode, getFirstChar and
     * getHeaderString.
     */
    IStickHeader stickHeaderStyle;
    /**
     * Picker selection state only; it is not a constructor argument and is not written to the
     * Parcel, so it resets to false on an unparcelled copy.
     */
    boolean isSelected = false;
    /**
     * Extra type id set from outside; it feeds getMapKey and toGroupPermissionModel but is not
     * parcelled.
     */
    long mtypeId;
    String mtypeName = "";

    /**
     * Lazily built sort key for home groups, cached by getPYCode after its first call; it stays
     * null for other groups.
     */
    private String sortChar = null;

    private long GID;
    private long cardNo;
    private String CTypeName;
    /**
     * 组织结构类型SNO，用于显示排序--条线
     */
    private int CTypeSNO;
    /**
     * 业务类型
     */
    private long GTypeID;
    private String GTypeName;
    private int GTypeSNO;
    private short level;
    private long PGID;
    private String PGName;
    private long RID;
    private String RName;
    private String pic;
    private String name;
    private String PY;
    private String FName;
    private String desc;
    private short SNO;
    private int JMode;
    private String InCode;
    private boolean inGroup;
    private boolean requested;
    private int admCnt;
    private int memberCnt;
    private int unRelateCnt;
    private boolean allowSendInfo;
    private boolean showContact;
    private boolean recommend;
    private boolean IsCust;
    private boolean allowCreateGroup;
    private String props;
    private String phase;
    private int grade;
    private int classNO;
    private boolean HasSD;
    private Date Date;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient GroupsDao myDao;

    public Groups() {
    }

    public Groups(long GID) {
        this.GID = GID;
    }

    public Groups(long GID, long cardNo, String CTypeName, int CTypeSNO, long GTypeID, String GTypeName, int GTypeSNO, short level, long PGID, String PGName, long RID, String RName, String pic, String name, String PY, String FName, String desc, short SNO, int JMode, String InCode, boolean inGroup, boolean requested, int admCnt, int memberCnt, int unRelateCnt, boolean allowSendInfo, boolean showContact, boolean recommend, boolean IsCust, boolean allowCreateGroup, String props, String phase, int grade, int classNO, boolean HasSD, java.util.Date Date) {
        this.GID = GID;
        this.cardNo = cardNo;
        this.CTypeName = CTypeName;
        this.CTypeSNO = CTypeSNO;
        this.GTypeID = GTypeID;
        this.GTypeName = GTypeName;
        this.GTypeSNO = GTypeSNO;
        this.level = level;
        this.PGID = PGID;
        this.PGName = PGName;
        this.RID = RID;
        this.RName = RName;
        this.pic = pic;
        this.name = name;
        this.PY = PY;
        this.FName = FName;
        this.desc = desc;
        this.SNO = SNO;
        this.JMode = JMode;
        this.InCode = InCode;
        this.inGroup = inGroup;
        this.requested = requested;
        this.admCnt = admCnt;
        this.memberCnt = memberCnt;
        this.unRelateCnt = unRelateCnt;
        this.allowSendInfo = allowSendInfo;
        this.showContact = showContact;
        this.recommend = recommend;
        this.IsCust = IsCust;
        this.allowCreateGroup = allowCreateGroup;
        this.props = props;
        this.phase = phase;
        this.grade = grade;
        this.classNO = classNO;
        this.HasSD = HasSD;
        this.Date = Date;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity, so myDao becomes null and the three DAO convenience
        // calls below throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGroupsDao() : null;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public long getCardNo() {
        return cardNo;
    }

    public void setCardNo(long cardNo) {
        this.cardNo = cardNo;
    }

    public String getCTypeName() {
        return CTypeName;
    }

    public void setCTypeName(String CTypeName) {
        this.CTypeName = CTypeName;
    }

    public int getCTypeSNO() {
        return CTypeSNO;
    }

    public void setCTypeSNO(int CTypeSNO) {
        this.CTypeSNO = CTypeSNO;
    }

    public long getGTypeID() {
        return GTypeID;
    }

    public void setGTypeID(long GTypeID) {
        this.GTypeID = GTypeID;
    }

    public String getGTypeName() {
        return GTypeName;
    }

    public void setGTypeName(String GTypeName) {
        this.GTypeName = GTypeName;
    }

    public int getGTypeSNO() {
        return GTypeSNO;
    }

    public void setGTypeSNO(int GTypeSNO) {
        this.GTypeSNO = GTypeSNO;
    }

    public short getLevel() {
        return level;
    }

    public void setLevel(short level) {
        this.level = level;
    }

    public long getPGID() {
        return PGID;
    }

    public void setPGID(long PGID) {
        this.PGID = PGID;
    }

    public String getPGName() {
        return PGName;
    }

    public void setPGName(String PGName) {
        this.PGName = PGName;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPY() {
        return PY;
    }

    public void setPY(String PY) {
        this.PY = PY;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public short getSNO() {
        return SNO;
    }

    public void setSNO(short SNO) {
        this.SNO = SNO;
    }

    public int getJMode() {
        return JMode;
    }

    public void setJMode(int JMode) {
        this.JMode = JMode;
    }

    public String getInCode() {
        return InCode;
    }

    public void setInCode(String InCode) {
        this.InCode = InCode;
    }

    public boolean getInGroup() {
        return inGroup;
    }

    public void setInGroup(boolean inGroup) {
        this.inGroup = inGroup;
    }

    public boolean getRequested() {
        return requested;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    public int getAdmCnt() {
        return admCnt;
    }

    public void setAdmCnt(int admCnt) {
        this.admCnt = admCnt;
    }

    public int getMemberCnt() {
        return memberCnt;
    }

    public void setMemberCnt(int memberCnt) {
        this.memberCnt = memberCnt;
    }

    public int getUnRelateCnt() {
        return unRelateCnt;
    }

    public void setUnRelateCnt(int unRelateCnt) {
        this.unRelateCnt = unRelateCnt;
    }

    public boolean getAllowSendInfo() {
        return allowSendInfo;
    }

    public void setAllowSendInfo(boolean allowSendInfo) {
        this.allowSendInfo = allowSendInfo;
    }

    public boolean getShowContact() {
        return showContact;
    }

    public void setShowContact(boolean showContact) {
        this.showContact = showContact;
    }

    public boolean getRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public boolean getIsCust() {
        return IsCust;
    }

    public void setIsCust(boolean IsCust) {
        this.IsCust = IsCust;
    }

    public boolean getAllowCreateGroup() {
        return allowCreateGroup;
    }

    public void setAllowCreateGroup(boolean allowCreateGroup) {
        this.allowCreateGroup = allowCreateGroup;
    }

    public String getProps() {
        return props;
    }

    public void setProps(String props) {
        this.props = props;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getClassNO() {
        return classNO;
    }

    public void setClassNO(int classNO) {
        this.classNO = classNO;
    }

    public boolean getHasSD() {
        return HasSD;
    }

    public void setHasSD(boolean HasSD) {
        this.HasSD = HasSD;
    }

    public java.util.Date getDate() {
        return Date;
    }

    public void setDate(java.util.Date Date) {
        this.Date = Date;
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Detached entities, such as ones built by hand or unparcelled, fail here instead of
        // reaching the DAO.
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

    @JSONField(serialize = false)
    @Override
    public int getSortFieldOne() {
        // For home groups this returns -1 instead of CTypeSNO, for example a level-1 group with
        // CTypeSNO 5 yields -1.
        return isHomeGroup() ? -1 : CTypeSNO;
    }

    @JSONField(serialize = false)
    @Override
    public String getSortFieldTwo() {
        // This needs both PGID 0 and level 1, which is narrower than the OR in isHomeGroup; a
        // group with PGID 0 and level 2 counts as a home group but still returns its SNO here.
        if (PGID == 0 && level == 1) {
            return "-1";
        }
        // SNO is turned into a decimal string, so SNO 12 gives "12".
        return String.valueOf(SNO);
    }

    // KEEP METHODS - put your custom methods here


    public long getMtypeId() {
        return mtypeId;
    }

    public void setMtypeId(long mtypeId) {
        this.mtypeId = mtypeId;
    }

    public String getMtypeName() {
        return mtypeName;
    }

    public void setMtypeName(String mtypeName) {
        this.mtypeName = mtypeName;
    }


    @JSONField(serialize = false)
    @Override
    public String getHead() {
        // The avatar source is the raw pic field, with no style override.
        return pic;
    }

    @JSONField(serialize = false)
    @Override
    public int sourceType() {
        return 0;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    @JSONField(serialize = false)
    @Override
    public int getDefResId() {
        // Without an adapter style, every group shows the generic group placeholder drawable.
        return adapterStyle != null ? adapterStyle.getDefResId() : R.drawable.placeholder_group;
    }

    @JSONField(serialize = false)
    @Override
    public String getMainName() {
        // getSelectName and toGroupPermissionModel both call this, so an adapter style also
        // changes the selection text and the permission description.
        return adapterStyle != null ? adapterStyle.getMainName(this) : name;
    }

    @JSONField(serialize = false)
    @Override
    public String getRemarkName() {
        return adapterStyle != null ? adapterStyle.getRemarkName(this) : desc;
    }

    @JSONField(serialize = false)
    @Override
    public String getPYCode() {
        // A header style overrides even the home-group key below.
        if (stickHeaderStyle != null)
            return stickHeaderStyle.getPYCode();

        if (isHomeGroup()) {
            // The key is built once and then reused from sortChar on later calls.
            if (TextUtils.isEmpty(sortChar)) {
                // a control character, so home groups sort ahead of every printable key
                String hello = " ";
                char[] stringArray = hello.toCharArray();
                for (int i = 0; i < stringArray.length; i++) {
                    stringArray[i] = '\0';
                }
                // The one-character array is zeroed to '\0' and then incremented, leaving the
                // single character U+0001.
                stringArray[stringArray.length - 1] += 1;
                sortChar = new String(stringArray);
            }

            return sortChar;
        }

        // Other groups are keyed by CTypeName, which can be null.
        return CTypeName;
    }

    @JSONField(serialize = false)
    public boolean isHomeGroup() {
        // A group counts as home if either condition holds: level 1 with any parent, or no parent
        // at any level.
        return level == 1 || PGID == 0L;
    }

    @JSONField(serialize = false)
    @Override
    public String getFirstChar() {
        String char1 = " ";
        try {
            // substring throws on a null or empty CTypeName; the empty catch then leaves char1 as
            // " ", so CTypeName "" gives a first char of " ".
            char1 = stickHeaderStyle != null ? stickHeaderStyle.getFirstChar() : isHomeGroup() ? "组" : CTypeName.substring(0, 1);
        } catch (Exception e) {
        }
        return char1;
    }


    @JSONField(serialize = false)
    @Override
    public String getHeaderString() {

        try {
            // A null CTypeName shows as " ". In the catch, an exception thrown by the header style
            // falls back to CTypeName, which may itself be null.
            return stickHeaderStyle != null ? stickHeaderStyle.getHeaderString() : isHomeGroup() ? "组织机构" : CTypeName == null ? " " : CTypeName;
        } catch (Exception e) {
            return CTypeName;
        }
    }

    @JSONField(serialize = false)
    @Override
    public boolean isShowArrow() {
        // The arrow is shown unless an adapter style says otherwise.
        return adapterStyle != null ? adapterStyle.isShowArrow() : true;
    }

    @Override
    public void setOtherViewStyle(View viewOne) {
        if (adapterStyle != null)
            adapterStyle.setOtherViewStyle(viewOne);
    }

    @Override
    public void setOtherView2Style(TextView viewTwo) {
        if (adapterStyle != null)
            adapterStyle.setOtherView2Style(viewTwo);
    }

    @Override
    public void setAdapterStyle(IContactBookAdapterStyle adapterStyle) {
        this.adapterStyle = adapterStyle;
    }


    @Override
    public void setStickHeaderStyle(IStickHeader headerStyle) {
        stickHeaderStyle = headerStyle;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Field order here is a contract with createFromParcel: booleans go in as 1 or 0 ints and
        // shorts are widened to int. mtypeId, mtypeName, isSelected, the styles, sortChar and the
        // DAO session are not written, so they take default values on the copy.
        parcel.writeInt(admCnt);
        parcel.writeInt(allowCreateGroup ? 1 : 0);
        parcel.writeInt(allowSendInfo ? 1 : 0);
        parcel.writeLong(cardNo);
        parcel.writeInt(classNO);
        parcel.writeString(CTypeName);
        parcel.writeInt(CTypeSNO);
        // A null Date is encoded as 0L, and the reader maps 0L back to null.
        if (Date == null) {
            parcel.writeLong(0L);
        } else {
            parcel.writeLong(getDate().getTime());
        }
        parcel.writeString(desc);
        parcel.writeString(FName);
        parcel.writeLong(GID);
        parcel.writeInt(grade);
        parcel.writeLong(GTypeID);
        parcel.writeString(GTypeName);
        parcel.writeInt(GTypeSNO);
        parcel.writeInt(HasSD ? 1 : 0);
        parcel.writeString(InCode);
        parcel.writeInt(inGroup ? 1 : 0);
        parcel.writeInt(JMode);
        // level and SNO are written as ints and narrowed back to short when read.
        parcel.writeInt(level);
        parcel.writeInt(memberCnt);
        parcel.writeString(name);
        parcel.writeLong(PGID);
        parcel.writeString(PGName);
        parcel.writeString(phase);
        parcel.writeString(pic);
        parcel.writeString(props);
        parcel.writeString(PY);
        parcel.writeInt(recommend ? 1 : 0);
        parcel.writeInt(requested ? 1 : 0);
        parcel.writeLong(RID);
        parcel.writeString(RName);
        parcel.writeInt(showContact ? 1 : 0);
        parcel.writeInt(SNO);
        parcel.writeInt(unRelateCnt);
    }

    public static final Creator<Groups> CREATOR = new Creator<Groups>() {
        @Override
        public Groups createFromParcel(Parcel parcel) {
            // Builds the copy through the no-arg constructor and assigns fields directly, each
            // read matching the write order above; any field added to one side must be added at
            // the same position on the other.
            Groups mAddr = new Groups();


            mAddr.admCnt = parcel.readInt();
            mAddr.allowCreateGroup = parcel.readInt() == 1;
            mAddr.allowSendInfo = parcel.readInt() == 1;
            mAddr.cardNo = parcel.readLong();
            mAddr.classNO = parcel.readInt();
            mAddr.CTypeName = parcel.readString();
            mAddr.CTypeSNO = parcel.readInt();
            long time = parcel.readLong();
            // Reverses the 0L sentinel, so any stored time of exactly 0 comes back as a null Date.
            if (time == 0L) {
                mAddr.Date = null;
            } else {
                mAddr.Date = new java.util.Date(time);
            }
            mAddr.desc = parcel.readString();
            mAddr.FName = parcel.readString();
            mAddr.GID = parcel.readLong();
            mAddr.grade = parcel.readInt();
            mAddr.GTypeID = parcel.readLong();
            mAddr.GTypeName = parcel.readString();
            mAddr.GTypeSNO = parcel.readInt();
            mAddr.HasSD = parcel.readInt() == 1;
            mAddr.InCode = parcel.readString();
            mAddr.inGroup = parcel.readInt() == 1;
            mAddr.JMode = parcel.readInt();
            mAddr.level = (short) parcel.readInt();
            mAddr.memberCnt = parcel.readInt();
            mAddr.name = parcel.readString();
            mAddr.PGID = parcel.readLong();
            mAddr.PGName = parcel.readString();
            mAddr.phase = parcel.readString();
            mAddr.pic = parcel.readString();
            mAddr.props = parcel.readString();
            mAddr.PY = parcel.readString();
            mAddr.recommend = parcel.readInt() == 1;
            mAddr.requested = parcel.readInt() == 1;
            mAddr.RID = parcel.readLong();
            mAddr.RName = parcel.readString();
            mAddr.showContact = parcel.readInt() == 1;
            mAddr.SNO = (short) parcel.readInt();
            mAddr.unRelateCnt = parcel.readInt();
            return mAddr;
        }

        @Override
        public Groups[] newArray(int i) {
            return new Groups[i];
        }
    };

    @JSONField(serialize = false)
    @Override
    public long getPrimaryKey() {
        // The list primary key is the group id GID, without PGID or mtypeId.
        return GID;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares Date, styles and DAO references
        // with the original.
        return super.clone();
    }

    @Override
    public GroupPermission toGroupPermissionModel() {
        // Builds a permission record of kind GroupPer.Group. mtypeId is placed in both Param1 and
        // MTypeID, and the description comes from the styled main name.
        GroupPermission mPermission = new GroupPermission();
        mPermission.setPer(GroupPer.Group.getValue());
        mPermission.setGID(GID);
        mPermission.setParam1(mtypeId);
        mPermission.setMTypeID(mtypeId);
        mPermission.setDesc(getMainName());
        return mPermission;
    }

    /**
     * With PGID 3, GID 42 and mtypeId 7 the key is "3_42_7", so the same group under a different
     * parent or type gets its own map entry.
     */
    @Override
    public String getMapKey() {
        //  PGID+GID+mtypeID
        return String.valueOf(PGID) + "_" + GID + "_" + mtypeId;
    }

    @Override
    public String getSelectName() {
        // No separator is added: main name "Sales" with mtypeName "Admin" gives "SalesAdmin".
        // mtypeName starts as "", so by default this is just the main name.
        return getMainName() + mtypeName;
    }

}
