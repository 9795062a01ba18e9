/*
 * Carries the viewer's settings between screens as a Parcelable; writeToParcel and CREATOR must
 * keep the same field order. The setters store the lists as given, without copying them.
 */
package UCUX.APP.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * What the picture viewer shows: its pages, the page to open first, whether pages may be deleted
 * and the titles of the extra actions (null or empty: no "more" button).
 */
public class ScanEntity implements Parcelable {

	private int firstPosition;
	private boolean canDel;
	private List<String> actions;
	private List<ScanItem> items;

	public ScanEntity() {
	}

	public int getFirstPosition() {
		return firstPosition;
	}

	public void setFirstPosition(int firstPosition) {
		this.firstPosition = firstPosition;
	}

	public boolean isCanDel() {
		return canDel;
	}

	public void setCanDel(boolean canDel) {
		this.canDel = canDel;
	}

	public List<String> getActions() {
		return actions;
	}

	public void setActions(List<String> actions) {
		this.actions = actions;
	}

	public List<ScanItem> getItems() {
		return items;
	}

	public void setItems(List<ScanItem> items) {
		this.items = items;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(firstPosition);
		// canDel is written as 1 or 0 and reads back as true only for 1.
		dest.writeInt(canDel ? 1 : 0);
		// A null actions list is written as null and createStringArrayList gives null back, so the
		// no-more-button case survives the trip.
		dest.writeStringList(actions);
		// Reading needs ScanItem.CREATOR, so every element must be a ScanItem.
		dest.writeTypedList(items);
	}

	public static final Parcelable.Creator<ScanEntity> CREATOR = new Parcelable.Creator<ScanEntity>() {
		@Override
		public ScanEntity createFromParcel(Parcel source) {
			ScanEntity entity = new ScanEntity();
			entity.firstPosition = source.readInt();
			entity.canDel = source.readInt() == 1;
			entity.actions = source.createStringArrayList();
			// Both lists come back as new ArrayLists, not the instances the sender set.
			entity.items = source.createTypedArrayList(ScanItem.CREATOR);
			return entity;
		}

		@Override
		public ScanEntity[] newArray(int size) {
			return new ScanEntity[size];
		}
	};
}
