/*
 * Holds the data of one viewer page and flattens it into a Parcel so pages can travel in an Intent
 * or Bundle; CREATOR rebuilds a page field by field in the order writeToParcel wrote them.
 */
package UCUX.APP.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of the picture viewer: the small picture shown first, the large one loaded over it
 * (may be null), the placeholder drawable and the source type (0 remote, 1 local).
 */
public class ScanItem implements Parcelable {

	private int defResId;
	private String smallData;
	private String largeData;
	private int type;

	public ScanItem(int defResId, String smallData, int type) {
		// Leaves largeData null; writeString and readString carry a null String through the Parcel
		// unchanged.
		this(defResId, smallData, null, type);
	}

	public ScanItem(int defResId, String smallData, String largeData, int type) {
		this.defResId = defResId;
		this.smallData = smallData;
		this.largeData = largeData;
		this.type = type;
	}

	public String getSmallData() {
		return smallData;
	}

	public String getLargeData() {
		return largeData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(defResId);
		dest.writeString(smallData);
		dest.writeString(largeData);
		dest.writeInt(type);
	}

	public static final Parcelable.Creator<ScanItem> CREATOR = new Parcelable.Creator<ScanItem>() {
		@Override
		public ScanItem createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so these four reads follow the write order
			// (int, small, large, int); reordering either side would swap fields.
			return new ScanItem(source.readInt(), source.readString(), source.readString(), source.readInt());
		}

		@Override
		public ScanItem[] newArray(int size) {
			return new ScanItem[size];
		}
	};
}
