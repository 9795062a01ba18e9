/*
 * Hosts the contact browser, which drills from organizations to groups to people inside a child
 * fragment manager. The fragment registers with EventBus in onCreate and uses its hashCode as a
 * token, which it hands to ContactFragmentManager. Click events arrive in a DataHolder, and a
 * handler acts only when the event's token equals this fragment's token. This keeps another
 * instance from reacting to events meant for a different browser. onDestroy unregisters and
 * replaces the token.
 */
package UCUX.APP.contact;

import UCUX.APP.R;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.MODEL.RELATION.Groups;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ContactFragment extends Fragment {
	View mRootView;
	ContactFragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// The token is fixed here, before onCreateView passes it to ContactFragmentManager and,
		// through it, to the child fragments.
		eventbusToken = this.hashCode();
	}

	private int eventbusToken = 0;

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtil.unregistEventBus(this);
		// A random replacement makes it unlikely the token still equals the hashCode the child
		// fragments were given.
		eventbusToken = new Random().nextInt();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view and fragmentManager are built once and reused when the view is recreated. That
		// keeps the child stack instead of rebuilding it.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_contact_container, null);

			fragmentManager = new ContactFragmentManager(getChildFragmentManager(), eventbusToken);
			fragmentManager.showOrganFragment();

		} else {
			// 缓存的rootView需要判断是否已经被加过parent，
			// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
			if (mRootView.getParent() != null) {
				((ViewGroup) mRootView.getParent()).removeView(mRootView);
			}

		}
		return mRootView;
	}

	public final static String CONTACT_EVENT_CLICK_BACK = "CONTACT_EVENT_CLICK_BACK";

	@Subscriber(tag = CONTACT_EVENT_CLICK_BACK)
	public void onBackClick(DataHolder<Integer> data) {
		if (data.getEventToken() == eventbusToken)
			fragmentManager.showPreviosFragment();
	}

	public final static String CONTACT_EVENT_CLICK_ORGAN = "CONTACT_EVENT_CLICK_ORGAN";

	@Subscriber(tag = CONTACT_EVENT_CLICK_ORGAN)
	public void onOrganClick(DataHolder<Groups> data) {
		if (data.getEventToken() == eventbusToken)
			fragmentManager.showGroupFragment(data.getData());
	}

	public final static String CONTACT_EVENT_CLICK_GROUP = "CONTACT_EVENT_CLICK_GROUP";

	@Subscriber(tag = CONTACT_EVENT_CLICK_GROUP)
	public void onGroupClick(DataHolder<Groups> data) {
		if (data.getEventToken() == eventbusToken)
			fragmentManager.showPersonFragment(data.getData());
	}

	/**
	 * Wraps an event payload with the token of the ContactFragment it is meant for.
	 */
	public static class DataHolder<T> {
		int eventToken;
		T data;

		public DataHolder(int eventToken, T data) {
			this.eventToken = eventToken;
			this.data = data;
		}

		public int getEventToken() {
			return eventToken;
		}

		public void setEventToken(int eventToken) {
			this.eventToken = eventToken;
		}

		public T getData() {
			return data;
		}

		public void setData(T data) {
			this.data = data;
		}
	}

	/**
	 * Returns true when a level was popped. False means the stack is at its root and the host must
	 * handle back itself.
	 */
	public boolean onBackPressed() {
		return fragmentManager.showPreviosFragment();
	}
}
