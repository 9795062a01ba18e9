/*
 * Represents one membership of a user in a group. It is keyed for display by MID and also carries
 * GID, a member type, names, phone fields, a PY string and admin and permission flags. Rows are
 * saved through a MemberDao obtained from the DaoSession passed to __setDaoSession, and delete,
 * update and refresh only work after that call. The same object feeds the contact-list screens: PY
 * drives sorting and the header letter, isSelected holds the pick state, and the entity converts
 * itself into a GroupPermission or a MID_GID_MTypeID map key. Getters marked
 * JSONField(serialize=false) are skipped when fastjson serializes the entity, so derived values
 * such as getMainName and getFirstChar are left out of the JSON.
 */
package UXBL.DROID.MODEL.RELATION;

import UXBL.DROID.DAO.DaoSession;
import UXBL.DROID.DAO.MemberDao;
import UXBL.DROID.ENUM.GroupPer;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.INTERFACE.IContactBookAdapterStyle;
import UXBL.DROID.INTERFACE.IContactSelect;
import UXBL.DROID.INTERFACE.IContactSort;
import UXBL.DROID.INTERFACE.IContactToGroupPermission;
import UXBL.DROID.INTERFACE.IStickHeader;
import UXBL.DROID.R;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.annotation.JSONField;

import de.greenrobot.dao.DaoException;

public class Member implements IContactBook
,Cloneable
,IContactToGroupPermission
,IContactSelect
,IContactSort
{

    /**
     * Boxed Long so it can be null; the list code does not use it as the key and takes MID through
     * getPrimaryKey instead.
     */
    private Long id;
    /** Not-null value. */
    private long MID;
    /** Not-null value. */
    private long GID;
    /** Not-null value. */
    private short MTypeID;
    private String MTypeName;
    private String name;
    private String title;
    private String GTitle;
    private String PTel;
    private String PTitle;
    /** Not-null value. */
    private long childMID;
    /** Not-null value. */
    private long UID;
    private String UCode;
    private String UName;
    private String tel;
    private String pic;
    /**
     * Source for getSortFieldTwo, getPYCode and getFirstChar; a null or empty value gives a blank
     * header letter.
     */
    private String PY;
    private int appST;
    private int admLevel;
    private boolean banned;
    private boolean allowSendInfo;
    private String props;
    
    /**
     * Pick state for selection lists; it is not a constructor argument, starts false on every new
     * instance, and is copied by clone.
     */
    private boolean isSelected = false;
    /**
     * Stays null until __setDaoSession is called; transient so Java serialization leaves it out.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MemberDao myDao;

    /**
     * Leaves the entity detached, so delete, update and refresh throw DaoException until
     * __setDaoSession is called.
     */
    public Member() {
    }

    public Member(Long id) {
        this.id = id;
    }

    /**
     * Sets every stored column but not isSelected or the session, so the entity is still detached
     * afterwards.
     */
    public Member(Long id, long MID, long GID, short MTypeID, String MTypeName, String name, String title, String GTitle, String PTel, String PTitle, long childMID, long UID, String UCode, String UName, String tel, String pic, String PY, int appST, int admLevel, boolean banned, boolean allowSendInfo, String props) {
        this.id = id;
        this.MID = MID;
        this.GID = GID;
        this.MTypeID = MTypeID;
        this.MTypeName = MTypeName;
        this.name = name;
        this.title = title;
        this.GTitle = GTitle;
        this.PTel = PTel;
        this.PTitle = PTitle;
        this.childMID = childMID;
        this.UID = UID;
        this.UCode = UCode;
        this.UName = UName;
        this.tel = tel;
        this.pic = pic;
        this.PY = PY;
        this.appST = appST;
        this.admLevel = admLevel;
        this.banned = banned;
        this.allowSendInfo = allowSendInfo;
        this.props = props;
    }

    /** Attaches this entity to a DAO session. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity again, because myDao becomes null and the active
        // operations then throw.
        myDao = daoSession != null ? daoSession.getMemberDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public long getMID() {
        return MID;
    }

    public void setMID(long MID) {
        this.MID = MID;
    }

    /** Not-null value. */
    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    /** Not-null value. */
    public short getMTypeID() {
        return MTypeID;
    }

    public void setMTypeID(short MTypeID) {
        this.MTypeID = MTypeID;
    }

    public String getMTypeName() {
        return MTypeName;
    }

    public void setMTypeName(String MTypeName) {
        this.MTypeName = MTypeName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGTitle() {
        return GTitle;
    }

    public void setGTitle(String GTitle) {
        this.GTitle = GTitle;
    }

    public String getPTel() {
        return PTel;
    }

    public void setPTel(String PTel) {
        this.PTel = PTel;
    }

    public String getPTitle() {
        return PTitle;
    }

    public void setPTitle(String PTitle) {
        this.PTitle = PTitle;
    }

    /** Not-null value. */
    public long getChildMID() {
        return childMID;
    }

    public void setChildMID(long childMID) {
        this.childMID = childMID;
    }

    /** Not-null value. */
    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public String getUCode() {
        return UCode;
    }

    public void setUCode(String UCode) {
        this.UCode = UCode;
    }

    public String getUName() {
        return UName;
    }

    public void setUName(String UName) {
        this.UName = UName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPY() {
        return PY;
    }

    public void setPY(String PY) {
        this.PY = PY;
    }

    public int getAppST() {
        return appST;
    }

    public void setAppST(int appST) {
        this.appST = appST;
    }

    public int getAdmLevel() {
        return admLevel;
    }

    public void setAdmLevel(int admLevel) {
        this.admLevel = admLevel;
    }

    public boolean getBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public boolean getAllowSendInfo() {
        return allowSendInfo;
    }

    public void setAllowSendInfo(boolean allowSendInfo) {
        this.allowSendInfo = allowSendInfo;
    }

    public String getProps() {
        return props;
    }

    public void setProps(String props) {
        this.props = props;
    }

    /**
     * Removes this row through the attached DAO, and throws DaoException when the entity is
     * detached; update and refresh follow the same rule.
     */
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

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
	@Override
	@JSONField(serialize=false)
	public int getSortFieldOne() {
		// Constant first sort key of 0, while UserFriend returns 100, so members and friends never
		// tie on this key.
		return 0;
	}
	@Override
	@JSONField(serialize=false)
	public String getSortFieldTwo() {
		return PY;
	}
	@Override
	@JSONField(serialize=false)
	public String getHead() {
		return pic;
	}
	@Override
	@JSONField(serialize=false)
	public boolean isSelected() {
		return isSelected;
	}
	@Override
	public void setSelected(boolean isSelected) {
		this.isSelected=isSelected;
	}
	@Override
	@JSONField(serialize=false)
	public int getDefResId() {
		return R.drawable.placeholder_head;
	}
	@Override
	@JSONField(serialize=false)
	public String getMainName() {
		return name;
	}
	@Override
	@JSONField(serialize=false)
	public String getRemarkName() {
		// Joins title and GTitle with a space and trims the ends, so title "A" with GTitle "B"
		// gives "A B", and an empty title with GTitle "B" gives "B".
		return (title+" "+GTitle).trim()	;
	}
	@Override
	@JSONField(serialize=false)
	public String getPYCode() {
		return PY;
	}
	@Override
	@JSONField(serialize=false)
	public String getFirstChar() {
		// Falls back to a single space when PY is null or empty, so such members group under a
		// blank header; otherwise returns the first character, e.g. "abc" gives "a".
		return TextUtils.isEmpty(PY)?" ":PY.substring(0, 1);
	}
	@Override
	@JSONField(serialize=false)
	public String getHeaderString() {
		// Same text as getFirstChar, since valueOf of a non-null String returns that string.
		return String.valueOf(getFirstChar());
	}
	@Override
	@JSONField(serialize=false)
	public int sourceType() {
		return 0;
	}
	/**
	 * The style hooks here are no-ops, so Member applies no custom view, adapter or sticky-header
	 * styling.
	 */
	@Override
	public void setOtherViewStyle(View v) {

	}
	@Override
	public void setOtherView2Style(TextView v) {

	}
	@Override
	public void setAdapterStyle(IContactBookAdapterStyle style) {

	}
	@Override
	@JSONField(serialize=false)
	public boolean isShowArrow() {
		return false;
	}
	@Override
	public void setStickHeaderStyle(IStickHeader style) {
		
	}
	@Override
	@JSONField(serialize=false)
	public long getPrimaryKey() {
		// List identity is MID, not the nullable id column.
		return MID;
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy: strings, isSelected and the DAO references are copied
		// as they are, so the clone is attached to the same session.
		return super.clone() ;
	}
	@Override
	public GroupPermission toGroupPermissionModel() {
		// Builds a member-level permission: per comes from GroupPer.Member, GID and MTypeID carry
		// over, Param1 holds MID and Desc holds the member name.
		GroupPermission model = new GroupPermission();
		model.setPer(GroupPer.Member.getValue());
		model.setGID(GID);
		model.setMTypeID(MTypeID);
		model.setParam1(MID);
		model.setDesc(name);
		return model;
	}
	@Override
	public String getMapKey() {
		// Composite key, e.g. MID 12, GID 3 and MTypeID 1 give "12_3_1", so the same member in
		// another group or type gets a different key.
		return new StringBuilder().append(MID).append("_")
		.append(GID).append("_").append(MTypeID).toString();
	}
	@Override
	public String getSelectName() {
		// Selection lists show the same text as the main name, which is the name field.
		return getMainName();
	}
	

}
