/*
 * Holds one delivery address and serves three roles: a row keyed by AddrID, a Parcelable that
 * passes between screens, and an ITwoLine entry shown as a title and a subtitle. The display
 * getters build their text from the fields on every call and are marked serialize = false, so JSON
 * carries only the eight data fields. Parcel writing and reading must visit the fields in one
 * identical order.
 */
package UXBL.DROID.MODEL.RELATION;

import UXBL.DROID.INTERFACE.ITwoLine;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A delivery address of the user in region RID; stored by UserAddressDao.
 */
public class UserAddress implements ITwoLine, Parcelable {

    private long AddrID;
    private long UID;
    private String Name;
    private String Tel;
    private String Addr;
    private String PostCode;
    /**
     * RID is the region key; RName is stored with it so the region can be shown without a lookup.
     */
    private long RID;
    private String RName;

    public UserAddress() {
    }

    public UserAddress(long AddrID, long UID, String Name, String Tel, String Addr, String PostCode, long RID, String RName) {
        this.AddrID = AddrID;
        this.UID = UID;
        this.Name = Name;
        this.Tel = Tel;
        this.Addr = Addr;
        this.PostCode = PostCode;
        this.RID = RID;
        this.RName = RName;
    }

    public long getAddrID() {
        return AddrID;
    }

    public void setAddrID(long AddrID) {
        this.AddrID = AddrID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getAddr() {
        return Addr;
    }

    public void setAddr(String Addr) {
        this.Addr = Addr;
    }

    public String getPostCode() {
        return PostCode;
    }

    public void setPostCode(String PostCode) {
        this.PostCode = PostCode;
    }

    public long getRID() {
        return RID;
    }

    public void setRID(long RID) {
        this.RID = RID;
    }

    public String getRName() {
        return RName;
    }

    public void setRName(String RName) {
        this.RName = RName;
    }

    @Override
    @JSONField(serialize = false)
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is AddrID, UID, Name, Tel, Addr, PostCode, RID, RName, and createFromParcel
        // must read in the same order. Changing one side alone puts, for example, Tel's text into
        // Name.
        dest.writeLong(AddrID);
        dest.writeLong(UID);
        dest.writeString(Name);
        dest.writeString(Tel);
        dest.writeString(Addr);
        dest.writeString(PostCode);
        dest.writeLong(RID);
        dest.writeString(RName);
    }

    public static final Parcelable.Creator<UserAddress> CREATOR = new Parcelable.Creator<UserAddress>() {

        @Override
        public UserAddress createFromParcel(Parcel source) {
            // Each read below matches one write in writeToParcel, in the same order.
            UserAddress result = new UserAddress();
            result.AddrID = source.readLong();
            result.UID = source.readLong();
            result.Name = source.readString();
            result.Tel = source.readString();
            result.Addr = source.readString();
            result.PostCode = source.readString();
            result.RID = source.readLong();
            result.RName = source.readString();
            return result;
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };

    @Override
    @JSONField(serialize = false)
    public String getTitle() {
        // Name and Tel are joined by two spaces; for example, Name "A" and Tel "100" give "A
        // 100".
        return Name + "  " + Tel;
    }

    @Override
    @JSONField(serialize = false)
    public String getSubTitle() {
        // Null parts become empty, and the two are joined with no separator; for example, RName
        // "North" and Addr "5 Road" give "North5 Road", and both null give "".
        return (RName == null ? "" : RName) + (Addr == null ? "" : Addr);
    }

    @Override
    @JSONField(serialize = false)
    public int getDescMaxLines() {
        // Lets the subtitle take up to two lines, so a region plus a long address is not cut after
        // one line.
        return 2;
    }

    @Override
    @JSONField(serialize = false)
    public long getPrimaryKey() {
        // The list key is AddrID, the server's address id.
        return AddrID;
    }
}
