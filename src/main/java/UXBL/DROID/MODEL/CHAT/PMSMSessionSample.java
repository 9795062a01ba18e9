/*
 * Holds a PMS session snapshot in public fields, plus a member list. Each setter assigns its one
 * field except setPMSMembers, which appends to the list rather than replacing it. Members are
 * PMSMember objects of a non-static inner class, so each must be created from an enclosing
 * instance.
 */
package UXBL.DROID.MODEL.CHAT;

import java.util.ArrayList;
import java.util.List;

public class PMSMSessionSample {

    public long PMSID;
    public int Type;
    /**
     * CUID, MaxUserCnt, GroupPolicy and GID are boxed, so null can mean unset; the primitive longs
     * default to 0 instead.
     */
    public Long CUID;
    public String Name;
    public String Pic;
    public String Desc;
    public String No;
    public String InvCode;
    public String MyNickName;
    public long ExtTargetID;
    public Integer MaxUserCnt;
    public Integer GroupPolicy;
    public Long GID;
    public boolean IsSave;
    public boolean IsTop;
    public boolean NoDisturb;
    public long USERID;
    /**
     * Starts null and stays null until setPMSMembers is first called, so readers must check it
     * before iterating.
     */
    public List<PMSMember> PMSMembers;

    public void setPMSID(long PMSID) {
        this.PMSID = PMSID;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public void setCUID(Long CUID) {
        this.CUID = CUID;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public void setNo(String No) {
        this.No = No;
    }

    public void setInvCode(String InvCode) {
        this.InvCode = InvCode;
    }

    public void setMyNickName(String MyNickName) {
        this.MyNickName = MyNickName;
    }

    public void setExtTargetID(long ExtTargetID) {
        this.ExtTargetID = ExtTargetID;
    }

    public void setMaxUserCnt(Integer MaxUserCnt) {
        this.MaxUserCnt = MaxUserCnt;
    }

    public void setGroupPolicy(Integer GroupPolicy) {
        this.GroupPolicy = GroupPolicy;
    }

    public void setGID(Long GID) {
        this.GID = GID;
    }

    public void setIsSave(boolean IsSave) {
        this.IsSave = IsSave;
    }

    public void setIsTop(boolean IsTop) {
        this.IsTop = IsTop;
    }

    public void setNoDisturb(boolean NoDisturb) {
        this.NoDisturb = NoDisturb;
    }

    public void setUSERID(long USERID) {
        this.USERID = USERID;
    }

    /**
     * An inner, non-static class: building one needs an outer instance, as in session.new
     * PMSMember(), and each member keeps a reference to that session.
     */
    public class PMSMember{

        public long PMSMID;
        public long PMSID;
        public long UID;
        public int Type;
        public String UName;
        public String UPic;
        public String PY;
        public boolean IsAdmin;

        /**
         * The member's PMSID is set separately and is not tied to the enclosing session's PMSID.
         */
        public void setPMSID(long pmsId){
            this.PMSID = pmsId;
        }
        public void setPMSMID(long pmsmId){
            this.PMSMID = pmsmId;
        }
        public void setUID(long uid){
            this.UID = uid;
        }
        public void setType(int type){
            this.Type = type;
        }
        public void setUName(String name){
            this.UName = name;
        }
        public void setUPic(String pic){
            this.UPic = pic;
        }
        public void setPY(String py){
            this.PY = py;
        }
        public void setIsAdmin(boolean isAdmin){
            this.IsAdmin = isAdmin;
        }
    }

    /** 追加一个成员,列表为空时先创建 */
    public void setPMSMembers(PMSMember member){
        if(this.PMSMembers == null){
            this.PMSMembers = new ArrayList<PMSMember>();
        }
        // Duplicates are kept, and a null member is stored as a null entry, since ArrayList
        // accepts both.
        this.PMSMembers.add(member);
    }

}
