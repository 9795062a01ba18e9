/*
 * Holds one subscription account message with two identities: LOCALID for the device and MPMsgID
 * for the server. The content is stored as JSON text in Cont together with its type number in
 * ContType, and getBaseContent turns the two into a typed BaseContent on demand instead of keeping
 * a parsed copy. The class is Serializable, so it can be passed whole between components.
 */
package UXBL.DROID.MODEL.OTHER;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.ENUM.ContentType;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

/**
 * A subscription account message. LOCALID, the local key, is given on the device; MPMsgID is the
 * server's id and Cont the content JSON of type ContType; stored by MPMsgDao.
 */
public class MPMsg implements Serializable {

    /**
     * Set on the device; a message not yet known to the server can have LOCALID while its MPMsgID
     * is still 0.
     */
    private long LOCALID;
    private long MPMsgID;
    private long MPAccountID;
    private long BID;
    private int Sender;
    private String Name;
    private String Pic;
    private int ContType;
    private String Cont;
    private Date Date;
    private int Status;

    public MPMsg() {
    }

    public MPMsg(long LOCALID, long MPMsgID, long MPAccountID, long BID, int Sender, String Name, String Pic, int ContType, String Cont, Date Date, int Status) {
        this.LOCALID = LOCALID;
        this.MPMsgID = MPMsgID;
        this.MPAccountID = MPAccountID;
        this.BID = BID;
        this.Sender = Sender;
        this.Name = Name;
        this.Pic = Pic;
        this.ContType = ContType;
        this.Cont = Cont;
        this.Date = Date;
        this.Status = Status;
    }

    public long getLOCALID() {
        return LOCALID;
    }

    public void setLOCALID(long LOCALID) {
        this.LOCALID = LOCALID;
    }

    public long getMPMsgID() {
        return MPMsgID;
    }

    public void setMPMsgID(long MPMsgID) {
        this.MPMsgID = MPMsgID;
    }

    public long getMPAccountID() {
        return MPAccountID;
    }

    public void setMPAccountID(long MPAccountID) {
        this.MPAccountID = MPAccountID;
    }

    public long getBID() {
        return BID;
    }

    public void setBID(long BID) {
        this.BID = BID;
    }

    public int getSender() {
        return Sender;
    }

    public void setSender(int Sender) {
        this.Sender = Sender;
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

    /**
     * Returns the int field boxed as Integer, so the result is never null even though the type
     * allows it.
     */
    public Integer getContType() {
        return ContType;
    }

    public void setContType(int ContType) {
        this.ContType = ContType;
    }

    public String getCont() {
        return Cont;
    }

    public void setCont(String Cont) {
        this.Cont = Cont;
    }

    public Date getDate() {
        return Date;
    }

    public void setDate(Date Date) {
        this.Date = Date;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    /** The content parsed as its ContentType, or null when it cannot be. */
    @JSONField(serialize = false)
    public BaseContent getBaseContent() {
        try {
            // Any exception, whether from the type lookup or from parsing Cont, becomes null
            // below, so callers must test for null rather than catch.
            return BaseContent.toRealContent(ContentType.valueOf(ContType), Cont);
        } catch (Exception e) {
            return null;
        }
    }
}
