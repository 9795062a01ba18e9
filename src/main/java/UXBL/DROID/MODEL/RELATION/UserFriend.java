/*
 * Represents one friend entry, keyed by FID and pointing at the friend's user id FUID, with code,
 * name, phone, picture, description, remark and a PY string. The entry is saved through a
 * UserFriendDao taken from the DaoSession given to __setDaoSession, and delete, update and refresh
 * throw DaoException until that session is attached. In contact lists the remark, when set,
 * replaces the friend's name, PY supplies the sort key and header letter, and isSelected keeps the
 * pick state. The entry can be turned into a User but not into a GroupPermission.
 */
package UXBL.DROID.MODEL.RELATION;

import UXBL.DROID.DAO.DaoSession;
import UXBL.DROID.DAO.UserFriendDao;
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

public class UserFriend implements IContactBook,Cloneable,IContactToGroupPermission,IContactSelect
,IContactSort {

    IContactBookAdapterStyle adapterStyle;

    /**
     * Primitive long, so a friend built with the no-arg constructor has FID 0; it serves as both
     * the list primary key and the map key.
     */
    private long FID;
    /** Not-null value. */
    private long FUID;
    private String FCode;
    private String FName;
    private String tel;
    private String pic;
    private String desc;
    private String RName;
    private String remark;
    private String PY;
    
    /**
     * Selection state for pick lists; it is not a constructor argument, starts false and is copied
     * by clone.
     */
    private boolean isSelected = false;
    
    /**
     * Null until __setDaoSession is called; transient so Java serialization leaves it out.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserFriendDao myDao;

    public UserFriend() {
    }

    public UserFriend(long FID) {
        this.FID = FID;
    }

    /**
     * Sets all stored columns but not isSelected or the session, so the entity starts detached.
     */
    public UserFriend(long FID, long FUID, String FCode, String FName, String tel, String pic, String desc, String RName, String remark, String PY) {
        this.FID = FID;
        this.FUID = FUID;
        this.FCode = FCode;
        this.FName = FName;
        this.tel = tel;
        this.pic = pic;
        this.desc = desc;
        this.RName = RName;
        this.remark = remark;
        this.PY = PY;
		
    }

    /** Attaches this entity to a DAO session. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session sets myDao to null and detaches the entity.
        myDao = daoSession != null ? daoSession.getUserFriendDao() : null;
    }

    public long getFID() {
        return FID;
    }

    public void setFID(long FID) {
        this.FID = FID;
    }

    /** Not-null value. */
    public long getFUID() {
        return FUID;
    }

    public void setFUID(long FUID) {
        this.FUID = FUID;
    }

    public String getFCode() {
        return FCode;
    }

    public void setFCode(String FCode) {
        this.FCode = FCode;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRName() {
        return RName;
    }

    public void setRName(String RName) {
        this.RName = RName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPY() {
        return PY;
    }

    public void setPY(String PY) {
        this.PY = PY;
    }

    /**
     * Requires an attached session and otherwise throws DaoException, as do update and refresh.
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
		// Constant first sort key of 100, against 0 for Member, so friends and members never tie
		// on it.
		return 100;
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
	public int getDefResId() {
		return R.drawable.placeholder_head;
	}
	@Override
	@JSONField(serialize=false)
	public String getMainName() {
		// Prefers the remark: remark "Boss" gives "Boss", while a null or empty remark falls back
		// to FName.
		return (TextUtils.isEmpty(remark)?FName:remark);
	}
	@Override
	@JSONField(serialize=false)
	public String getRemarkName() {
		// Returns the raw remark, which can be null or empty, unlike getMainName, which falls back
		// to FName.
		return remark;
	}
	@Override
	@JSONField(serialize=false)
	public String getPYCode() {
		return PY;
	}
	@Override
	@JSONField(serialize=false)
	public String getFirstChar() {
		// A null or empty PY gives a single space, so the friend lands under a blank header;
		// otherwise returns the first character, e.g. "abc" gives "a".
		return TextUtils.isEmpty(PY)?" ":PY.substring(0, 1);
	}
	@Override
	@JSONField(serialize=false)
	public boolean isShowArrow() {
		return false;
	}
	@Override
	@JSONField(serialize=false)
	public int sourceType() {
		return 0;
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
	public String getHeaderString() {
		return String.valueOf(getFirstChar());
	}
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
	public void setStickHeaderStyle(IStickHeader style) {
		
	}
	@Override
	@JSONField(serialize=false)
	public long getPrimaryKey() {
		// List identity is the friend row id FID, not the friend's user id FUID.
		return FID;
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy through Object.clone, so strings, isSelected and the DAO references are
		// copied as they are.
		return super.clone();
	}
	@Override
	public GroupPermission toGroupPermissionModel() {
		// Friends map to no group permission; the result is always null, so callers must check for
		// it.
		return null;
	}
	@Override
	public String getMapKey() {
		// Just FID as text, e.g. 42 gives "42", unlike Member's MID_GID_MTypeID form.
		return new StringBuilder().append(FID).toString();
	}
	@Override
	public String getSelectName() {
		// Selection lists show the main name, so the remark wins over FName here too.
		return getMainName();
	}
	
	/**
	 * Copies FUID into UID, plus code, name, tel, pic and desc. Remark and PY are not carried
	 * over, the User's RID, gender and other fields stay at their defaults, and the new User has
	 * no session attached.
	 */
	public User toUser(){
		User u = new User();
		u.setUID(FUID);
		u.setCode(FCode);
		u.setName(FName);
		u.setTel(tel);
		u.setPic(pic);
		u.setDesc(desc);
		return u;
	}	 
}
