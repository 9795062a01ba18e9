/*
 * Shows the organisation contacts supplied by the hosting activity in a sticky-header list with an
 * alphabet index bar, and hands taps back to that activity. The host must implement
 * SelectManager.ISelectInterAction, which supplies the books, the choice mode and the scene type,
 * and receives the title and the clicked item. While attached, the fragment listens on the default
 * EventBus so that bottom-bar delete and clear events unselect entries in the adapter. The root
 * view is inflated once and reused when the view is recreated.
 */
package UCUX.APP.contact;

import UCUX.APP.R;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.RELATION.Groups;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;

public class SelectOrganFragment extends Fragment implements IIndexBarFilter, AdapterView.OnItemClickListener {

	SelectManager.ISelectInterAction mListener;
	View mRootView;

	StickyListHeadersListView mListView;
	IndexBarView indexBar;
	TextView floatText;
	ContactAdapter adapter;

	public static SelectGroupFragment getIntance(Groups gruop) {
		SelectGroupFragment fragment = new SelectGroupFragment();
		Bundle args = new Bundle();
		args.putParcelable("EXTRA_DATA", gruop);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement the selection
		// interface.
		mListener = (SelectManager.ISelectInterAction) activity;

		// Registered here and unregistered in onDetach, so the subscribers below receive events
		// only while the fragment is attached.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		AppUtil.unregistEventBus(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mListener.setTitle("通讯录");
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_contact_content, null);
			findViews();
		} else {
			// The reused root view may still belong to the previous container, and a view can have
			// only one parent, so it is detached before being returned.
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
		indexBar = (IndexBarView) mRootView.findViewById(R.id.index_bar);
		indexBar.setIndexBarFilter(this);
		floatText = (TextView) mRootView.findViewById(R.id.floating_textview);

		TextView emptyView = (TextView) mRootView.findViewById(R.id.empty_view);
		mListView.setEmptyView(emptyView);
		emptyView.setText("你还没有任何联系人信息哦。");

		// 判断顺序不能变化
		ContactAdapter.AdapterState state;
		// Single choice is tested first, so a single-choice host in the AllButGroup scene still
		// gets Normal rather than EditButNoGroup.
		if (mListener.isSingleChoice()) {
			state = ContactAdapter.AdapterState.Normal;
		} else if (mListener.getSceneDataType() == ContactSceneDataType.AllButGroup) {
			state = ContactAdapter.AdapterState.EditButNoGroup;
		} else {
			state = ContactAdapter.AdapterState.Edit;
		}
		adapter = new ContactAdapter(getActivity(), mListener.getOrganBooks(), state);
		adapter.setEmptyView(true, "无联系人信息");
		mListView.setAdapter(adapter);

		// 刷新索引栏
		FragmentBiz.refreshIndexBar(adapter, indexBar);
	}

	@Override
	public void filterList(float scaleY, int index, String value, boolean isTag) {
		try {
			// The index bar reports a section index, which is converted to the first list position
			// of that section; any exception leaves the list where it is.
			index = adapter.getPositionForSection(index);
			mListView.setSelection(index);
		} catch (Exception e) {
		}
	}

	// listview项目点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// List positions count header views, so with one header a tap at position 3 maps to
			// adapter item 2; negative results come from tapping a header.
			position -= mListView.getHeaderViewsCount();
			if (position < 0 || adapter.isEmptyView(position)) {
				return;
			}

			IContactBook item = (IContactBook) adapter.getItem(position);
			mListener.onOrganClick(item);
		} catch (Exception ex) {
		}
	}
}
