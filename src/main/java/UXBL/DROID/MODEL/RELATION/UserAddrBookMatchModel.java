/*
 * Holds one phone-book number the server matched to a user: Tel is the number, FUID the matched
 * user, Name and Pic how that user is shown, and Act the offered action stored as its int value.
 * status is a separate field, unrelated to Act, kept alongside it for the local row. The class has
 * no behaviour beyond field access, and the storage layer supplies daoSession through
 * __setDaoSession.
 */
package UXBL.DROID.MODEL.RELATION;

import UXBL.DROID.DAO.DaoSession;

/**
 * A phone-book number the server matched to a user, with the UserMatchAct offered for it;
 * stored by UserAddrBookMatchModelDao.
 */
public class UserAddrBookMatchModel {

    private long MchID;
    private String Tel;
    private long FUID;
    private String Name;
    private String Pic;
    /**
     * The int value of a UserMatchAct; converting it back is left to the caller, and nothing here
     * checks the range.
     */
    private int Act;
    private String Desc;
    private int status;

    /**
     * transient keeps the session out of field-based serialization.
     */
    private transient DaoSession daoSession;

    public UserAddrBookMatchModel() {
    }

    public UserAddrBookMatchModel(long MchID, String Tel, long FUID, String Name, String Pic, int Act, String Desc, int status) {
        this.MchID = MchID;
        this.Tel = Tel;
        this.FUID = FUID;
        this.Name = Name;
        this.Pic = Pic;
        this.Act = Act;
        this.Desc = Desc;
        this.status = status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public long getMchID() {
        return MchID;
    }

    public void setMchID(long MchID) {
        this.MchID = MchID;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public long getFUID() {
        return FUID;
    }

    public void setFUID(long FUID) {
        this.FUID = FUID;
    }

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

    public int getAct() {
        return Act;
    }

    public void setAct(int Act) {
        this.Act = Act;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
