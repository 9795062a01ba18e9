/*
 * Plain data holder for one phone-book entry tied to a device: a constructor fills every column at
 * once, and each field has a getter and setter with no checks, so null strings and zero ids pass
 * through unchanged. The daoSession reference is kept apart from the stored columns.
 */
package UXBL.DROID.MODEL.RELATION;

import UXBL.DROID.DAO.DaoSession;

/**
 * A phone-book entry of a device and the user it belongs to; stored by UserAddressBookDao.
 */
public class UserAddressBook {

    private long bookID;
    private String devSN;
    private String tel;
    private String CName;
    private String formatTel;
    private long UID;
    private String name;
    private String pic;
    private String PY;
    private boolean friend;

    /**
     * Marked transient so Java serialization leaves the session out; only __setDaoSession assigns
     * it, and it stays null for entries built with either constructor.
     */
    private transient DaoSession daoSession;

    public UserAddressBook() {
    }

    /**
     * Takes the values in the order the fields are declared, so mixing up the two long arguments
     * bookID and UID, or any of the string arguments, raises no error.
     */
    public UserAddressBook(long bookID, String devSN, String tel, String CName, String formatTel, long UID, String name, String pic, String PY, boolean friend) {
        this.bookID = bookID;
        this.devSN = devSN;
        this.tel = tel;
        this.CName = CName;
        this.formatTel = formatTel;
        this.UID = UID;
        this.name = name;
        this.pic = pic;
        this.PY = PY;
        this.friend = friend;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public long getBookID() {
        return bookID;
    }

    public void setBookID(long bookID) {
        this.bookID = bookID;
    }

    public String getDevSN() {
        return devSN;
    }

    public void setDevSN(String devSN) {
        this.devSN = devSN;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCName() {
        return CName;
    }

    public void setCName(String CName) {
        this.CName = CName;
    }

    public String getFormatTel() {
        return formatTel;
    }

    public void setFormatTel(String formatTel) {
        this.formatTel = formatTel;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Boolean getter with a get prefix; the value is false until set.
     */
    public boolean getFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }
}
