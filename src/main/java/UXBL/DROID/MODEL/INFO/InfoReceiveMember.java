/*
 * Describes one member's receive and sign state for an info entry; most fields are public and can
 * be read directly or through accessors. getDate feeds the project's date comparator: it returns
 * the sign time once the member has signed and the receive time otherwise.
 */
package UXBL.DROID.MODEL.INFO;

import UXBL.DROID.INTERFACE.IDateComparator;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

public class InfoReceiveMember implements IDateComparator {

    public long RvID;
    public long GID;
    public long infoID;
    public String rvName;
    private long RvUID;
    private String UPic;
    /**
     * IsApp, IsRv and IsSign have no accessors here and are used directly as public fields.
     */
    public boolean IsApp;
    public boolean IsRv;
    public boolean IsSign;
    public Date rvDate;
    public Date signDate;

    public long getRvID() {
        return RvID;
    }

    public void setRvID(long rvID) {
        RvID = rvID;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long gID) {
        GID = gID;
    }

    public long getInfoID() {
        return infoID;
    }

    public void setInfoID(long infoID) {
        this.infoID = infoID;
    }

    public String getRvName() {
        return rvName;
    }

    public void setRvName(String rvName) {
        this.rvName = rvName;
    }

    public long getRvUID() {
        return RvUID;
    }

    public void setRvUID(long rvUID) {
        RvUID = rvUID;
    }

    public Date getRvDate() {
        return rvDate;
    }

    public void setRvDate(Date rvDate) {
        this.rvDate = rvDate;
    }

    public Date getSignDate() {
        return signDate;
    }

    public void setSignDate(Date signDate) {
        this.signDate = signDate;
    }

    public String getUPic() {
        return UPic;
    }

    public void setUPic(String uPic) {
        UPic = uPic;
    }

    @JSONField(serialize = false)
    @Override
    public boolean isAsc() {
        return false;
    }

    /**
     * Kept out of fastjson output, so no derived date key appears beside rvDate and signDate.
     */
    @JSONField(serialize = false)
    @Override
    public Date getDate() {
        // For example, IsSign true returns signDate, while IsSign false returns rvDate even when
        // signDate is set. Either result may be null.
        return IsSign ? signDate : rvDate;
    }

}
