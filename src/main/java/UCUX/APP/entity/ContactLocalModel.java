/*
 * Supplies a fixed, non-person row for a contact list through IContactBook. The key, display name
 * and default icon resource come from the constructor, and every other interface answer is a
 * constant: a blank header and first char, empty head and remark, source type 0, and no arrow.
 * Selection and style hooks do nothing, so isSelected stays false whatever is set. Tip level and
 * unread count are plain state that callers set and read, and no interface method consults them.
 */
package UCUX.APP.entity;

import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.INTERFACE.IContactBookAdapterStyle;
import UXBL.DROID.INTERFACE.IStickHeader;

import android.view.View;
import android.widget.TextView;

public class ContactLocalModel implements IContactBook {
	
	public static final int ID_NEW_FRIND = 1; // 新的朋友
	public static final int ID_GROUP = 2; // 群聊
	public static final int ID_MP = 3; // 公众号
	
	private long id = 2;
	private String name;
	private String py;
	private int defResId;
	
	private int tipLevel;
	private int unreadCnt;
	
	public ContactLocalModel(long id, String name, int resId) {
		this.id = id;
		this.name = name;
		
		// pinyin code is a single NUL character
		char ar[] = " ".toCharArray();
		// The array has length one, so the loop runs once; under String.compareTo, a code starting
		// with char 0 orders before any code whose first char is higher.
		for (int i = 0; i < ar.length; i++)
			ar[i] = 0x00;
		py = new String(ar);
		
		this.defResId = resId;
	}

	@Override
	public String getPYCode() {
		return py;
	}

	@Override
	public String getFirstChar() {
		return " ";
	}

	@Override
	public long getPrimaryKey() {
		return id;
	}

	@Override
	public String getHead() {
		return "";
	}

	@Override
	public int getDefResId() {
		return defResId;
	}

	@Override
	public int sourceType() {
		return 0;
	}

	@Override
	public String getMainName() {
		return name;
	}

	@Override
	public boolean isShowArrow() {
		return false;
	}

	@Override
	public String getHeaderString() {
		return " ";
	}

	@Override
	public boolean isSelected() { return false; }

	@Override
	public void setSelected(boolean selected) { }

	@Override
	public void setOtherViewStyle(View view) {	}

	@Override
	public void setOtherView2Style(TextView tvOther2) { }

	@Override
	public void setAdapterStyle(IContactBookAdapterStyle style) { }

	@Override
	public void setStickHeaderStyle(IStickHeader headerBar) { }

	@Override
	public String getRemarkName() {	return ""; }

	public int getTipLevel() {
		return tipLevel;
	}

	public void setTipLevel(int tipLevel) {
		this.tipLevel = tipLevel;
	}

	public int getUnreadCnt() {
		return unreadCnt;
	}

	public void setUnreadCnt(int unreadCnt) {
		this.unreadCnt = unreadCnt;
	}

}
