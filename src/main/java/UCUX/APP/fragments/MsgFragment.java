/*
 * Shows the list of message sessions loaded from SDBiz in a pull-to-refresh list. Each row has a
 * swipe menu and a long-press action sheet for pinning, unpinning and deleting. Both menus route
 * the chosen title through excuteActionSheetItem, which saves the change and then updates the
 * adapter. Event-bus events add rows, update rows or reload the whole list. A pull-down starts a
 * PushBiz task, and its callbacks end the refresh state. The root view is inflated once and reused
 * when the view is recreated.
 */
package UCUX.APP.fragments;

import UCUX.APP.R;
import UCUX.APP.adapters.SessionAdapter;
import UCUX.APP.biz.PMBiz;
import UCUX.APP.biz.PushBiz;
import UCUX.APP.biz.SDBiz;
import UCUX.APP.biz.SessionBiz;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.ENUM.MPFollowStatus;
import UXBL.DROID.ENUM.SDType;
import UXBL.DROID.INTERFACE.ISessionAdapter;
import UXBL.DROID.MODEL.CHAT.PMSessionResult;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.OTHER.BasePushMsg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.supluo.refreshswip.RefreshListView;
import com.supluo.refreshswip.refreshlistview.PullToRefreshBase;
import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuCreator;
import com.supluo.refreshswip.swiplistview.SwipeMenuItem;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

import self.lucio.component.ui.widgets.ActionSheet;
import self.lucio.component.utils.CommonUtil;

public class MsgFragment extends Fragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PushBiz.OnPushTaskComplete,
		SwipeMenuCreator, PullToRefreshBase.OnRefreshListener<ListView>, 
		SwipeMenuListView.OnMenuItemClickListener, SwipeMenuListView.OnSwipeListener {

	private static final String TAG = "MSGFragment";
	
	/**
	 * Kept across onDestroyView so a later onCreateView returns the same tree, with its adapter
	 * and list state, instead of inflating again.
	 */
	View rootView;
	// mListV
	RefreshListView listView;
	// empty_view
	TextView mEmptyView;
	// mListV的adapter
	SessionAdapter adapter;
	// 滑动菜单集合
	SparseArray<SwipeMenu> swipMenus = new SparseArray<SwipeMenu>();
	
	// 置顶id
	private static final int ACTION_SHEET_TOP_ID = 1;
	// 取消置顶id
	private static final int ACTION_SHEET_CANCEL_TOP_ID = 2;
	// 删除id
	private static final int ACTION_SHEET_DELETE_ID = 3;
	
	// 置顶
	private static final String ACTION_SHEET_TOP = "置顶";
	// 取消置顶
	private static final String ACTION_SHEET_CANCEL_TOP = "取消置顶";
	// 删除
	private static final String ACTION_SHEET_DELETE ="删除";
	
	// =======================Fragment生命周期============================//
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers before super.onCreate so event subscriptions are active from creation on. It
		// is paired with the unregister in onDestroy, not onDestroyView, so events still reach the
		// adapter while the view is detached.
		AppUtil.registEventBus(this);
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtil.unregistEventBus(this);
		Log.d(TAG, "onDestroy");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		try{
			// Inflates only on the first call. Later calls reuse the cached view, which may still
			// be attached to the previous container.
			if (rootView == null) {
				// 解析布局
				rootView = inflater.inflate(R.layout.fragment_msg, null);
				findViews(rootView);
			} else if (rootView.getParent() != null) { // 去除父布局
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
		return rootView;
	}
	/**
	 * @方法描述:初始化fragment布局
	 * @参数类型:View
	 */
	private void findViews(View root) {
		// empty_view
		mEmptyView = (TextView) root.findViewById(R.id.empty_view);
		// 暂无消息会话
		mEmptyView.setText("暂无消息会话。");
		
		// mListV
		listView = (RefreshListView) root.findViewById(R.id.mListV);
		// 下拉刷新
		listView.setPullRefreshEnabled(true);
		// 不允许上拉加载
		listView.setPullLoadEnabled(false);
		// 绑定item的单点监听
		listView.setOnItemClickListener(this);
		// 绑定item的长按监听
		listView.setOnItemLongClickListener(this);
		// 绑定empty_view
		listView.getRefreshableView().setEmptyView(mEmptyView);
		// 获取AppSD的数据集合
		List<AppSD> datas = SDBiz.getMsgAppSDs();
		// A null result becomes an empty list so the adapter always has a list; the empty view
		// then shows the no-sessions text.
		if (datas == null) {
			datas = new ArrayList<>();
		}
		// 创建adapter
		adapter = new SessionAdapter(getActivity(), datas);
		// 绑定adapter
		listView.setAdapter(adapter);
		// 设置刷新
		listView.setOnRefreshListener(this);
		listView.setOnItemLongClickListener(this);
	}
	
	@Override
	public SwipeMenu getSwipeMenu(Context appContext, int position) {
		// Menus are built once per view type and cached in swipMenus, so all rows of the same type
		// share one SwipeMenu instance.
		int type = getMenuItemViewType(position);
		SwipeMenu menu = swipMenus.get(type);
		if(menu == null){
			menu = new SwipeMenu(appContext);
			SwipeMenuItem deleteItem = null;
			switch (type) {
			// Types 1 and 3 get "置顶" (pin), and types 2 and 4 get "取消置顶" (unpin).
			case 1:
			case 3:
				// 将要创建的滑动菜单的item
				SwipeMenuItem openItem = createMenuItem(ACTION_SHEET_TOP, ACTION_SHEET_TOP_ID , Color.rgb(0xC7, 0xC7, 0xCD));
				// 将创建好的item设置给menu
				menu.addMenuItem(openItem);
				break;
			case 2:
			case 4:
				// 将要创建的滑动菜单的item
				SwipeMenuItem cancelOpenItem = createMenuItem(ACTION_SHEET_CANCEL_TOP, ACTION_SHEET_CANCEL_TOP_ID , Color.rgb(0xC7, 0xC7, 0xCD));
				// 将创建好的item设置给menu
				menu.addMenuItem(cancelOpenItem);
				break;
			}
			
			// Only types 1 and 2 also get a delete item. For example, a row with SNO 5 is type 2
			// and gets unpin plus delete. The fallback type 3 gets pin only.
			if(type < 3){
				// 将要创建的滑动菜单的item
				deleteItem = createMenuItem(ACTION_SHEET_DELETE, ACTION_SHEET_DELETE_ID, Color.rgb(0xF9,
		                0x3F, 0x25));
				// 将创建好的item设置给menu
				menu.addMenuItem(deleteItem);
			}
			swipMenus.put(type, menu);
		}
		return menu;
	}
	
	/**
	 * The width is 90 dip converted to pixels for the current screen. The title text set here is
	 * what onMenuItemClick later matches against the action constants.
	 */
	private SwipeMenuItem createMenuItem(String title, int id, int bgcolor){
		SwipeMenuItem item = new SwipeMenuItem(getActivity());
		item.setBackground(new ColorDrawable(bgcolor));
		item.setWidth(CommonUtil.dip2Px(getActivity(), 90));
		item.setTitle(title);
		item.setId(id);
		item.setTitleSize(14);
		item.setTitleColor(Color.WHITE);
		return item;
	}

	@Override
	public int getMenuViewTypeCount(){
		// Must cover every value getMenuItemViewType can return; it can return 1, 2 or 3.
		return 4;
	}
	
	@Override
	public int getMenuItemViewType(int position){
		AppSD data;
		int type = 3;
		try{
			  data = (AppSD) adapter.getItem(position);
			  // A positive SNO marks a pinned session (type 2), otherwise the type is 1. Any
			  // failure, such as an out-of-range position, leaves the default of 3.
			  type = (data.getSNO() > 0) ? 2:1;
		}catch (Exception ex) {
		}
		return type;
	}
	
	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		AppSD data;
		try {
			// The swipe position is used directly as the adapter index, with no header offset.
			data = (AppSD) adapter.getItem(position);
			SwipeMenuItem menuItem = menu.getMenuItem(index);
			// 处理菜单点击操作
			excuteActionSheetItem(menuItem.getTitle(), data);
		} catch (Exception ex) {
			AppUtil.showExceptionMsg(getActivity(), ExceptionUtil.getMessage(ex));
		}
		return false;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView");
	}
	
	// =======================数据操作============================//
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			// List positions include header rows, so they are shifted to adapter indexes. For
			// example, with one header, position 3 maps to adapter item 2. Header taps return
			// early.
			int headerViewsCnt = listView.getHeaderViewsCount();
			if (position < headerViewsCnt) {
				return;
			}
			if (position > adapter.getCount() + headerViewsCnt) {
				return;
			}
			int newPosition = position - headerViewsCnt;
			ISessionAdapter data = (ISessionAdapter) adapter.getItem(newPosition);
			AppSD appSD  =null;
			// Info sessions open the info list; PM and MP sessions open chat with the session's
			// BID. Other types do nothing.
			switch (data.getSdType()) {
			case Info:
				appSD = (AppSD)data;
				IntentUtil.runInfoListActy(getActivity(), appSD);
				break;
			case PM:
				appSD = (AppSD)data;
				IntentUtil.runChatActy(getActivity(), appSD.getBID(), 2, null);
				break;
			case MP:
				appSD = (AppSD)data;
				IntentUtil.runChatActy(getActivity(), appSD.getBID(), 4, null);
				break;
			default:
				break;
			}
		}catch (Exception ex) {
			AppUtil.showExceptionMsg(getActivity(), ex);
		}
	}
	
	@Subscriber(tag = "ADD_SESSION")
	public void addSession(AppSD session) {
		try{
			// Only MP sessions or sessions followed by the system are added; any other session is
			// ignored.
			if(session.getSDType() == SDType.MP.getValue() 
					||session.getFollowST() == MPFollowStatus.FollowBySys.getValue()){
				adapter.addItem(session);
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	@Subscriber(tag = "EVENT_UPDATE_SESSION")
	public void updateSessionEvent(AppSD session){
		try{
			// Uses the same filter as addSession, so only rows that could have been added are
			// updated.
			if(session.getSDType() == SDType.MP.getValue() 
					||session.getFollowST() == MPFollowStatus.FollowBySys.getValue()){
				adapter.updateItem(session);
			}
		}catch (Exception ex) {
			Log.e("更新会话异常", ex.getMessage());
		}
		
	}
	
	@Subscriber(tag = "EVENT_UPDATE_SESSIONS")
	public void updateSessionsEvent(int position){
		// The position argument is not read. The whole list is reloaded from SDBiz and handed to
		// the adapter.
		try{
			List<AppSD> datas = SDBiz.getMsgAppSDs();
			adapter.changeItems(datas);
		}catch (Exception e) {
		}
	}
	
	public void showNextUnreadPosition(){
		// With zero or one row there is nothing to jump to. Otherwise the adapter picks the next
		// unread index after the first visible row, and the list scrolls there.
		if(adapter.getCount() > 1){
			int currentIndex = listView.getRefreshableView().getFirstVisiblePosition();
			listView.getRefreshableView().setSelection(adapter.getNextUnreadPosition(currentIndex));
		}
	}
	
	// =======================点击菜单============================//
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			int headerCount = listView.getHeaderViewsCount();
			int itemCount = adapter.getCount();
			// Rejects header rows and any footer rows past the last item. It returns true so the
			// long press is consumed without a menu.
			if(position < headerCount || position >= (headerCount +itemCount)){
				return true;
			}
			AppSD data = (AppSD)adapter.getItem(position - headerCount);
			List<String> items = new ArrayList<String>(2);
			// Offers unpin for pinned rows and pin for the others. Delete is added only for MP
			// sessions followed by the system, so the sheet has one or two buttons.
			if (data.getSNO() > 0) {
				items.add(ACTION_SHEET_CANCEL_TOP);
			} else {
				items.add(ACTION_SHEET_TOP);
			}

			if (data.getSDType() == SDType.MP.getValue()
					&& data.getFollowST() == MPFollowStatus.FollowBySys.getValue()) {
				items.add(ACTION_SHEET_DELETE);
			}
			showLongActionSheet(items, data);
		} catch (Exception ex) {
			AppUtil.showExceptionMsg(getActivity(), ex);
		}
		return true;
	}
	
	private void showLongActionSheet(List<String> items, final AppSD data){
		String[] otherTitles = new String[items.size()];
		items.toArray(otherTitles);
		// The theme is set on the activity before building, so the sheet is created with the
		// iOS7-like style.
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(getActivity(),
				this.getChildFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles(
						otherTitles)
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {

					@Override
					public void onOtherButtonClick(
							final ActionSheet actionSheet,
							int index) {
						// The titles array was copied from items in order, so the clicked index
						// maps back to the same string in items.
						String clickStr = items.get(index);
						excuteActionSheetItem(clickStr, data);
					}

					@Override
					public void onDismiss(ActionSheet actionSheet,
										  boolean isCancel) {
					}
				}).show();
	}
	
	/**
	 * 处理ActionSheet的项点击结果
	 * @param menuString 点击的字符串
	 * @param data  AppSD对象
	 */
	private void excuteActionSheetItem(String menuString, AppSD data) {
		try {
			if (ACTION_SHEET_TOP.equals(menuString)) {
				// Pinning sets SNO to one above the adapter's current maximum; for example, with a
				// maximum of 3 the row gets 4. The row is then saved and the list re-sorted. The
				// short cast limits the range.
				data.setSNO((short) (adapter.getMaxSNO() + 1));
				SessionBiz.insertOrReplaceSD(data);
				adapter.updateBySort();
			} else if (ACTION_SHEET_CANCEL_TOP.equals(menuString)) {
				// 重置SNO
				data.setSNO(0);
				SessionBiz.insertOrReplaceSD(data);
				adapter.updateBySort();
			} else if (ACTION_SHEET_DELETE.equals(menuString)){
				// "删除"
				// 查找PMSession
				PMSessionResult pmSession = PMBiz.getPMSessionResultByPMSID(data.getBID());
				// If a saved PM session exists, the session row is kept but its last-message text
				// and unread count are cleared. Otherwise the row is deleted, and for PM sessions
				// the matching PM session record is deleted too.
				if (pmSession != null && pmSession.getIsSave()) {
					// 清空最后一条记录信息
					data.setDesc("");
					data.setUnReadCnt(0);
					SessionBiz.insertOrReplaceSD(data);
				}else{
					SDBiz.delete(data);
					 //如果是私信时，还需删除会话表的对应记录
					 if(data.getSdType() == SDType.PM) {
					     PMBiz.deletePMSession(data.getBID());
					 }
				}
				// 删除adapter对应的值
				adapter.delete(data);
				// 更新未读数目
				UnreadManager.instance().postUpdateAllAppSD();
			}
			// Runs after every branch, so any title, including one that matches no action, is
			// echoed as a toast.
			AppUtil.showTostMsg(getActivity(), menuString);
		} catch (Exception ex) {
			AppUtil.showExceptionMsg(getActivity(), ex);
		}
	}
	
	// =======================增量拉取============================//
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			// The refresh spinner stays up until one of the PushBiz callbacks below closes it.
			PushBiz.instance().doPushTask(true, this);
		} catch (Exception ex) {
			// 关闭刷新状态
			listView.setOnRefreshComplete();
			AppUtil.showExceptionMsg(getActivity(), ex);
		}
	}
	
	/**
	 * Pull-up is disabled in findViews. If it fires anyway, the refresh state is closed at once.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 关闭刷新状态
		listView.setOnRefreshComplete();
	}
	
	@Override
	public void onPushTaskSuccess(BasePushMsg basePushMsg) {
		// Success only closes the refresh state. The list itself changes through the event-bus
		// subscribers.
		try {
			// 关闭刷新状态
			listView.setOnRefreshComplete();
		} catch (Exception ex) {
			
		}
	}
	
	@Override
	public void onPushTaskError(Exception ex) {
		// Closes the refresh state and shows the error. Any failure while doing so is swallowed.
		try {
			// 关闭刷新状态
			listView.setOnRefreshComplete();
			AppUtil.showExceptionMsg(getActivity(), ex);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onPushTaskCancel() {
		// Cancellation also closes the refresh state so the list does not stay stuck refreshing.
		try {
			// 关闭刷新状态
			listView.setOnRefreshComplete();
		} catch (Exception ex) {
		}
	}
	
	// =======================其他============================//

	@Override
	public void onSwipeStart(int position) {
	}
	
	/**
	 * Swipe start and end need no handling; the menu click callback does the work.
	 */
	@Override
	public void onSwipeEnd(int position) {
	}

}
