/*
 * Carries the settings for one contact-selection screen between Android components as a
 * Parcelable: what to do with the result, which data set to show, selection flags, two lists of
 * group ids, a parent id and an optional string. writeToParcel and CREATOR.createFromParcel must
 * write and read the same fields in the same order, since Parcel data is positional. Both enums
 * travel as their integer codes and are mapped back with their valueOf(int) methods.
 */
package UCUX.APP.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ContactScene implements Parcelable {

	private ContactSceneActionType actionType = ContactSceneActionType.Return;
	private ContactSceneDataType sceneType = ContactSceneDataType.All;
	private boolean isClearSelected = true;
	private boolean isCloneSelected = false;
	private boolean isMultiSelection = false;
	/**
	 * Setters store the caller's list reference and getters return the live list, so edits made
	 * through either are shared with this object.
	 */
	private List<Long> level1Gids = new ArrayList<>();
	private List<Long> level2Gids = new ArrayList<>();
	private long PGID;
	private String extraObject;

	public ContactSceneDataType getSceneType() {
		return sceneType;
	}

	public void setSceneType(ContactSceneDataType sceneType) {
		this.sceneType = sceneType;
	}

	public List<Long> getLevel1Gids() {
		return level1Gids;
	}

	public void setLevel1Gids(List<Long> level1Gids) {
		this.level1Gids = level1Gids;
	}

	public List<Long> getLevel2Gids() {
		return level2Gids;
	}

	public void setLevel2Gids(List<Long> level2Gids) {
		this.level2Gids = level2Gids;
	}

	public boolean isMultiSelection() {
		return isMultiSelection;
	}

	public void setMultiSelection(boolean isMultiSelection) {
		this.isMultiSelection = isMultiSelection;
	}

	public boolean isClearSelected() {
		return isClearSelected;
	}

	public void setClearSelected(boolean isClearSelected) {
		this.isClearSelected = isClearSelected;
	}

	public boolean isCloneSelected() {
		return isCloneSelected;
	}

	public void setCloneSelected(boolean isCloneSelected) {
		this.isCloneSelected = isCloneSelected;
	}

	public long getPGID() {
		return PGID;
	}

	public void setPGID(long pGID) {
		PGID = pGID;
	}

	public ContactSceneActionType getActionType() {
		return actionType;
	}

	public void setActionType(ContactSceneActionType actionType) {
		this.actionType = actionType;
	}

	public static final Parcelable.Creator<ContactScene> CREATOR = new Creator<ContactScene>() {

		@Override
		public ContactScene[] newArray(int size) {
			return new ContactScene[size];
		}

		@Override
		public ContactScene createFromParcel(Parcel source) {
			ContactScene scene = new ContactScene();
			// Unknown codes fall back to Return here and to Customer for the scene type; for
			// example, ForwordToPM goes out as 101 and comes back as ForwordToPM.
			scene.actionType = ContactSceneActionType.valueOf(source.readInt());
			scene.isClearSelected = source.readInt() == 1;
			scene.isCloneSelected = source.readInt() == 1;
			scene.isMultiSelection = source.readInt() == 1;
			
			// A 0 flag means nothing follows, which leaves the freshly created empty list;
			// readList appends into it, so a null list on the writing side arrives as an empty
			// list.
			if (source.readInt() == 1)
				source.readList(scene.level1Gids, Long.class.getClassLoader());
			if (source.readInt() == 1)
				source.readList(scene.level2Gids, Long.class.getClassLoader());
			
			scene.PGID = source.readLong();
			
			scene.sceneType = ContactSceneDataType.valueOf(source.readInt());
			scene.extraObject = source.readString();
			return scene;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getExtraObject() {
		return extraObject;
	}

	public void setExtraObject(String extraObject) {
		this.extraObject = extraObject;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// actionType and sceneType must be non-null here, as getValue is called on each.
		dest.writeInt(this.actionType.getValue());
		dest.writeInt(this.isClearSelected ? 1 : 0);
		dest.writeInt(this.isCloneSelected ? 1 : 0);
		dest.writeInt(this.isMultiSelection ? 1 : 0);
		
		// Null and empty lists both write only the 0 flag, which createFromParcel relies on to
		// skip the list read.
		if (this.level1Gids != null && this.level1Gids.size() > 0) {
			dest.writeInt(1);
			dest.writeList(this.level1Gids);
		} else {
			dest.writeInt(0);
		}
		
		if (this.level2Gids != null && this.level2Gids.size() > 0) {
			dest.writeInt(1);
			dest.writeList(this.level2Gids);
		} else {
			dest.writeInt(0);
		}
		
		dest.writeLong(this.PGID);
		dest.writeInt(this.sceneType.getValue());
		dest.writeString(this.extraObject);
	}

}
