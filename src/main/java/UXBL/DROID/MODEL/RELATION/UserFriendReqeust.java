/*
 * Plain data holder for one incoming friend request: the constructor fills all seven fields, and
 * each has an unchecked getter and setter.
 */
package UXBL.DROID.MODEL.RELATION;

/**
 * A friend request from user FUID (UesrFriendRequestScene, UserRequestStatus); stored by
 * UserFriendReqeustDao.
 */
public class UserFriendReqeust {

    /**
     * Set only through the constructor or setReqID; the default constructor leaves it 0.
     */
    private long ReqID;
    private long FUID;
    private String Title;
    private String Pic;
    private String Msg;
    /**
     * Scene and Status are kept as raw ints; nothing here limits them to known values, so any int
     * a caller or the store supplies is kept as it is.
     */
    private int Scene;
    private int Status;

    public UserFriendReqeust() {
    }

    public UserFriendReqeust(long ReqID, long FUID, String Title, String Pic, String Msg, int Scene, int Status) {
        this.ReqID = ReqID;
        this.FUID = FUID;
        this.Title = Title;
        this.Pic = Pic;
        this.Msg = Msg;
        this.Scene = Scene;
        this.Status = Status;
    }

    public long getReqID() {
        return ReqID;
    }

    public void setReqID(long ReqID) {
        this.ReqID = ReqID;
    }

    public long getFUID() {
        return FUID;
    }

    public void setFUID(long FUID) {
        this.FUID = FUID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public int getScene() {
        return Scene;
    }

    public void setScene(int Scene) {
        this.Scene = Scene;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }
}
