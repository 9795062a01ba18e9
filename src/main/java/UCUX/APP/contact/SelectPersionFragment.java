/*
 * Lists the members of one group, passed as a parcelable under "EXTRA_DATA", for selection, with
 * an optional header row of member-type tabs. setUiValue picks the source of the list. When the
 * scene is neither inner-group scene and the parent group ID is nonzero, it loads members of the
 * group's type ID. Otherwise it uses the group type's member types: several give tabs, one gives a
 * permission-based list, and none gives every member. Each list passes through
 * SelectManager.updateDataStatus before FragmentBiz.refreshDatas fills the adapter and index bar.
 * refreshData switches groups in place and needs findViews to have run.
 */
package UCUX.APP.contact;

import UCUX.APP.R;
import UCUX.APP.biz.MemberBiz;
import UCUX.APP.biz.OtherBiz;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.MemberType;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;

public class SelectPersionFragment extends Fragment implements IIndexBarFilter, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener {

	SelectManager.ISelectInterAction mListener;
	View mRootView;

	/**
	 * Set from the arguments in findViews and replaced by refreshData; onResume and setUiValue
	 * dereference it, so it must be set by the first onCreateView.
	 */
	Groups parentGroup; // 当前显示成员的群组
	StickyListHeadersListView mListView;
	IndexBarView indexBar;
	TextView floatText;
	ContactAdapter adapter;

	/** 成员分组类型菜单 **/
	RadioGroup menuGroup;
	/**
	 * Added to the list as a header view and holds menuGroup when tabs are shown; this header is
	 * why onItemClick subtracts the header count.
	 */
	LinearLayout tabContainer;

	public static SelectPersionFragment getIntance(Groups gruop) {
		SelectPersionFragment fragment = new SelectPersionFragment();
		Bundle args = new Bundle();
		args.putParcelable("EXTRA_DATA", gruop);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mListener = (SelectManager.ISelectInterAction) activity;

		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		AppUtil.unregistEventBus(this);
	}

	@Subscriber(tag = "EVENT_BOTTOM_DELETE_CONTACT")
	public void onBottomDelItem(IContactBook bookItem) {
		adapter.unSelectItem(bookItem);
	}

	@Subscriber(tag = "EVENT_BOTTOM_CLEAR")
	public void onBottomClear(String tem) {
		adapter.unSelectAll();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (TextUtils.isEmpty(parentGroup.getMtypeName())) {
			mListener.setTitle(parentGroup.getMainName());
		} else {
			mListener.setTitle(parentGroup.getMainName() + " " + parentGroup.getMtypeName());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_contact_content, null);
			findViews();
		} else {
			if (mRootView.getParent() != null) {
				((ViewGroup) mRootView.getParent()).removeView(mRootView);
			}
		}

		return mRootView;
	}

	/** 初始化控件和变量 **/
	private void findViews() {
		mListView = (StickyListHeadersListView) mRootView.findViewById(R.id.list_view);
		mListView.setOnItemClickListener(this);
		tabContainer = new LinearLayout(getActivity());
		// The header is added before setAdapter, and it shifts every click position by one.
		mListView.addHeaderView(tabContainer);

		indexBar = (IndexBarView) mRootView.findViewById(R.id.index_bar);
		indexBar.setIndexBarFilter(this);
		floatText = (TextView) mRootView.findViewById(R.id.floating_textview);

		ContactAdapter.AdapterState state = (mListener.isSingleChoice() ? ContactAdapter.AdapterState.Normal
				: ContactAdapter.AdapterState.Edit);
		// Starts empty; setUiValue fills it once parentGroup is known.
		adapter = new ContactAdapter(getActivity(), new ArrayList<IContactBook>(), state);
		adapter.setEmptyView(true, "没有可选的人员");
		mListView.setAdapter(adapter);

		// Read only after the adapter exists, because setUiValue refreshes that adapter.
		parentGroup = (Groups) getArguments().getParcelable("EXTRA_DATA");
		setUiValue();
	}

	/** 切换群组并刷新数据 **/
	public void refreshData(Groups gruop) {
		// 同一群组和成员类型时只刷新选中状态
		if (parentGroup != null && (parentGroup.getGID() == gruop.getGID())
				&& (parentGroup.getMtypeId() == gruop.getMtypeId())) {
			// Same group ID and type ID means no reload: selection flags are re-synced against
			// SelectManager and the rows redrawn.
			SelectManager.getInstance().updateDataStatus(adapter.getDatas());
			adapter.notifyDataSetChanged();
			return;
		}

		// Keeps the arguments in step with parentGroup, so a later read of the arguments gives the
		// current group.
		getArguments().putParcelable("EXTRA_DATA", gruop);
		this.parentGroup = gruop;
		setUiValue();
	}

	/** 设置标题并加载成员数据 **/
	private void setUiValue() {
		if (TextUtils.isEmpty(parentGroup.getMtypeName())) {
			mListener.setTitle(parentGroup.getMainName());
		} else {
			mListener.setTitle(parentGroup.getMainName() + " " + parentGroup.getMtypeName());
		}

		// 有父群组且非群内场景时按成员类型筛选
		boolean shouldFilter =
				((mListener.getSceneDataType() != ContactSceneDataType.SendInfoInnerGroup && mListener.getSceneDataType() != ContactSceneDataType.AddInnerGroup) && parentGroup
						.getPGID() != 0);
		// For example, the SendInfoInnerGroup scene never filters, another scene with PGID 0 does
		// not filter, and another scene with PGID 5 filters by type ID.
		if (!shouldFilter) {
			// Old tabs are removed before a rebuild; menuGroup itself is kept and refilled.
			tabContainer.removeAllViews();
			if (null != menuGroup) {
				menuGroup.removeAllViews();
			}
			List<MemberType> groupTypes = OtherBiz.getMemberTypes(parentGroup.getGTypeID());
			// 群存在多个分组
			if (null != groupTypes && groupTypes.size() > 1) {
				initTabGroup(groupTypes);
				// No list is loaded here; rows fill only when a tab becomes checked and
				// onCheckedChanged calls filterByMtype.
				return;
			}
			// 只有一个分组时按群权限获取成员
			List<IContactBook> listResult = null;
			if (null != groupTypes && groupTypes.size() == 1) {
				// The final flag is true only in the SendInfoInnerGroup scene.
				listResult = MemberBiz.getMembersAndGrpPermission(parentGroup, groupTypes.get(0),mListener.getSceneDataType() == ContactSceneDataType.SendInfoInnerGroup);
			} else {
				List<Member> members = MemberBiz.getMembers(parentGroup);
				if (null != members && members.size() > 0) {
					// A null or empty member list becomes an empty list, so the refresh still
					// clears stale rows.
					listResult = new ArrayList<IContactBook>(members);
				} else {
					listResult = new ArrayList<IContactBook>();
				}
			}

			// Syncing selection first makes already chosen entries show as checked after the
			// refresh.
			SelectManager.getInstance().updateDataStatus(listResult);
			FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, listResult);
		} else {
			filterByMtypeId(parentGroup.getMtypeId());
		}
	}

	/** 创建分组菜单 **/
	void initTabGroup(List<MemberType> groupTypes) {
		// Tabs are only built for two or more types, matching the check in setUiValue.
		if (null == groupTypes || groupTypes.size() < 2) {
			return;
		}
		if (null == menuGroup) {
			// Created once and reused on later rebuilds.
			menuGroup = FragmentBiz.createGoupTabGroup(tabContainer.getContext());
		}

		FragmentBiz.createGroupTabItems(tabContainer.getContext(), menuGroup, groupTypes, this);
		tabContainer.addView(menuGroup);
	}

	@Override
	public void filterList(float scaleY, int index, String value, boolean isTag) {
		try {
			index = adapter.getPositionForSection(index);
			mListView.setSelection(index);
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			position -= mListView.getHeaderViewsCount();
			if (position < 0 || adapter.isEmptyView(position)) {
				return;
			}
			// In multi-choice mode a row tap clicks the row's checkbox, so the checkbox's own
			// handling updates the selection. In single choice the item is cast to Member and
			// passed to the host.
			if (!mListener.isSingleChoice()) {
				ContactAdapter.ViewHolder holder = (ContactAdapter.ViewHolder) view.getTag();
				holder.mCheckBox.performClick();
			} else {
				Member item = (Member) adapter.getItem(position);
				mListener.onMemeberClick(item);
			}
		} catch (Exception ex) {
			AppUtil.showExceptionMsg(this, ex);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A RadioGroup also reports the button being unchecked, so only the newly checked tab,
		// whose tag is read as a MemberType, triggers a reload.
		if (isChecked) {
			try {
				MemberType mtype = (MemberType) buttonView.getTag();
				filterByMtype(mtype);
			} catch (Exception e) {
				AppUtil.showExceptionMsg(this, e);
			}
		}
	}

	/**
	 * 按成员类型ID筛选成员
	 ***/
	private void filterByMtypeId(long mTypeID) {
		// Used when shouldFilter is true, with the group's own type ID; it does not apply
		// permission filtering.
		List<Member> listMember = MemberBiz.getMembers(parentGroup, mTypeID);

		SelectManager.getInstance().updateDataStatus(listMember);
		FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, listMember);
	}

	/**
	 * 筛选群分组下用户和群组
	 **/
	private void filterByMtype(MemberType mtype) {
		List<IContactBook> listResult = MemberBiz.getMembersAndGrpPermission(parentGroup, mtype,mListener.getSceneDataType() == ContactSceneDataType.SendInfoInnerGroup);
		SelectManager.getInstance().updateDataStatus(listResult);
		FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, listResult);
	}
}
