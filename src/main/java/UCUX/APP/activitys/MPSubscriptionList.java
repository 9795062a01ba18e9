/*
 * Shows the user's subscribed accounts in a list sorted by the pinyin key getPY. A letter header
 * sits above the first row of each initial, and a side index bar jumps to an initial. Data comes
 * from the local store through MPBiz; when that returns null it comes from a network call that
 * builds the views once it answers. findViews wires the list, adapter and index bar, and must run
 * before onResume or filterList can use them. The inner adapter reads and replaces the activity's
 * mMPAccountList, so both share one list.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.MPBiz;
import UCUX.APP.contact.addmanager.JoinMPActivity;
import UCUX.APP.hxchat.ChatUtilBiz;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.RELATION.MPAccount;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;
import self.lucio.component.ui.widgets.RoundImageView;

public class MPSubscriptionList extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,IIndexBarFilter {
	/**
	 * Shared with GroupNumAdapter, which replaces and sorts it in setDatas; row positions and
	 * index letters are all taken from it.
	 */
	private List<MPAccount> mMPAccountList;
	/**
	 * Start position of each initial-letter group, filled by setDatas; e.g. keys an, bo, bz, c
	 * give [0, 1, 3].
	 */
	private int[] mSectionIndices;
	/**
	 * First letter at each entry of mSectionIndices, e.g. [a, b, c] for the example above;
	 * returned by getSections.
	 */
	private Character[] mSectionLetters;

	private PullToRefreshListView mListView;
	private TextView mForheader;
	private GroupNumAdapter mGroupNumAdapter;
	private IndexBarView indexBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription_mp_list);
		initTitle();
		initData();
	}

	/**
	 * A null local result means nothing is stored yet, so the list is fetched from the network and
	 * findViews runs in its callback. An empty but non-null list goes straight to findViews, which
	 * then does nothing.
	 */
	private void initData() {
		mMPAccountList = MPBiz.getMyMpAccountsLocal();
		if (mMPAccountList == null) {
			netMPAccountList();
		}
		else {
			findViews();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The local store is read again on every resume, and setDatas re-sorts the fresh list
		// before the letters below are built from it.
		mMPAccountList = MPBiz.getMyMpAccountsLocal();
		if (mGroupNumAdapter != null && mMPAccountList != null) {
			mGroupNumAdapter.setDatas(mMPAccountList);
		}
		// indexBar is non-null only after findViews ran, and findViews also created the adapter,
		// so the list walked below has already been sorted by setDatas.
		if (mMPAccountList == null || indexBar == null) {
			return;
		}
		// Collects each distinct first letter once, in list order: a letter is added only when it
		// differs from the previous row's letter, e.g. keys an, bo, bz, c give a, b, c.
		ArrayList<String> chaList = new ArrayList<String>(mMPAccountList.size());
		for (int i = 0; i < mMPAccountList.size(); i++) {
			if(i == 0){
				chaList.add(String.valueOf((mMPAccountList.get(i)).getPY().charAt(0)));
			} else if(!(String.valueOf((mMPAccountList.get(i)).getPY().charAt(0))).equals(String.valueOf((mMPAccountList.get(i-1)).getPY().charAt(0)))){
				chaList.add(String.valueOf((mMPAccountList.get(i)).getPY().charAt(0)));
			}
		}
		indexBar.setData(chaList);
	}
	private void initTitle() {
		findViewById(R.id.backRLot).setOnClickListener(this);
		((TextView) findViewById(R.id.appTitle)).setText("订阅号");
	}

	private void findViews() {
		// With no accounts the views are left unset, so the add button, adapter and index bar are
		// never wired and onResume skips its rebuild.
		if (mMPAccountList == null || mMPAccountList.size() < 1)
			return;
		ImageButton imgBtn = (ImageButton) findViewById(R.id.right_imgbtn);
		imgBtn.setImageResource(R.drawable.add);
		imgBtn.setOnClickListener(this);

		mForheader = (TextView) findViewById(R.id.floating_header);
		mListView = (PullToRefreshListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		
		mGroupNumAdapter = new GroupNumAdapter(this);
		mGroupNumAdapter.setDatas(mMPAccountList);
		mListView.setAdapter(mGroupNumAdapter);
		indexBar = (IndexBarView) findViewById(R.id.index_bar);
		indexBar.setBackgroundResource(R.color.transparent);
		indexBar.setIndexBarFilter(this);
		ArrayList<String> chaList = new ArrayList<String>(mMPAccountList.size());
		for (int i = 0; i < mMPAccountList.size(); i++) {
			if(i == 0){
				chaList.add(String.valueOf((mMPAccountList.get(i)).getPY().charAt(0)));
			} else if(!(String.valueOf((mMPAccountList.get(i)).getPY().charAt(0))).equals(String.valueOf((mMPAccountList.get(i-1)).getPY().charAt(0)))){
				chaList.add(String.valueOf((mMPAccountList.get(i)).getPY().charAt(0)));
			}
		}
		indexBar.setData(chaList);
		// Returning false lets the index bar still handle the touch itself.
		indexBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		notifyData();
	}

	private void notifyData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_imgbtn:
			IntentUtil.runActivity(this, JoinMPActivity.class);
			AppUtil.startActivityAnim(this);
			break;
		case R.id.backRLot:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions from the pull-to-refresh list are one higher than the account index, so
		// position 1 opens the first account.
		IntentUtil.runChatActy(this, mMPAccountList.get(arg2 - 1)
				.getAccountID(), 4, null);
	}

	@Override
	public void filterList(float y, int index, String s, boolean storyView) {
		// Scrolls to the first account whose key starts with the touched letter, or to the top
		// when none does.
		int section = mGroupNumAdapter
				.getPositionForSection(s);
		mListView.getRefreshableView().setSelection(section);
		String s1 = s.trim();
		// The floating letter is shown only when the index bar passes storyView true and the
		// letter is not blank; otherwise it is hidden but keeps its layout space.
		if (!s1.equals("") && null != s1 && storyView) {
			mForheader.setText(s1);
			mForheader.setVisibility(View.VISIBLE);
		} else {
			mForheader.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Adapter over the activity's mMPAccountList. Besides building rows it keeps the section
	 * arrays for SectionIndexer and finds a letter's first row for the index bar.
	 */
	public class GroupNumAdapter extends BaseAdapter implements SectionIndexer {
		Context context;
		LayoutInflater mInflater;
		private boolean mHasGoods;
		private int mScanningPosition = -1;

		public GroupNumAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Linear scan for the first row whose key begins with s1; it returns 0 when no row
		 * matches, so an unknown letter scrolls to the top.
		 */
		public int getPositionForSection(String s1) {
			for (int i = 0; i < mMPAccountList.size(); i++) {
				char ch = (mMPAccountList.get(i)).getPY().charAt(0);
				if (String.valueOf(ch).equals(s1))
					return i;
			}

			return 0;
		}

		/**
		 * Replaces the shared list, sorts it in place and rebuilds the section arrays before
		 * notifying the list; the argument must not be null, which both callers check first.
		 */
		public void setDatas(List<MPAccount> mPCMList) {
			mMPAccountList = mPCMList;
			// An empty list clears the section arrays.
			if (mMPAccountList.size() > 0) {
				// 排序
				Collections.sort(mMPAccountList,
						new Comparator<MPAccount>() {
							@Override
							public int compare(MPAccount arg0, MPAccount arg1) {
								// Ordering is String.compareTo on getPY, so it goes by UTF-16 code
								// units and is case-sensitive, e.g. Z sorts before a.
								return arg0.getPY()
										.compareTo(arg1.getPY());
							}
						});
				// 移动组
				for (int i = 0; i < mMPAccountList.size(); i++) {
					// Each account whose key is exactly 组 is taken out and put at index 0, ahead
					// of all letters. After the move, index i holds the row that was at i-1 and
					// was already checked, so no row is skipped.
					if (mMPAccountList.get(i).getPY().equals("组")) {
						MPAccount l = mMPAccountList
								.get(i);
						mMPAccountList.remove(i);
						mMPAccountList.add(0, l);
					}
				}
				// 用于ListView: 记录分组位置和分组首字母
				mSectionIndices = getSectionIndices();
				mSectionLetters = getSectionLetters();
			} else {
				mSectionIndices = new int[0];
				mSectionLetters = new Character[0];
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mMPAccountList == null ? 0 :mMPAccountList.size();
		}

		@Override
		public MPAccount getItem(int position) {
			return mMPAccountList == null ? null : mMPAccountList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Recycled rows keep their ViewHolder in the tag, so the view lookups run only when a
			// row is first inflated; every field is set again below because a recycled row still
			// shows its old values.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.adapter_subscription_item, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.header = (TextView) convertView.findViewById(R.id.header);
				holder.riv_head_pic = (RoundImageView) convertView.findViewById(R.id.riv_head_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mMPAccountList != null && mMPAccountList.size() > 0) {
				// The header text is the row's first key character. It is shown on row 0 and
				// wherever that character differs from the row above, so only the first row of
				// each group carries a letter.
				String header = String.valueOf(mMPAccountList.get(position)
						.getPY().charAt(0));
				if (position == 0) {
					if ("".equals(header)) {
						holder.header.setVisibility(View.GONE);
					} else {
						holder.header.setVisibility(View.VISIBLE);
						holder.header.setText(String.valueOf(header.charAt(0)));
					}

				} else {
					String lastHeader = String.valueOf(getItem(position - 1)
							.getPY().charAt(0));
					if (header == null || header.equals(lastHeader)) {
						holder.header.setVisibility(View.GONE);
					} else {
						if ("".equals(header)) {
							holder.header.setVisibility(View.GONE);
						} else {
							holder.header.setVisibility(View.VISIBLE);
							holder.header.setText(String.valueOf(header
									.charAt(0)));
						}

					}
				}
				holder.tv_name.setText(getItem(position).getName());
				
				String lpicUrl = getItem(position).getPic();
				// An account with no picture URL gets the default image; setting it explicitly
				// also replaces any image left on a recycled row.
				if(TextUtils.isEmpty(lpicUrl)){
					holder.riv_head_pic.setImageResource(R.drawable.default_dingyue);
				}
				else{
					ImageLoader.getInstance().displayImage(
							lpicUrl, holder.riv_head_pic,
							ImageLoadManager.instance()
									.getHeadOptions());
				}
			}
			return convertView;
		}

		class ViewHolder {
			private TextView tv_name,header;
			private RoundImageView riv_head_pic;
		}
		/**
		 * Needs a non-empty list, which setDatas guarantees. Row 0 always starts a section, and
		 * each later row whose first character differs from the last one seen starts another.
		 */
		private int[] getSectionIndices() {
			ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
			char lastFirstChar = mMPAccountList.get(0).getPY().charAt(0);
			// 记录首字母不同的位置
			sectionIndices.add(0);
			for (int i = 1; i < mMPAccountList.size(); i++) {
				char mChar = mMPAccountList.get(i)
						.getPY().charAt(0);
				if (mChar != lastFirstChar) {
					lastFirstChar = mChar;
					sectionIndices.add(i);
				}
			}
			int[] sections = new int[sectionIndices.size()];
			for (int i = 0; i < sectionIndices.size(); i++) {
				sections[i] = sectionIndices.get(i);
			}

			return sections;
		}

		/**
		 * 根据存储在mSectionIndices 的位置索引获得相应的首字母集合。
		 */
		private Character[] getSectionLetters() {
			Character[] letters = new Character[mSectionIndices.length];
			for (int i = 0; i < mSectionIndices.length; i++) {
				letters[i] = mMPAccountList.get(mSectionIndices[i])
						.getPY().charAt(0);
			}

			return letters;
		}

		/*
		 * 
		 * 1)getSections:Returns an array of objects representing sections of
		 * the list. The returned array and its contents should be non-null. The
		 * list view will call toString() on the objects to get the preview
		 * text to display while scrolling.
		 * 
		 * 2)getSectionForPosition():Given the position of an item in the list,
		 * returns the index in the array returned by getSections() which
		 * identifies which section contains the given list position
		 * 
		 * 3)getPositionForSection():Given the index of a section within the
		 * array returned by getSections(), returns the starting position of
		 * that section in the list.
		 */

		@Override
		public int getSectionForPosition(int position) {
			// Returns the section just before the first start that lies beyond position. With
			// starts [0, 1, 3], position 2 first fails at start 3 and gives 1; positions at or
			// past the last start give the last section.
			for (int i = 0; i < mSectionIndices.length; i++) {
				if (position < mSectionIndices[i]) {
					return i - 1;
				}
			}

			return mSectionIndices.length - 1;
		}

		@Override
		public Object[] getSections() {
			return mSectionLetters;
		}

		@Override
		public int getPositionForSection(int arg0) {
			return 0;
		}
	}

	private void netMPAccountList() {
		// The loading dialog is dismissed on success; both error paths hand it to AppUtil.toError
		// along with the failure message.
		final SweetAlertDialog mDialog = AppUtil
				.showLoading(MPSubscriptionList.this, "正在获取数据，请稍后...");
		ChatUtilBiz.getMYMPAccounts(new MPBiz.IFollowMPAccountCallBack() {

			@Override
			public void onSuccess(Object isSuccess, boolean isFinished) {
				mDialog.dismiss();
				// A null result leaves the list as it was, which is null on this path, so
				// findViews returns without building the list.
				if (isSuccess != null)
					mMPAccountList = (List<MPAccount>) isSuccess;
				findViews();
			}

			@Override
			public void onResultError(Exception e) {
				AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(e));
			}

			@Override
			public void onError(Exception e) {
				AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(e));
			}
		});
	}
}
