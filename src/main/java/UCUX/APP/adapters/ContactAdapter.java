/*
 * Backs a sticky-header contact list. Contacts are kept in an internal list sorted by
 * ComparatorManager.contactComparator, and each run of equal first characters forms one section.
 * Every setDatas or addDatas call re-sorts, rebuilds the section arrays with
 * resetSectonIndexAndLetters and notifies, so getHeaderId, the SectionIndexer methods and the
 * last-row styling in bindData all read the same positions. In Edit mode each row shows a
 * checkbox; clicking it updates the contact's selected flag and posts the contact on the default
 * EventBus. unSelectItem and unSelectAll clear that flag and refresh the list.
 */
package UCUX.APP.adapters;

import UCUX.APP.R;
import UCUX.APP.managers.ComparatorManager;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.INTERFACE.IContactBook;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.simple.eventbus.EventBus;

import self.lucio.component.ui.sticklistview.StickyListHeadersAdapter;
import self.lucio.component.ui.widgets.RoundImageView;

public class ContactAdapter extends BaseAdapter  implements StickyListHeadersAdapter, SectionIndexer,View.OnClickListener{

	/**
	 * Chosen once in the constructor; Edit gives each row a visible, clickable checkbox when the
	 * row is inflated.
	 */
	public enum AdapterState {
		Normal,
		Edit
	}
	
	/**
	 * Image options cached by a contact's default resource id. The cache is held weakly, so it may
	 * be dropped, and it is rebuilt on the next bind that needs it.
	 */
	WeakReference<SparseArray<DisplayImageOptions>> optionsRef;

	LayoutInflater mInflater;
	List<IContactBook> datas;
	Context context;

	/**
	 * Start position of each section in ascending order, read by getPositionForSection and
	 * getSectionForPosition.
	 */
	private int[] sectionIndexArray;
	/**
	 * First character of each section, parallel to sectionIndexArray and returned as the indexer's
	 * sections.
	 */
	private String[] sectionLetterArray;
	/**
	 * Position of the last row in each section in ascending order, so bindData can binarySearch
	 * it.
	 */
	private int[] lastGroupIndexArray;
	
	/**
	 * Pixel padding reapplied above and below a row after its background changes.
	 */
	private int topPadding;
	
	AdapterState mAdapterState;

	public ContactAdapter(Context context) {
		this(context,new ArrayList<IContactBook>(), AdapterState.Normal);
	}
	
	public ContactAdapter(Context context, List<? extends IContactBook> datas) {
		this(context,datas, AdapterState.Normal);
	}
	
	public ContactAdapter(Context context, AdapterState state){
		this(context,new ArrayList<IContactBook>(), state);
	}
	
	/**
	 * The given list is copied into an internal list, so sorting never reorders the caller's list.
	 */
	public ContactAdapter(Context context, List<? extends IContactBook> datas, AdapterState state) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.datas = new ArrayList<IContactBook>();
		topPadding=context.getResources().getDimensionPixelSize(R.dimen.icon_line_top_padding);
		this.mAdapterState = state;
		setDatas(datas);
	}

	/**
	 * Replaces all contacts, treating null as empty. Sorting must come before the section rebuild,
	 * which assumes that equal first characters are adjacent.
	 */
	public void setDatas(List<? extends IContactBook> datas) {
		this.datas.clear();
		if(datas  == null)
			datas = new ArrayList<IContactBook>();
		this.datas.addAll(datas);
		Collections.sort(this.datas, ComparatorManager.contactComparator);
		resetSectonIndexAndLetters();
		notifyDataSetChanged();
	}

	/**
	 * Null or empty input changes nothing and does not notify; otherwise the merged list is
	 * re-sorted and the sections are rebuilt.
	 */
	public void addDatas(List<? extends IContactBook> datas) {
		if (datas != null && datas.size() != 0) {
			this.datas.addAll(datas);
			Collections.sort(this.datas, ComparatorManager.contactComparator);
			resetSectonIndexAndLetters();
			notifyDataSetChanged();
		}
	}
	  
	 /**
	  * Clears the selected flag of the first contact whose primary key matches item's and notifies
	  * only if one matched. item must not be null.
	  */
	 public void unSelectItem(IContactBook item){
	    	boolean isChanged=false;
	    	for(IContactBook curItem:datas){
	    		if(curItem.getPrimaryKey()==item.getPrimaryKey()){
	    			curItem.setSelected(false);
	    			isChanged=true;
	    			break;
	    		}
	    	}
	    	if(isChanged){
	    		notifyDataSetChanged();
	    	}
	    }
	    
	    /**
	     * Notifies only when at least one contact was selected.
	     */
	    public void unSelectAll(){
	    	boolean isChanged=false;
	    	for(IContactBook curItem:datas){
	    		if(curItem.isSelected()){
	    			curItem.setSelected(false);
	    			isChanged=true;
	    		}
	    	}
	    	if(isChanged){
	    		notifyDataSetChanged();
	    	}
	    }

	public int[] getmSectionIndices() {
		return sectionIndexArray;
	}

	public String[] getmSectionLetters() {
		return sectionLetterArray;
	}

	/**
	 * Returns the internal list itself; changing it without setDatas leaves the section arrays out
	 * of step with the rows.
	 */
	public List<IContactBook> getDatas() {
		return datas;
	}

	/**
	 * Example: first characters A, A, B, C, C give section starts [0, 2, 3], letters [A, B, C] and
	 * last-row positions [1, 2, 4]. Each new section's start minus one is the previous section's
	 * last row. An empty list returns early and leaves the arrays as they were.
	 */
	private void resetSectonIndexAndLetters() {
		if (datas.size() == 0) {
			return;
		}
		
		ArrayList<Integer> temp=new ArrayList<Integer>();
		String cur= datas.get(0).getFirstChar();
		temp.add(0);
		for(int i=1;i<datas.size();i++){
			String curChar= datas.get(i).getFirstChar();
			if(!curChar.equals(cur)){
				cur=curChar;
				temp.add(i);
			}
		}
		
		lastGroupIndexArray = new  int[temp.size()];
		sectionIndexArray = new int[temp.size()];
		sectionLetterArray =new String[temp.size()];

		for(int i=0;i<temp.size();i++){
			int index=temp.get(i);
			sectionIndexArray[i]=index;
			sectionLetterArray[i]=datas.get(index).getFirstChar();
			if(i>0){
			  lastGroupIndexArray[i-1] = index-1;
			}
		}
		//最后一个分组的位置
		lastGroupIndexArray[temp.size()-1] = datas.size()-1;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return (Object) datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list is re-sorted.
		return position;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder;
		if (convertView == null) {
			holder = new HeaderHolder();
			convertView = mInflater.inflate(R.layout.view_stickylist_header_gray, null);
			convertView.setTag(holder);
			holder.headerText = (TextView) convertView.findViewById(R.id.section_text);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}

		// Header text comes from getHeaderString, while getHeaderId groups rows by getFirstChar.
		String headerChar = datas.get(position).getHeaderString();
		holder.headerText.setText(headerChar);

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IContactBook data = datas.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_contact_list, null);
			holder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.root_layout);
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.check_box);
			// Checkbox visibility and listener are set only when a row is inflated; because the
			// state is fixed per adapter, recycled rows already have the right setup.
			if(mAdapterState == AdapterState.Edit){
				holder.mCheckBox.setVisibility(View.VISIBLE);
				holder.mCheckBox.setOnClickListener(this);
			}else{
				holder.mCheckBox.setVisibility(View.GONE);
			}
			holder.mHeadImg = (RoundImageView) convertView.findViewById(R.id.head_img);
			holder.mNameText = (TextView) convertView.findViewById(R.id.name_text);
			holder.mRemarkText = (TextView) convertView.findViewById(R.id.remark_name_text);
			holder.mRightArrow = (ImageView) convertView.findViewById(R.id.right_arrow);
			holder.mDevStateImg = (ImageView) convertView.findViewById(R.id.dev_state);
			holder.mOtherText = (TextView) convertView.findViewById(R.id.other_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindData(holder, data,position);
		return convertView;
	}
	
	 @Override
	public void onClick(View view) {
		try{
 		CheckBox cb=(CheckBox)view;
 		// The tag is the row position stored by bindData, so it indexes datas directly.
 		int position=(Integer)cb.getTag();
 		IContactBook data= datas.get(position);
 		data.setSelected(cb.isChecked());
 		if(cb.isChecked()){
 			// Add and remove events carry the contact itself and are tagged so subscribers can
 			// tell them apart.
 			EventBus.getDefault().post(data,"EVENT_ADD_CONTACT");
 		}else
 			EventBus.getDefault().post(data,"EVENT_REMOVE_CONTACT");
		 
		}catch(Exception e){
			// Any failure, such as a missing tag, is shown to the user instead of propagating.
			AppUtil.showExceptionMsg(view.getContext(), e);
		}
	}

	private void bindData(ViewHolder holder, IContactBook data,int position) {
		Boolean isGroupLastIndex=true;
		
		if(this.mAdapterState==AdapterState.Edit){
			 holder.mCheckBox.setChecked(data.isSelected());
			 // Stored so onClick can find which contact the clicked checkbox belongs to.
			 holder.mCheckBox.setTag(position);
		 }
		
		//头像
		if(TextUtils.isEmpty(data.getHead())){
			holder.mHeadImg.setImageResource(data.getDefResId());
		}else{
			// Options are built once per default resource id and then reused, so rows sharing one
			// placeholder image share one options object.
			if(optionsRef==null||optionsRef.get()==null)
			  optionsRef=new WeakReference<>(new SparseArray<DisplayImageOptions>());
			DisplayImageOptions imgOptions = optionsRef.get().get(data.getDefResId());
			if(imgOptions==null){
				 imgOptions = ImageLoadManager.buildOptions(data.getDefResId(), true, Bitmap.Config.RGB_565);
				 optionsRef.get().put(data.getDefResId(), imgOptions);
			}
			ImageLoader.getInstance().displayImage(data.getHead(),holder.mHeadImg,imgOptions);
		}
		//其它附加指标
		holder.mOtherText.setTag(position);
		//主名称
		holder.mNameText.setText(data.getMainName());
		//备注名称
			if (TextUtils.isEmpty(data.getRemarkName())) {//没备注
				holder.mRemarkText.setVisibility(View.GONE);
				holder.mRemarkText.setText("");
			} else {
			    holder.mRemarkText.setVisibility(View.VISIBLE);
				holder.mRemarkText.setText(data.getRemarkName());
			}
		//格式化其它扩展字段
		data.setOtherViewStyle(holder.mOtherText);
		//设置是否显示右边的箭头
		if(data.isShowArrow()){
			holder.mRightArrow.setVisibility(View.VISIBLE);
		}else{
			holder.mRightArrow.setVisibility(View.GONE);
		}

		//判断是否是分组的最后一项
		isGroupLastIndex = (Arrays.binarySearch(lastGroupIndexArray, position)>=0?true:false);
		// holder.isGroupLast records what the recycled row last showed, so the background is
		// swapped only when that changes. Setting a background can replace the view's padding, so
		// top and bottom padding go back to topPadding each time. With last rows [1, 2, 4],
		// position 2 gets the white margin line and position 3 the plain margin line.
		if(isGroupLastIndex){
			if(!holder.isGroupLast){
				holder.rootLayout.setBackgroundResource(R.drawable.selector_line_white_margin);
				holder.rootLayout.setPadding(holder.rootLayout.getPaddingLeft(), topPadding, holder.rootLayout.getPaddingRight(), topPadding);
			 }
		}else if(holder.isGroupLast){
			holder.rootLayout.setBackgroundResource(R.drawable.selector_line_margin);
			holder.rootLayout.setPadding(holder.rootLayout.getPaddingLeft(), topPadding, holder.rootLayout.getPaddingRight(), topPadding);
		}
		holder.isGroupLast = isGroupLastIndex;
	}

	/**
	 * Returns the index of the last section starting at or before position. With starts [0, 2, 3],
	 * position 1 gives 0 and position 3 gives 2.
	 */
	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < sectionIndexArray.length; i++) {
			if (position < sectionIndexArray[i])
				return i - 1;
		}
		return sectionIndexArray.length - 1;
	}

	/**
	 * Out-of-range sections are clamped: with starts [0, 2, 3], section 5 gives 3 and -1 gives 0.
	 * With no sections, the result is 0.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (sectionIndexArray == null || sectionIndexArray.length == 0) {
			return 0;
		}
		if (section >= sectionIndexArray.length)
			section = sectionIndexArray.length - 1;
		else if (section < 0)
			section = 0;
		return sectionIndexArray[section];
	}

	@Override
	public Object[] getSections() {
		return sectionLetterArray;
	}

	/**
	 * Uses the hash of the first character, so adjacent rows with the same first character share
	 * one sticky header.
	 */
	@Override
	public long getHeaderId(int position) {
		String headerChar = datas.get(position).getFirstChar();
		return headerChar.hashCode();
	}

	/**
	 * Empties the rows and the section arrays, so the indexer reports no sections.
	 */
	public void clear() {
		if (datas != null) {
			datas.clear();
			sectionIndexArray = new int[0];
	        sectionLetterArray = new String[0];
			notifyDataSetChanged();
		}
	}

	private static class HeaderHolder {
		public TextView headerText;
	}

	/**
	 * Views of one contact row, plus the group-last state the row was last drawn with.
	 */
	private static class ViewHolder {
		public RoundImageView mHeadImg;
		public ImageView mRightArrow;

		public TextView mNameText;
		public TextView mRemarkText;

		public ImageView mDevStateImg;
		public TextView mOtherText;
		public CheckBox mCheckBox;
		public RelativeLayout rootLayout;
		
		 //是否是组的最后一项
	    public boolean isGroupLast=false;
	}



}
