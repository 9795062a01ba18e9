/*
 * Carries one picture between screens as a Parcelable and can be copied with clone. All fields are
 * primitives or Strings, so the shallow copy that Object.clone makes shares nothing that can
 * change.
 */
package UCUX.APP.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture to pick or send. type 1 is a local picture (localPath plus its content-uri
 * schemaPath), type 0 a picture already on the server (schemaPath holds its url).
 */
public class Image implements Parcelable, Cloneable {

	private long id;
	private String name;
	private String localPath;
	private String schemaPath;
	private int type;

	public Image() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getSchemaPath() {
		return schemaPath;
	}

	public void setSchemaPath(String schemaPath) {
		this.schemaPath = schemaPath;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public Image clone() {
		try {
			// Image implements Cloneable, so super.clone does not throw here; the catch would
			// return an empty Image.
			return (Image) super.clone();
		} catch (CloneNotSupportedException e) {
			return new Image();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in a fixed order; createFromParcel must read id, name, localPath, schemaPath and
		// type in this same order or the fields shift.
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(localPath);
		dest.writeString(schemaPath);
		dest.writeInt(type);
	}

	public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
		@Override
		public Image createFromParcel(Parcel source) {
			Image img = new Image();
			// Assigned directly in writeToParcel's order; name has no getter, so the fields are
			// reached as members.
			img.id = source.readLong();
			img.name = source.readString();
			img.localPath = source.readString();
			img.schemaPath = source.readString();
			img.type = source.readInt();
			return img;
		}

		@Override
		public Image[] newArray(int size) {
			return new Image[size];
		}
	};
}
