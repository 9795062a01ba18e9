/*
 * Holds one entry of a server value list and can travel two ways: as JSON through fastjson and
 * inside Android Intents or Bundles as a Parcelable. The ISingleLine and Parcelable getters are
 * marked serialize = false, so JSON carries only the four data fields. Parcel writing and reading
 * must visit id, TypeID, Name and Val in the same order.
 */
package UXBL.DROID.MODEL.OTHER;

import UXBL.DROID.INTERFACE.ISingleLine;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * An entry of a server value list of one ValueListType (TypeID); stored by ValueListApiModelDao.
 */
public class ValueListApiModel implements ISingleLine, Parcelable {

    private Long id;
    private int TypeID;
    private String Name;
    private int Val;

    public ValueListApiModel() {
    }

    public ValueListApiModel(Long id, int TypeID, String Name, int Val) {
        this.id = id;
        this.TypeID = TypeID;
        this.Name = Name;
        this.Val = Val;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getTypeID() {
        return TypeID;
    }

    public void setTypeID(int TypeID) {
        this.TypeID = TypeID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getVal() {
        return Val;
    }

    public void setVal(int Val) {
        this.Val = Val;
    }

    @Override
    @JSONField(serialize = false)
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue rather than writeLong, because id is a boxed Long that may be null, and
        // writeValue records the null.
        dest.writeValue(id);
        dest.writeInt(TypeID);
        dest.writeString(Name);
        dest.writeInt(Val);
    }

    public static final Parcelable.Creator<ValueListApiModel> CREATOR = new Parcelable.Creator<ValueListApiModel>() {

        @Override
        public ValueListApiModel createFromParcel(Parcel source) {
            // The reads must mirror writeToParcel exactly. Swapping or adding a field on one side
            // only shifts every later value, for example Name would read Val's bytes.
            ValueListApiModel result = new ValueListApiModel();
            // readValue matches writeValue above and gives back null when a null id was written.
            result.id = (Long) source.readValue(null);
            result.TypeID = source.readInt();
            result.Name = source.readString();
            result.Val = source.readInt();
            return result;
        }

        @Override
        public ValueListApiModel[] newArray(int size) {
            return new ValueListApiModel[size];
        }
    };

    @Override
    @JSONField(serialize = false)
    public String getTitle() {
        return Name;
    }

    @Override
    @JSONField(serialize = false)
    public long getPrimaryKey() {
        // An unsaved entry with a null id reports 0 as its key.
        return id == null ? 0 : id;
    }
}
