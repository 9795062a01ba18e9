/*
 * Shows the sub-groups of one parent group in a sticky-header list with an index bar. Back presses
 * and item clicks go to the host over EventBus, tagged with eventToken from the arguments. The
 * parent group arrives in the arguments, is held in parentGroup and is written back to the
 * arguments on each refresh. Update events refresh the list at once when the fragment is visible;
 * otherwise they set isNeedRefresh so that onResume reloads it. onResume also backs out if the
 * group no longer exists. A popup menu offers group details and, for organization managers,
 * creating a department or teacher group.
 */
package UCUX.APP.contact;

import UCUX.APP.R;
import UCUX.APP.adapters.MoreMenuAdapter;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.contact.addmanager.CreateTeacherGroupActivity;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.views.alerts.RTPopWinUtil;

import UXBL.DROID.ENUM.CreateGroupScene;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.MemberType;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;

/**
 * 群/组织机构详情
 *
 *
 */
public class GroupFragment extends Fragment implements View.OnClickListener,
		IIndexBarFilter, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * 列表adapter
	 */
	ContactAdapter adapter;

	/**
	 * views
	 */
	View mRootView;
	TextView titleText, floatText;
	ImageButton rightImgBtn;
	IndexBarView indexBar;
	StickyListHeadersListView mListView;
	LinearLayout tabContainer;
	RadioGroup menuGroup;

	/**
	 * 父群
	 */
	Groups parentGroup;

	/**
	 * Copied into every posted DataHolder so the receiver knows which fragment instance sent it.
	 */
	int eventToken = 0;

	/**
	 * 更多选择 弹出窗口
	 */
	RTPopWinUtil popWinUtil;

	/**
	 * 更多选择 适配器
	 */
	MoreMenuAdapter popAdapter;

	/**
	 * Set on first view creation and whenever data changes while hidden; setListValue clears it.
	 */
	boolean isNeedRefresh = false;

	/**
	 * The labels also act as keys: onMoreMenuClick compares the clicked item's name with them, so
	 * editing the text changes both.
	 */
	private String menu1 = "群组详情";
	private String menu2 = "创建部门/教师组";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventToken = getArguments().getInt("EXTRA_PRIMARY");
		// Registration here pairs with the unregister in onDestroy, so subscribers stay active
		// between the two.
		AppUtil.registEventBus(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtil.unregistEventBus(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is cached across view recreation, so the list and its header are built
		// only once.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_contact_group, null);
			findViews();
		} else {
			// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
			Object obj = mRootView.getParent();
			if (obj != null) {
				((ViewGroup) obj).removeView(mRootView);
			}
		}
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The existence check runs first, so a deleted group backs out before any reload.
			checkIsExit();
			if (isNeedRefresh) {
				setListValue(parentGroup);
			}
		} catch (Exception e) {
		}
	}

	private void findViews() {
		mRootView.findViewById(R.id.backRLot).setOnClickListener(this);
		titleText = (TextView) mRootView.findViewById(R.id.appTitle);
		// The title is capped at 10 characters on one line, with an ellipsis at the end.
		titleText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });
		titleText.setSingleLine();
		titleText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

		rightImgBtn = (ImageButton) mRootView.findViewById(R.id.right_imgbtn);
		rightImgBtn.setImageResource(R.drawable.more);
		rightImgBtn.setOnClickListener(this);
		mListView = (StickyListHeadersListView) mRootView
				.findViewById(R.id.list_view);
		mListView.setOnItemClickListener(this);
		// An empty header that later holds the member-type tab group; because it is a list row,
		// onItemClick subtracts the header count.
		tabContainer = new LinearLayout(getActivity());
		mListView.addHeaderView(tabContainer);

		indexBar = (IndexBarView) mRootView.findViewById(R.id.index_bar);
		indexBar.setIndexBarFilter(this);
		floatText = (TextView) mRootView
				.findViewById(R.id.floating_textview);
		adapter = new ContactAdapter(getActivity());
		adapter.setEmptyView(true, "暂无群组/班级");
		mListView.setAdapter(adapter);
		this.parentGroup = (Groups) getArguments()
				.getParcelable("EXTRA_DATA");
		// No data is loaded here; onResume loads it because this flag is set.
		isNeedRefresh = true;
	}

	/**
	 * 设置列表数据并保存父群
	 */
	public void refreshData(Groups parent) {
		// The list is rebuilt from the passed group, which is then stored in the arguments so a
		// recreated fragment starts from the latest copy.
		setListValue(parent);
		parentGroup = parent;
		getArguments().putParcelable("EXTRA_DATA", parentGroup);
	}

	/**
	 * Needs findViews to have run, since it writes the title and refills the adapter and index
	 * bar.
	 */
	private void setListValue(Groups parent) {
		isNeedRefresh = false;
		titleText.setText(parent.getMainName());
		List<Groups> groups = GroupBiz.getSubGroups(parent.getGID());
		FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, groups);
	}

	/**
	 * Tabs appear only when there are two or more types; menuGroup is created once and then
	 * reused, items are added to it and it is placed in the header.
	 */
	void initTabGroup(List<MemberType> gtypes) {
		if (gtypes != null && gtypes.size() > 1) {
			if (menuGroup == null) {
				menuGroup = FragmentBiz.createGoupTabGroup(tabContainer
						.getContext());
			}
			FragmentBiz.createGroupTabItems(tabContainer.getContext(),
					menuGroup, gtypes, this);
			tabContainer.addView(menuGroup);
		}
	}

	public void checkIsExit() {
		try {
			Groups group = GroupBiz.getGroups(parentGroup.getGID());
			// A null lookup means the group was removed, so the fragment backs out; errors such as
			// a null parentGroup are ignored.
			if (group == null) {
				getActivity().onBackPressed();
			}
		} catch (Exception e) {
		}
	}

	@Subscriber(tag = "EVENT_UPDATE_ORGAN_GROUP")
	public void reloadDataEvent(int token) {
		// Organization updates go through the same reload path as contact updates.
		updateContactEvent(token);
	}

	@Subscriber(tag = "EVENT_UPDATE_CONTACT")
	public void updateContactEvent(int token) {
		try {
			// The group is looked up again by id; a hidden fragment only keeps the new copy, and
			// any failure marks the data as stale.
			Groups group = GroupBiz.getGroups(parentGroup.getGID());
			if (group != null) {
				if (isVisible()) {
					refreshData(group);
				} else {
					isNeedRefresh = true;
					parentGroup = group;
				}
			}
		} catch (Exception e) {
			isNeedRefresh = true;
		}
	}

	@Subscriber(tag = "EVENT_UPDATE_GROUP")
	public void updateGroupEvent(Groups group) {
		try {
			// An update to the parent itself replaces parentGroup; an update to a direct child
			// (its PGID equals the parent's GID) only reloads the list.
			if (group.getGID() == parentGroup.getGID()) {
				if (isVisible()) {
					refreshData(group);
				} else {
					isNeedRefresh = true;
					parentGroup = group;
				}
			} else if (group.getPGID() == parentGroup.getGID()) {
				if (isVisible()) {
					setListValue(parentGroup);
				} else {
					isNeedRefresh = true;
				}
			}
		} catch (Exception e) {
			isNeedRefresh = true;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.backRLot) {
				EventBus.getDefault()
						.post(new ContactFragment.DataHolder<Integer>(eventToken, 0),
								"CONTACT_EVENT_CLICK_BACK");
			} else if (v.getId() == R.id.right_imgbtn) {
				onMoreClick();
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	/**
	 * 点击右上角 更多选择
	 */
	private void onMoreClick() {
		// The popup is built lazily once. Its width is 40% of the screen, so a 1080 px screen
		// gives 432, and the index bar height is passed to create.
		if (popWinUtil == null) {
			popWinUtil = new RTPopWinUtil(getActivity());
			int popWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.4);
			popWinUtil.create(popWidth, RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.ALIGN_PARENT_RIGHT, popWidth, indexBar.getHeight());
			popWinUtil.getListView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							try {
								MoreMenuAdapter.IMoreMenuAdapterItem bean = (MoreMenuAdapter.IMoreMenuAdapterItem) popAdapter
										.getItem(position);
								onMoreMenuClick(bean.getName());
							} catch (Exception e) {
							} finally {
								// The popup hides in finally, even when handling the chosen item
								// throws.
								popWinUtil.hide();
							}
						}
					});
		}

		// The menu is rebuilt on each open so that manager rights are checked again; the adapter
		// is created the first time and updated after that.
		List<MoreMenuAdapter.IMoreMenuAdapterItem> list = new ArrayList<>(2);
		MoreMenuAdapter.MoreMenuItem me1 = new MoreMenuAdapter.MoreMenuItem(menu1,
				R.drawable.personal_default_pm);
		list.add(me1);
		if (ContactsBiz.isOrganManager(parentGroup.getGID())) {
			MoreMenuAdapter.MoreMenuItem me2 = new MoreMenuAdapter.MoreMenuItem(menu2,
					R.drawable.personal_more_delfriend);
			list.add(me2);
		}
		if (popAdapter == null) {
			popAdapter = new MoreMenuAdapter(getActivity(), list);
			popWinUtil.getListView().setAdapter(popAdapter);
		} else {
			popAdapter.changeBeans(list);
		}
		popWinUtil.update();
		popWinUtil.showAsDropDown(rightImgBtn, -2, 2);
	}

	private void onMoreMenuClick(String name) {
		try {
			if (menu1.equals(name)) {
				ContactDetailUtil.runOrganDetailActy(getActivity(), parentGroup);
			} else if (menu2.equals(name)) {
				Intent it = new Intent(getActivity(),
						CreateTeacherGroupActivity.class);
				// Opens group creation with the TeacherGroup scene, type 1, the current parent
				// group and the boolean flag set.
				int scene = CreateGroupScene.TeacherGroup.getValue();
				it.putExtra("EXTRA_INTEGER", scene);
				it.putExtra("EXTRA_TYPE", 1);
				it.putExtra("EXTRA_DATA", parentGroup);
				it.putExtra("EXTRA_BOOLEAN", true);
				startActivity(it);
				AppUtil.startActivityAnim(getActivity());
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this.getActivity(), e);
		}
	}

	@Override
	public void filterList(float lastY, int position, String section,
			boolean isLetterChange) {
		try {
			// The index-bar position is mapped to an adapter position through the section lookup;
			// errors are ignored.
			int _pos = adapter.getPositionForSection(position);
			mListView.setSelection(_pos);
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The header rows are subtracted to get the adapter index; with one header, position 3
			// gives index 2. Header rows and the empty placeholder are ignored.
			int index = position - mListView.getHeaderViewsCount();
			if (index >= 0 && !adapter.isEmptyView(index)) {
				EventBus.getDefault().post(
						new ContactFragment.DataHolder<IContactBook>(eventToken, (IContactBook) adapter.getItem(index)),
						"CONTACT_EVENT_CLICK_GROUP");
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts; its tag is read as the MemberType whose id filters
		// the list.
		if (isChecked) {
			try {
				MemberType gtype = (MemberType) buttonView.getTag();
				filterByGtypeId(gtype.getMTypeID());
			} catch (Exception e) {
				AppUtil.showExceptionMsg(this, e);
			}
		}
	}

	private void filterByGtypeId(long mTypeID) {
		// Reloads only the sub-groups of the parent that have the given member type, then
		// refreshes the adapter and index bar.
		List<Groups> groups = GroupBiz.getSubGroups(parentGroup.getGID(), mTypeID);
		FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, groups);
	}


}
