/*
 * Shows a list of rooms handed in by the host through refreshData and opens a room's circle list
 * screen on tap. It registers with the event bus between onCreate and onDestroy, so follow and
 * unfollow events replace the changed room in the adapter. The inflated root view is kept across
 * onCreateView calls, and refreshData may run before or after the view exists.
 */
package UCUX.APP.circle;

import UCUX.APP.R;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.INFO.Room;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.simple.eventbus.Subscriber;

public class CircleCategoryFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	View rootView;
	ListView listView; // 显示内容
	RoomAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_listview, null);
			initView();
		} else {
			// A view can have only one parent, so the cached root is detached from its old
			// container before being returned again.
			if (rootView.getParent() != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	private void initView() {
		listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		TextView tv = (TextView) rootView.findViewById(R.id.empty_view);
		tv.setText("没找到任何圈子信息");
		listView.setEmptyView(tv);

		// Covers refreshData having run before the view existed: the adapter made then is attached
		// here.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}

	}

	/**
	 * The first call creates the adapter; later calls only swap its data. listView is null until
	 * onCreateView has run, so attaching is left to initView then.
	 */
	public void refreshData(Context context, List<Room> datas) {
		if (adapter == null) {
			adapter = new RoomAdapter(context, datas);
			if (listView != null) {
				listView.setAdapter(adapter);
			}
		} else {
			adapter.changeDatas(datas);
		}
	}

	@Subscriber(tag = "EVENT_FOLLOWED_ROOM")
	public void followRoom(Room room) {
		try {
			// If no adapter exists yet, the exception is caught and the event is dropped.
			adapter.replaceRoom(room);
		} catch (Exception e) {
		}
	}

	@Subscriber(tag = "EVENT_CANCEL_FOLLOW_ROOM")
	public void cancelFollowRoom(Room room) {
		try {
			adapter.replaceRoom(room);
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			int index = position - listView.getHeaderViewsCount();
			// Taps on header or footer rows fall outside 0..count-1 and are ignored.
			if (index >= 0 && index <= adapter.getCount() - 1) {
				Room room = (Room) adapter.getItem(index);
				IntentUtil.runCircleListActy(getActivity(), room);
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

}
