/*
 * Parcelable contact record that adds a name, a UID and two view flags to the number and state it
 * inherits as Tel and ST from UserBookServer. writeToParcel and CREATOR must keep the same field
 * order, and the two flags travel as ints. The fastjson annotations keep describeContents and both
 * flags out of the JSON output, so only the stored data is sent.
 */
package UXBL.DROID.MODEL.RELATION;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A phone contact: the number as id, its upload state ST (1 new, 2 removed, 0 uploaded) and the
 * matched user; stored by UserBookDao.
 */
public class UserBook extends UserBookServer implements Parcelable {

    private Long id;
    private String Name;
    private long UID;
    private boolean IsUserFriend;
    private boolean IsSelected;

    public UserBook() {
    }

    /**
     * Tel and ST are superclass fields assigned directly here; both flags start false.
     */
    public UserBook(Long id, String Name, String Tel, long UID, int ST) {
        this.id = id;
        this.Name = Name;
        this.Tel = Tel;
        this.UID = UID;
        this.ST = ST;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    @Override
    @JSONField(serialize = false)
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue accepts a null id, matched by readValue in createFromParcel; the order of the
        // writes below is the format and must mirror the reads one for one.
        dest.writeValue(id);
        dest.writeString(Name);
        dest.writeString(Tel);
        dest.writeLong(UID);
        dest.writeInt(ST);
        // Booleans are written as 1 or 0 and read back as true only for 1.
        dest.writeInt(IsUserFriend ? 1 : 0);
        dest.writeInt(IsSelected ? 1 : 0);
    }

    public static final Parcelable.Creator<UserBook> CREATOR = new Parcelable.Creator<UserBook>() {

        @Override
        public UserBook createFromParcel(Parcel source) {
            UserBook result = new UserBook();
            result.id = (Long) source.readValue(null);
            result.Name = source.readString();
            result.Tel = source.readString();
            result.UID = source.readLong();
            result.ST = source.readInt();
            result.IsUserFriend = source.readInt() == 1;
            result.IsSelected = source.readInt() == 1;
            return result;
        }

        @Override
        public UserBook[] newArray(int size) {
            return new UserBook[size];
        }
    };

    @JSONField(serialize = false)
    public boolean isIsUserFriend() {
        return IsUserFriend;
    }

    public void setIsUserFriend(boolean isUserFriend) {
        IsUserFriend = isUserFriend;
    }

    @JSONField(serialize = false)
    public boolean isIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        IsSelected = isSelected;
    }
}
