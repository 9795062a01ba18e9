/*
 * Shows a room's followers in a sticky-header list, sorted by PY code and grouped by each item's
 * first character. Every change to the data goes through setDatas, addDatas, removeItem or
 * addItem, which rebuild the section arrays used for headers and the index bar, and tell the
 * hosting observer (setDatas only when asked). When the adapter is built for an admin, each row
 * has a swipe menu with two server actions sent through Volley. Forbid flips the follower's status
 * before the request and restores it on error, while delete removes the row only after success.
 * The swipe delegate callbacks track the last opened row so that it is closed when another row
 * starts to open or is touched.
 */
package UCUX.APP.circle;

import UCUX.APP.R;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.views.widgets.LuoSwipeItemLayout;

import UXBL.DROID.ENUM.FollowerStatus;
import UXBL.DROID.MODEL.INFO.Follow;
import UXBL.DROID.MODEL.PB.APIResult;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.sticklistview.StickyListHeadersAdapter;

/** ListView适配器 */
public class RoomFollowAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer, View.OnClickListener,LuoSwipeItemLayout.BGASwipeItemLayoutDelegate{
	/**
	 * Letter of each section in list order, handed to the index bar through getSections.
	 */
	private String[] sectionLetterArray;
	/**
	 * sectionIndexArray[i] is the list position of the first item in section i.
	 */
	private int[] sectionIndexArray;
	/**
	 * lastGroupIndexArray[i] is the list position of the last item in section i.
	 */
	private int[] lastGroupIndexArray;
	/**
	 * Maps a first character to the position where its section starts; getHeaderId reads it.
	 */
	private HashMap<String, Integer> indexMap;
	/**
	 * Sorting by PY code uses plain String.compareTo; the section scan below relies on items with
	 * the same first character sitting next to each other after this sort.
	 */
	private Comparator<Follow> myComparator = new Comparator<Follow>() {
		@Override
		public int compare(Follow lhs, Follow rhs) {
			return lhs.getPYCode().compareTo(rhs.getPYCode());
		}
	};

	Context context;
	LayoutInflater mInflater;
	List<Follow> datas;
	private int topPadding;
	long roomId;
	private IDataChangedObserver dataChangedObserver;
	boolean isAdmin;

	/**
	 * Starts with an empty list; the observer is not called during construction.
	 */
	public RoomFollowAdapter(Context context,long roomId,
			IDataChangedObserver dataChangedObserver,boolean isAdmin) {
		this(context,new ArrayList<Follow>(),roomId, dataChangedObserver, isAdmin);
	}

	public RoomFollowAdapter(Context context,List<Follow> datas,
			long roomId, IDataChangedObserver dataChangedObserver,boolean isAdmin) {
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
		// The adapter keeps its own list, so setDatas copies the caller's items in and later
		// changes to the caller's list do not reach the adapter.
		this.datas = new ArrayList<Follow>();
		this.topPadding = context.getResources().getDimensionPixelSize(R.dimen.icon_line_top_padding);
		this.roomId = roomId;
		this.dataChangedObserver = dataChangedObserver;
		this.isAdmin = isAdmin;
		// notify is false, so constructing the adapter never calls the observer.
		setDatas(datas, false);
	}

	/**
	 * 设置数据列表
	 * 
	 * @param datas
	 */
	public void setDatas(List<Follow> datas,boolean notify) {
		// Replaces all items; a null list is treated as empty, which clears the items and the
		// sections.
		this.datas.clear();
		if (datas == null) {
			datas = new ArrayList<Follow>();
		}
		this.datas.addAll(datas);
		if (this.datas.size() > 1) {
			Collections.sort(this.datas, this.myComparator);
		}
		// Runs after sorting, because the section scan compares each item with the one before it.
		resetSectonIndexAndLetters();
		this.notifyDataSetChanged();
		// The network load passes true so the screen rebuilds its index bar; the constructor
		// passes false.
		if(notify){
			this.dataChangedObserver.onDataChanged();
		}
	}

	/**
	 * 追加更多数据到最底部
	 * 
	 * @param datas
	 */
	public void addDatas(List<Follow> datas) {
		// A null or empty batch returns at once, with no redraw and no observer call.
		if (datas == null || datas.size() == 0) {
			return;
		}
		this.datas.addAll(datas);
		if (this.datas.size() > 1) {
			Collections.sort(this.datas, this.myComparator);
		}
		this.notifyDataSetChanged();
		resetSectonIndexAndLetters();
		this.dataChangedObserver.onDataChanged();
	}

	/**
	 * 删除一条数据
	 * 
	 * @param follow
	 * @return
	 */
	public boolean removeItem(Follow follow) {
		if (datas == null || datas.size() == 0) {
			return false;
		}
		// Removal uses Follow.equals; when nothing matches it returns false and leaves the
		// sections and views untouched.
		boolean isExcute = this.datas.remove(follow);
		if (isExcute) {
			resetSectonIndexAndLetters();
			this.dataChangedObserver.onDataChanged();
			this.notifyDataSetChanged();
		}
		return isExcute;
	}

	/**
	 * 添加一条数据
	 * 
	 * @param follow
	 */
	public void addItem(Follow follow) {
		// Appended without sorting, so if its first character differs from the last item's, a new
		// section starts at the end of the list.
		this.datas.add(follow);
		resetSectonIndexAndLetters();
		this.dataChangedObserver.onDataChanged();
		this.notifyDataSetChanged();
	}

	/**
	 * 获取索引位置集合
	 * 
	 * @return
	 */
	public int[] getmSectionIndices() {
		return sectionIndexArray;
	}

	/**
	 * 获取分组字母集合
	 * 
	 * @return
	 */
	public String[] getmSectionLetters() {
		return sectionLetterArray;
	}
	/**
	 * 获取数据集合
	 * 
	 * @return
	 */
	public List<Follow> getDatas(){
		return this.datas;
	}
	/**
	 * 重新设置索引和排序
	 */
	private void resetSectonIndexAndLetters() {
		// An empty list gets empty arrays; indexMap keeps its previous contents.
		if (this.datas.size() == 0) {
			lastGroupIndexArray = new int[0];
			sectionIndexArray = new int[0];
			sectionLetterArray = new String[0];
			return;
		}
		int i;
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		// Single pass: a section starts at 0 and wherever the first character differs from the
		// previous item's. Example: first characters A,A,B,D,D give starts [0,2,3].
		String lastFirstChar = this.datas.get(0).getFirstChar();
		sectionIndices.add(0);
		for (int j = 1; j < this.datas.size(); j++) {
			String mChar = this.datas.get(j).getFirstChar();
			if (!mChar.equals(lastFirstChar)) {
				lastFirstChar = mChar;
				sectionIndices.add(j);
			}
		}
		lastGroupIndexArray = new int[sectionIndices.size()];
		indexMap = new HashMap<String, Integer>(sectionIndices.size());
		sectionIndexArray = new int[sectionIndices.size()];
		sectionLetterArray = new String[sectionIndices.size()];
		// With starts [0,2,3] over 5 items: sectionIndexArray [0,2,3], letters [A,B,D], indexMap
		// A→0,B→2,D→3, and each earlier group ends one before the next start, so
		// lastGroupIndexArray becomes [1,2,_].
		for (i = 0; i < sectionIndices.size(); i++) {
			int index = sectionIndices.get(i);
			sectionIndexArray[i] = index;
			sectionLetterArray[i] = this.datas.get(index).getFirstChar();
			indexMap.put(this.datas.get(index).getFirstChar(), Integer
					.valueOf(index));
			if (i > 0) {
				lastGroupIndexArray[i - 1] = index - 1;
			}
		}
		// The last group has no later start, so it ends at the final item: [1,2,4] in the example.
		lastGroupIndexArray[sectionIndices.size() - 1] = this.datas.size() - 1;
	}

	@Override
	public int getCount() {
		return this.datas.size();
	}

	@Override
	public Object getItem(int position) {
		return this.datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it changes whenever items are added or removed.
		return position;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder headHolder;
		if (convertView == null) {
			headHolder = new HeaderHolder();
			convertView = this.mInflater.inflate(R.layout.view_stickylist_header_gray, null);
			convertView.setTag(headHolder);
			headHolder.headerText = (TextView) convertView.findViewById(R.id.section_text);
		} else {
			headHolder = (HeaderHolder) convertView.getTag();
		}
		// The header shows the row's first character; rows that share a getHeaderId share one
		// sticky header.
		String headerChar = datas.get(position).getFirstChar();
		headHolder.headerText.setText(headerChar );
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_icon_text_swipe_menu2, null);
			holder = new ViewHolder();
			holder.bindView(convertView);
			// Menu visibility is set only at inflation; this works because isAdmin cannot change
			// after construction, so recycled rows keep it.
			if (isAdmin) {
				holder.swipLayout.setVisibility(View.VISIBLE);
			} else {
				holder.swipLayout.setVisibility(View.GONE);
			}
			// The adapter handles both menu actions; bindView tags each menu view with its holder
			// so onClick can find the row.
			holder.forbidView.setOnClickListener(this);
			holder.deleteView.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// bindValue stores this position in the holder, and the menu actions read it from there.
		holder.bindValue(datas.get(position),position);
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return sectionLetterArray;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped. Example with 3 sections: 5 becomes 2, -1 becomes 0;
		// no sections gives 0.
		if (sectionIndexArray.length == 0) {
			return 0;
		}
		if (section >= sectionIndexArray.length) {
			section = sectionIndexArray.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return sectionIndexArray[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the section before the first start that lies beyond the position. With starts
		// [0,2,3]: position 1 stops at i=1 and gives 0; position 4 finds none and gives 2.
		for (int i = 0; i < sectionIndexArray.length; i++) {
			if (position < sectionIndexArray[i]) {
				return i - 1;
			}
		}
		return sectionIndexArray.length - 1;
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the position where the row's section starts, so rows in one group share
		// an id; a key missing from indexMap gives 0.
		String key = datas.get(position).getFirstChar();
		if (this.indexMap.containsKey(key)) {
			return indexMap.get(key);
		} else {
			return 0L;
		}
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		// Empties the items and the two arrays the indexer reads, then redraws; the observer is
		// not called here.
		if (this.datas != null) {
			this.datas.clear();
			this.sectionIndexArray=new int[0];
			this.sectionLetterArray=new String[0];
			this.notifyDataSetChanged();
		}
	}

	private static class HeaderHolder {
		public TextView headerText;
	}

	/**
	 * Also handles taps on the swipe row itself, in addition to holding the row's views.
	 */
	private class ViewHolder implements View.OnClickListener {
		public RelativeLayout swipLayout;
		public LuoSwipeItemLayout swipItem;
		public TextView forbidView;
		public TextView deleteView;
		public TextView nameView;
		public ImageView headImg;
		/**
		 * Position of the item this holder was last bound to; the menu actions read it.
		 */
		public int position;

		public void bindView(View view) {
			this.swipLayout = (RelativeLayout) view
					.findViewById(R.id.lot_swipe_menu);
			this.swipItem = (LuoSwipeItemLayout) view
					.findViewById(R.id.sw_layout);
			this.forbidView = (TextView) view.findViewById(R.id.tv_out_admin);
			this.deleteView = (TextView) view.findViewById(R.id.tv_del_admin);
			this.nameView = (TextView) view.findViewById(R.id.nameTxt);
			this.headImg = (ImageView) view.findViewById(R.id.iconImgV);
			this.swipItem.setOnClickListener(this);
			this.swipItem.setCloseWhenOpenClick(true);
			// Open, close, start-open and touch events go to the adapter's delegate callbacks.
			this.swipItem.setDelegate(RoomFollowAdapter.this);
			// The tag lets the adapter's onClick get the holder back from the tapped menu view.
			this.forbidView.setTag(this);
			this.deleteView.setTag(this);
		}

		@Override
		public void onClick(View v) {
			// Tapping an open row closes its menu.
			if (swipItem.isOpened()) {
				swipItem.close();
			}
		}

		public void bindValue(Follow follow,int position){
			this.position=position;
			// A recycled view may still be open from the row it showed before, so it is closed
			// before rebinding.
			if (swipItem.isOpened()) {
				swipItem.close();
			}
			// The placeholder is set first so a recycled row does not keep the previous avatar
			// while loading or when there is no picture URL.
			headImg.setImageResource(R.drawable.placeholder_head);
			if (!TextUtils.isEmpty(follow.getUPic()))
				ImageLoader.getInstance().displayImage(follow.getUPic(),
						headImg);
			nameView.setText(follow.getUName());
			// The label offers the opposite of the current status: a forbidden follower shows the
			// unforbid text.
			if (follow.getStatus() == FollowerStatus.Forbid.getValue()) {
				this.forbidView.setText("取消禁言");
			} else {
				this.forbidView.setText("禁言");
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Dispatches by view id; any exception raised while building a request is shown to the
			// user.
			if (v.getId() == R.id.tv_out_admin) {
				switchForbidAsync(v);
			}else if (v.getId() == R.id.tv_del_admin) {
				delFollowAsync(v);
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(context, e);
		}
	}
	
	private void switchForbidAsync(View v){
		final ViewHolder holder=(ViewHolder)v.getTag();
		final Follow follow=(Follow)getItem(holder.position);
		// A follower flagged as executing ignores the tap.
		if(follow.isExcuting())
			return;
		holder.swipItem.closeWithAnim();
		// The old status is kept so the error path can restore it. The status is flipped before
		// the URL is built, so the request carries the target state.
		final int status=follow.getStatus();
		if (follow.getStatus() == FollowerStatus.Forbid.getValue()) {
			follow.setStatus(FollowerStatus.Normal.getValue());
		} else {
			follow.setStatus(FollowerStatus.Forbid.getValue());
		}
		// The last argument is true when the new status is Forbid, i.e. the request asks to forbid
		// rather than to lift a ban.
		String url = FBlogBiz.getForbidUserUrl(roomId, follow.getUID(),
				follow.getStatus() ==FollowerStatus.Forbid.getValue());
		final SweetAlertDialog dialog=AppUtil.showLoading(context, "正在处理...");
		APIRequest request=new APIRequest(url, "", new Response.Listener<APIResult>() {
			@Override
			public void onResponse(APIResult response) {
				try {
					dialog.dismiss();
					// Redraw so the row's label matches the status that was already flipped.
					notifyDataSetChanged();
				} catch (Exception e) {
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					// Undo the early flip; the message follows the old status, so an old Forbid
					// means lifting the ban failed.
					follow.setStatus(status);
					if(status==FollowerStatus.Forbid.getValue()){
						AppUtil.toError(dialog, "取消禁言失败："+ExceptionUtil.getMessage(error));
					}else{
						AppUtil.toError(dialog, "禁言失败："+ExceptionUtil.getMessage(error));
					}
				} catch (Exception e) {
				}

			}
		});
		VolleyUtil.start(context, request);
	}
	private void delFollowAsync(View v){
		ViewHolder holder=(ViewHolder)v.getTag();
		// The Follow object is captured now and removed by identity on success, so the right item
		// goes even if positions shift meanwhile.
		final Follow follow=(Follow)getItem(holder.position);
		holder.swipItem.closeWithAnim();
		final SweetAlertDialog dialog = AppUtil.showLoading(context,"正在删除...");
		String url = FBlogBiz.getDelFollowUrl(roomId, follow.getUID());
		APIRequest request = new APIRequest(url, "",
				new Response.Listener<APIResult>() {
					@Override
					public void onResponse(APIResult response) {
						try {
							dialog.dismiss();
							// removeItem rebuilds the sections, calls the observer and redraws.
							removeItem(follow);
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							AppUtil.toError(dialog, error);
						} catch (Exception e) {
						}
					}
				});
		VolleyUtil.start(context, request);
	}

	/**
	 * Implemented by the hosting screen, which rebuilds its index bar on each call.
	 */
	public interface IDataChangedObserver {
		void onDataChanged();
	}
	
	/**
	 * Swipe row most recently reported as opened; reset to null when that same row closes.
	 */
	LuoSwipeItemLayout lastOperndItemLayout = null;
	@Override
	public void onBGASwipeItemLayoutOpened(
			LuoSwipeItemLayout swipeItemLayout) {
		lastOperndItemLayout=swipeItemLayout;		
	}
	@Override
	public void onBGASwipeItemLayoutClosed(
			LuoSwipeItemLayout swipeItemLayout) {
		// Cleared only if the closed row is the tracked one, so another row closing does not lose
		// track of the open one.
		if(swipeItemLayout==lastOperndItemLayout){
			lastOperndItemLayout=null;
		}
	}
	@Override
	public void onBGASwipeItemLayoutStartOpen(
			LuoSwipeItemLayout swipeItemLayout) {
		// Before any row starts opening, the previously opened row is closed with an animation.
		if(lastOperndItemLayout!=null&&lastOperndItemLayout.isOpened()){
			lastOperndItemLayout.closeWithAnim();
		}
	}
	@Override
	public void onBGASwipeItemLayoutTouch(LuoSwipeItemLayout swipeItemLayout) {
		// Touching a different row closes the open one; touching the open row itself leaves it as
		// it is.
		if(lastOperndItemLayout!=null&&lastOperndItemLayout!=swipeItemLayout&&lastOperndItemLayout.isOpened()){
			lastOperndItemLayout.closeWithAnim();
		}
	}

}
