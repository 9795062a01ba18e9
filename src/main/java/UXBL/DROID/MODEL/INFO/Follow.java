/*
 * A plain data holder with a getter and setter for each stored field. It adds three derived
 * getters marked serialize=false, so fastjson leaves getPYCode, getFirstChar and isExcuting out of
 * its JSON output.
 */
package UXBL.DROID.MODEL.INFO;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

/**
 * A follower of a room with its FollowerStatus; stored by FollowDao.
 */
public class Follow {

    private long FollowID;
    private long RoomID;
    private long UID;
    private String UName;
    private String UPic;
    private String PY;
    /**
     * A plain int rather than the enum, so any number that is read in is kept as it is.
     */
    private int Status;
    private Date Date;
    /**
     * Not taken by the constructor, so it starts false on every instance.
     */
    private boolean isExcuting;

    public Follow() {
    }

    /**
     * Takes every stored field in order; isExcuting is left out and stays false.
     */
    public Follow(long FollowID, long RoomID, long UID, String UName, String UPic, String PY, int Status, Date Date) {
        this.FollowID = FollowID;
        this.RoomID = RoomID;
        this.UID = UID;
        this.UName = UName;
        this.UPic = UPic;
        this.PY = PY;
        this.Status = Status;
        this.Date = Date;
    }

    public long getFollowID() {
        return FollowID;
    }

    public void setFollowID(long FollowID) {
        this.FollowID = FollowID;
    }

    public long getRoomID() {
        return RoomID;
    }

    public void setRoomID(long RoomID) {
        this.RoomID = RoomID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public String getUName() {
        return UName;
    }

    public void setUName(String UName) {
        this.UName = UName;
    }

    public String getUPic() {
        return UPic;
    }

    public void setUPic(String UPic) {
        this.UPic = UPic;
    }

    public String getPY() {
        return PY;
    }

    public void setPY(String PY) {
        this.PY = PY;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public Date getDate() {
        return Date;
    }

    public void setDate(Date Date) {
        this.Date = Date;
    }

    @JSONField(serialize = false)
    public String getPYCode() {
        // Never returns null, because a null PY becomes the empty string.
        return PY == null ? "" : PY;
    }

    @JSONField(serialize = false)
    public String getFirstChar() {
        // A null or empty PY gives a single space; otherwise the first character is returned, e.g.
        // "ab" gives "a".
        return TextUtils.isEmpty(PY) ? " " : PY.substring(0, 1);
    }

    @JSONField(serialize = false)
    public boolean isExcuting() {
        return isExcuting;
    }
}
