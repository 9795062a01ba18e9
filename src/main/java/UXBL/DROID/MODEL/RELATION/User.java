/*
 * Represents a user record keyed by UID, with code, name, phone, gender, picture, description and
 * role fields, saved through a UserDao taken from the DaoSession given to __setDaoSession. The
 * class is Serializable, but the session and DAO are transient, so a deserialized copy is
 * detached. On such a copy, delete, update and refresh throw DaoException until it is reattached.
 * For contact lists it supplies no sorting data: the pinyin code and header are empty, the first
 * character is a blank, and no selection state is kept. As a menu item it shows name as the title,
 * desc as a one-line subtitle and pic as the image.
 */
package UXBL.DROID.MODEL.RELATION;

import UXBL.DROID.DAO.DaoSession;
import UXBL.DROID.DAO.UserDao;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.INTERFACE.IContactBookAdapterStyle;
import UXBL.DROID.INTERFACE.IMenuWithImg;
import UXBL.DROID.INTERFACE.IStickHeader;
import UXBL.DROID.R;

import android.view.View;
import android.widget.TextView;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

public class User implements  IContactBook,IMenuWithImg, Serializable {
	/**
	 * Fixed stream version; changing it makes previously serialized User objects unreadable.
	 */
	private static final long serialVersionUID = -6781598024633147402L;
    /** Not-null value. */
    private long UID;
    private String code;
    private String name;
    private String tel;
    private int gender;
    private String pic;
    private String desc;
    private long RID;
    /** Not-null value. */
    private boolean IsHideTelToStranger;
    private String RName;
    private String Members;
    private String Key;

    /**
     * Transient, so Java serialization drops it together with myDao.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserDao myDao;

    public User() {
    }

    /**
     * Sets only UID; every other field keeps its default and the entity starts detached.
     */
    public User(long UID) {
        this.UID = UID;
    }

    /**
     * Sets every stored column, but the entity is still detached afterwards.
     */
    public User(long UID, String code, String name, String tel, int gender, String pic, String desc, long RID, boolean IsHideTelToStranger, String RName, String Members, String Key) {
        this.UID = UID;
        this.code = code;
        this.name = name;
        this.tel = tel;
        this.gender = gender;
        this.pic = pic;
        this.desc = desc;
        this.RID = RID;
        this.IsHideTelToStranger = IsHideTelToStranger;
        this.RName = RName;
        this.Members = Members;
        this.Key = Key;
    }

    /** Attaches this entity to a DAO session. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session sets myDao to null and detaches the entity.
        myDao = daoSession != null ? daoSession.getUserDao() : null;
    }

    /** Not-null value. */
    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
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

    public long getRID() {
        return RID;
    }

    public void setRID(long RID) {
        this.RID = RID;
    }

    /** Not-null value. */
    public boolean getIsHideTelToStranger() {
        return IsHideTelToStranger;
    }

    public void setIsHideTelToStranger(boolean IsHideTelToStranger) {
        this.IsHideTelToStranger = IsHideTelToStranger;
    }

    public String getRName() {
        return RName;
    }

    public void setRName(String RName) {
        this.RName = RName;
    }

    public String getMembers() {
        return Members;
    }

    public void setMembers(String Members) {
        this.Members = Members;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    /**
     * Needs an attached session and otherwise throws DaoException; update and refresh follow the
     * same rule.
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
	public String getPYCode() {
		// Users carry no pinyin data, so all of them share one empty header and a blank first
		// character.
		return "";
	}

	@Override
	public String getFirstChar() {
		return " ";
	}

	@Override
	public String getHeaderString() {
		return "";
	}

	@Override
	public long getPrimaryKey() {
		// List identity is the user id.
		return UID;
	}

	@Override
	public String getHead() {
		return pic;
	}

	@Override
	public int getDefResId() {
		return R.drawable.placeholder_head;
	}

	@Override
	public String getMainName() {
		return name;
	}

	@Override
	public String getRemarkName() {
		// The description serves both as the remark line and as the menu subtitle.
		return desc;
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
	public boolean isSelected() {
		// Always false, and setSelected ignores its argument, so selecting a User is never
		// remembered.
		return false;
	}

	@Override
	public void setSelected(boolean isSelected) {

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
	public String getSubTitle() {
		return desc;
	}

	@Override
	public int getDescMaxLines() {
		// The menu subtitle is limited to one line.
		return 1;
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public String getPicUrl() {
		return pic;
	}

	@Override
	public int getDefResID() {
		// Same placeholder as getDefResId; the two methods serve the two interfaces.
		return R.drawable.placeholder_head;
	}

	@Override
	public boolean showRightArrow() {
		// Menu rows for users show no right arrow, which matches isShowArrow.
		return false;
	}

}
