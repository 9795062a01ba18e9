/*
 * Holds one subscription account category, which can travel as JSON, as a Parcelable, and as an
 * ICategoryMenuView entry whose menu name and id are Name and TagID. The interface getters are
 * marked serialize = false, so JSON carries only TagID and Name.
 */
package UXBL.DROID.MODEL.RELATION;

import UXBL.DROID.INTERFACE.ICategoryMenuView;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A category of subscription accounts; stored by MPTagDao.
 */
public class MPTag implements ICategoryMenuView, Parcelable {

    private long TagID;
    private String Name;

    public MPTag() {
    }

    public MPTag(long TagID, String Name) {
        this.TagID = TagID;
        this.Name = Name;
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

    @Override
    @JSONField(serialize = false)
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order TagID, then Name must match createFromParcel; changing one side alone garbles
        // the other field.
        dest.writeLong(TagID);
        dest.writeString(Name);
    }

    public static final Parcelable.Creator<MPTag> CREATOR = new Parcelable.Creator<MPTag>() {

        @Override
        public MPTag createFromParcel(Parcel source) {
            MPTag result = new MPTag();
            // Reads in the same order as writeToParcel wrote.
            result.TagID = source.readLong();
            result.Name = source.readString();
            return result;
        }

        @Override
        public MPTag[] newArray(int size) {
            return new MPTag[size];
        }
    };

    @Override
    @JSONField(serialize = false)
    public String getMenuName() {
        return Name;
    }

    @Override
    @JSONField(serialize = false)
    public long getID() {
        // The menu id is the server TagID itself, so categories with equal TagID count as the same
        // entry.
        return TagID;
    }
}
