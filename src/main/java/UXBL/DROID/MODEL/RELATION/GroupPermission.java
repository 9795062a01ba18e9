/*
 * Holds a GID, MTypeID, int Per, two long parameters and a Desc, and serves at once as a greenDAO
 * entity, an Android Parcelable and a selectable contact-list item. The delete, update and refresh
 * calls go through a DAO that exists only after __setDaoSession has been given a non-null session.
 * Parcelling copies Desc, GID, MTypeID, Param1, Param2 and Per, but not id, name or the selection
 * flag. Most contact-list interface methods return fixed values, and Desc is used as both the
 * displayed name and the selected name.
 */
package UXBL.DROID.MODEL.RELATION;

import UXBL.DROID.DAO.DaoSession;
import UXBL.DROID.DAO.GroupPermissionDao;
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

import de.greenrobot.dao.DaoException;

public class GroupPermission implements android.os.Parcelable,IContactBook,IContactSelect,IContactToGroupPermission,IContactSort {
	public GroupPermission() {
	}
	public GroupPermission(Long id) {
		this.id = id;
	}
	public GroupPermission(Long id, long GID, long MTypeID, int Per, long Param1,
			long Param2, String Desc) {
		this.id = id;
		this.GID = GID;
		this.MTypeID = MTypeID;
		this.Per = Per;
		this.Param1 = Param1;
		this.Param2 = Param2;
		this.Desc = Desc;
	}
	
	/**
	 * Rebuilds an instance by reading fields in exactly the order writeToParcel writes them (Desc,
	 * GID, MTypeID, Param1, Param2, Per); changing only one side would misalign every later read.
	 * The result has a null id and name, isSelected false, and no DAO.
	 */
	public static final Creator<GroupPermission> CREATOR = new Creator<GroupPermission>() {

	@Override
	public GroupPermission createFromParcel(Parcel source) {
		GroupPermission result = new GroupPermission();
		result.Desc = source.readString();
		result.GID = source.readLong();
		result.MTypeID = source.readLong();
		result.Param1 = source.readLong();
		result.Param2 = source.readLong();
		result.Per = source.readInt();
		return result;
	}

	@Override
	public GroupPermission[] newArray(int size) {
		return new GroupPermission[size];
	}
	};
	/**
	 * Set together with myDao by __setDaoSession; while myDao is null the entity counts as
	 * detached, and delete, update and refresh throw.
	 */
	transient private DaoSession daoSession;

	/** Used for active entity operations. */
	transient private GroupPermissionDao myDao;

	/**
	 * Boxed so that null can mean no primary key yet; getPrimaryKey maps null to 0.
	 */
	private Long id;
	private long GID;
	private long MTypeID;
	private int Per;
	private long Param1;
	private long Param2;
	private String Desc;
	/**
	 * Not set by any constructor and not parcelled, so it has to be set through setName after
	 * creation or unparcelling.
	 */
	private String name;

	/**
	 * Passing null detaches the entity by clearing both the session and the DAO.
	 */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getGroupPermissionDao() : null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getGID() {
		return GID;
	}

	public void setGID(long GID) {
		this.GID = GID;
	}

	public long getMTypeID() {
		return MTypeID;
	}

	public void setMTypeID(long MTypeID) {
		this.MTypeID = MTypeID;
	}

	public int getPer() {
		return Per;
	}

	public void setPer(int Per) {
		this.Per = Per;
	}

	public long getParam1() {
		return Param1;
	}

	public void setParam1(long Param1) {
		this.Param1 = Param1;
	}

	public long getParam2() {
		return Param2;
	}

	public void setParam2(long Param2) {
		this.Param2 = Param2;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String Desc) {
		this.Desc = Desc;
	}

	/** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete() {
		// Same guard as in update and refresh: an instance made with new or from a parcel has no
		// DAO until __setDaoSession is called, so it throws here.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}
	@Override
	public int getSortFieldOne() {
		return 0;
	}

	@Override
	public String getSortFieldTwo() {
		return getPYCode();
	}
	/**
	 * Lazily filled cache returned by getPYCode, which getSortFieldTwo also sorts on.
	 */
	String sortChar = null;
	@Override
	public String getPYCode() {
		// Builds a one-character string whose only character has code 0 by zeroing the chars of "
		// "; its length is 1, so isEmpty is false afterwards and the value is built once per
		// instance.
		if(TextUtils.isEmpty(sortChar)){
			String str = " ";
			char[] car = str.toCharArray();
			for(int i=0;i<car.length;++i){
				car[i]=0;
			}
			sortChar = new String(car);
		}
		return sortChar;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getFirstChar() {
		return " ";
	}
	@Override
	public String getHeaderString() {
		return " ";
	}

	@Override
	public long getPrimaryKey() {
		// An unsaved entity whose id is still null reports 0.
		return id == null ? 0L : id;
	}

	@Override
	public String getHead() {
		return "";
	}
	@Override
	public int getDefResId() {
		return R.drawable.placeholder_group;
	}
	@Override
	public String getMainName() {
		return Desc;
	}

	@Override
	public String getRemarkName() {
		return "";
	}

	@Override
	public int sourceType() {
		return 0;
	}

	@Override
	public boolean isShowArrow() {
		return false;
	}

	@Override
	public void setOtherViewStyle(View otherView) {
	}
	@Override
	public void setOtherView2Style(TextView otherView2) {
	}
	@Override
	public void setAdapterStyle(IContactBookAdapterStyle adapterStyle) {
	}
	@Override
	public void setStickHeaderStyle(IStickHeader stickHeaderStyle) {
	}

	/**
	 * Selection state lives only in memory; no constructor sets it and it is not parcelled.
	 */
	boolean isSelected = false;
	@Override
	public boolean isSelected() {
		return isSelected;
	}
	@Override
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public GroupPermission toGroupPermissionModel() {
		return this;
	}
	@Override
	public String getMapKey() {
		// Joins the fields with underscores except between Param2 and Per; for example GID 5,
		// MTypeID 2, Param1 0, Param2 7, Per 1 gives "5_2_0_71".
		return new StringBuilder().append(GID).append("_").append(MTypeID).append("_").append(Param1).append("_").append(Param2).append(Per).toString();
	}
	@Override
	public String getSelectName() {
		return Desc;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the reads in CREATOR; id and name are left out.
		dest.writeString(Desc);
		dest.writeLong(GID);
		dest.writeLong(MTypeID);
		dest.writeLong(Param1);
		dest.writeLong(Param2);
		dest.writeInt(Per);
	}
	
}
