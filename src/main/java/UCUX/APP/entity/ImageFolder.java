/*
 * Describes a folder of images for a menu list item and passes it between components as a
 * Parcelable. The menu title combines the folder name with its image count, while the key and
 * picture come from the cover image. Folders compare equal by path regardless of letter case, and
 * hashCode lowercases the path to match. As a result, two folders whose paths differ only in case
 * count as one in hash-based collections.
 */
package UCUX.APP.entity;

import UCUX.APP.R;

import UXBL.DROID.INTERFACE.IMenuWithImg;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ImageFolder implements IMenuWithImg, Parcelable {

	private String name;
	private String path;
	private Image cover;
	private List<Image> iamges;

	public ImageFolder() {
		iamges = new ArrayList<>();
	}

	public ImageFolder(String name, String path, Image imgCover) {
		this.name = name;
		this.path = path;
		this.cover = imgCover;
		
		iamges = new ArrayList<>();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Image getCover() {
		return cover;
	}

	public void setCover(Image cover) {
		this.cover = cover;
	}

	public List<Image> getIamges() {
		return iamges;
	}

	public void setIamges(List<Image> iamges) {
		this.iamges = iamges;
	}

	public static final Parcelable.Creator<ImageFolder> CREATOR = new Creator<ImageFolder>() {

		@Override
		public ImageFolder[] newArray(int size) {
			return new ImageFolder[size];
		}

		@Override
		public ImageFolder createFromParcel(Parcel source) {
			// Fields are read in the order writeToParcel writes them: name, path, cover, then the
			// image list.
			ImageFolder folder = new ImageFolder();
			folder.name = source.readString();
			folder.path = source.readString();
			folder.cover = source.readParcelable(Image.class.getClassLoader());
			folder.iamges = source.readArrayList(Image.class.getClassLoader());
			return folder;
		}
	};

	/**
	 * Equality is by path, ignoring case, and hashCode follows it.
	 */
	@Override
	public boolean equals(Object o) {
		
		// A non-ImageFolder argument raises ClassCastException, and the method then falls back to
		// Object identity.
		boolean equals = false;
		try {
			ImageFolder other = (ImageFolder) o;
			equals = this.path.equalsIgnoreCase(other.path);
		} catch (ClassCastException e) {
			e.printStackTrace();
			equals = super.equals(o);
		}
		return equals;
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.toLowerCase().hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(path);
		dest.writeParcelable(cover, flags);
		dest.writeList(iamges);
	}

	@Override
	public int getDescMaxLines() {
		return 1;
	}

	@Override
	public long getPrimaryKey() {
		// Needs a non-null cover, which the no-argument constructor leaves null, so set one first;
		// the same holds for getPicUrl.
		return this.cover.getId();
	}

	@Override
	public String getSubTitle() {
		return "";
	}

	@Override
	public String getTitle() {
		
		// For example, a folder named Camera with 12 images gives Camera(12).
		return String.format("%s(%d)", name, iamges.size());
	}

	@Override
	public String getPicUrl() {		
		return cover.getSchemaPath();
	}

	@Override
	public int getDefResID() {		
		return R.drawable.placeholder_img;
	}

	@Override
	public boolean showRightArrow() {		
		return true;
	}
}
