/*
 * Holds a group's GID, GName and GPic plus a Member and a requestID, and presents them as an
 * IContactBook list row. Display behaviour is handed to optional adapter-style and
 * sticky-header-style objects set after construction, and fixed fallbacks are returned when those
 * are null. Getters marked JSONField(serialize = false) are kept out of fastjson output, so only
 * the data properties serialize.
 */
package UXBL.DROID.MODEL.RELATION;

import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.INTERFACE.IContactBookAdapterStyle;
import UXBL.DROID.INTERFACE.IStickHeader;
import UXBL.DROID.R;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.annotation.JSONField;

public class GroupRequest implements IContactBook{
	private long GID;
	private String GName;
	private String GPic;
	private Member member;
	private long requestID;
	
	public long getGID() {
		return GID;
	}
	public void setGID(long gID) {
		GID = gID;
	}
	public String getGName() {
		return GName;
	}
	public void setGName(String gName) {
		GName = gName;
	}
	public String getGPic() {
		return GPic;
	}
	public void setGPic(String gPic) {
		GPic = gPic;
	}
	public Member getMember() {
		return member;
	}
	public void setMember(Member member) {
		this.member = member;
	}
	public long getRequestID() {
		return requestID;
	}
	public void setRequestID(long requestID) {
		this.requestID = requestID;
	}
	@JSONField(serialize = false)
	public int getDefResId(){
		// Falls back to the group placeholder drawable when no adapter style has been set.
		return adapterStyle!=null?adapterStyle.getDefResId():R.drawable.placeholder_group;
	}
	@JSONField(serialize = false)
	public String getMainName() {
		return GName;
	}
	@JSONField(serialize = false)
	public String getRemarkName() {
		return "";
	}

	@JSONField(serialize = false)
	public String getPYCode() {
		return stickHeaderStyle!=null?stickHeaderStyle.getPYCode():" ";
	}
	@JSONField(serialize = false)
	public String getFirstChar() {
		// This initial label is returned only if the style's getFirstChar throws; a null style
		// yields a single space instead.
		String first="未分类";
		try{
			first= stickHeaderStyle!=null?stickHeaderStyle.getFirstChar():" ";
		}catch(Exception ex){
			
		}
		return first;
	}
	@JSONField(serialize = false)
	public String getHeaderString() {
		String header = " ";
		try{
			// An exception from the style is swallowed, which leaves the single-space default.
			header = stickHeaderStyle!=null?stickHeaderStyle.getHeaderString():" ";
		}catch(Exception ex){
			
		}
		return header;
	}
	@JSONField(serialize = false)
	public boolean isShowArrow() {
		return adapterStyle!=null?adapterStyle.isShowArrow():false;
	}
	@Override
	public void setOtherViewStyle(View otherView) {
		if(adapterStyle!=null)
			adapterStyle.setOtherViewStyle(otherView);
	}
	@Override
	public void setOtherView2Style(TextView otherView2) {
		if(adapterStyle!=null)
			adapterStyle.setOtherView2Style(otherView2);
	}
	@Override
	public void setAdapterStyle(IContactBookAdapterStyle adapterStyle) {
		this.adapterStyle = adapterStyle;
	}
	@Override
	public void setStickHeaderStyle(IStickHeader stickHeaderStyle) {
		this.stickHeaderStyle = stickHeaderStyle;
	}
	/**
	 * Package-private style hooks that stay null until set; each method that delegates to them
	 * checks for null first.
	 */
	IContactBookAdapterStyle adapterStyle;
	IStickHeader stickHeaderStyle;
	
	@Override
	public long getPrimaryKey() {
		// Rows are keyed by requestID rather than GID, so two rows for the same GID differ by
		// their requestID.
		return requestID;
	}
	@Override
	public String getHead() {
		return GPic;
	}
	@Override
	public int sourceType() {
		return 0;
	}
	/**
	 * Selection is not supported here: setSelected ignores its argument and isSelected always
	 * returns false.
	 */
	@Override
	public boolean isSelected() {
		return false;
	}
	@Override
	public void setSelected(boolean isSelected) {
		
	}
}
