/*
 * A bean holding a tag's id, name and SNO that also serves as a menu item through
 * ICategoryMenuView and can be passed between Android components as a Parcelable. Its isSelected
 * flag is UI state only and is kept out of both the JSON and the parcel.
 */
package UXBL.DROID.MODEL.INFO;

import UXBL.DROID.INTERFACE.ICategoryMenuView;
import UXBL.DROID.INTERFACE.ISNOComparator;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A room category, shown in SNO order; stored by TagDao.
 */
public class Tag implements ICategoryMenuView, ISNOComparator, Parcelable {

    private long TagID;
    private String Name;
    private int SNO;
    /**
     * Not written to the parcel, so a Tag recreated from one always has this flag false.
     */
    private boolean isSelected;

    public Tag() {
    }

    public Tag(long TagID, String Name, int SNO) {
        this.TagID = TagID;
        this.Name = Name;
        this.SNO = SNO;
    }

    public long getTagID() {
        return TagID;
    }

    public void setTagID(long TagID) {
        this.TagID = TagID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getSNO() {
        return SNO;
    }

    public void setSNO(int SNO) {
        this.SNO = SNO;
    }

    @Override
    @JSONField(serialize = false)
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order TagID, Name, SNO must match the read order in createFromParcel exactly;
        // a new field has to be added at the same place in both.
        dest.writeLong(TagID);
        dest.writeString(Name);
        dest.writeInt(SNO);
    }

    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {

        @Override
        public Tag createFromParcel(Parcel source) {
            // Built with the no-arg constructor, so isSelected starts false.
            Tag result = new Tag();
            result.TagID = source.readLong();
            result.Name = source.readString();
            result.SNO = source.readInt();
            return result;
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    @Override
    @JSONField(serialize = false)
    public String getMenuName() {
        // Returns the same value as getName, and the annotation keeps fastjson from emitting it as
        // an extra field.
        return Name;
    }

    @Override
    @JSONField(serialize = false)
    public long getID() {
        // Returns TagID under the interface's name and is likewise kept out of the JSON.
        return TagID;
    }

    @JSONField(serialize = false)
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
