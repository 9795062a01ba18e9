/*
 * Plain bean for a forwarded message: head, name and UID, a PMSID, and the content text. Each
 * field is reached through a getter and setter pair.
 */
package UXBL.DROID.MODEL.CHAT;

/**
 * 转发的消息体
 */
public class Forward {
    /**
     * No field is initialised, so unset strings read as null and the longs read as 0.
     */
    private String Head;
    private String Name;
    private long UID;
    private long PMSID;
    private String Cont;

    public String getHead() {
        return Head;
    }
    public void setHead(String head) {
        this.Head = head;
    }

    public String getName() {
        return Name;
    }
    public void setName(String name) {
        this.Name = name;
    }

    public long getUID() {
        return UID;
    }
    public void setUID(long UID) {
        this.UID = UID;
    }

    public long getPMSID() {
        return PMSID;
    }
    public void setPMSID(long PMSID) {
        this.PMSID = PMSID;
    }

    public String getCont() {
        return Cont;
    }
    public void setCont(String cont) {
        this.Cont = cont;
    }
}
