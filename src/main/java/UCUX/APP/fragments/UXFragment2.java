/*
 * Runs the home tab, which lists chat and info sessions under a header holding status notices, an
 * ad pager and a menu pager. onCreateView builds the view once and caches it. findViews wires the
 * pull-to-refresh list, the header and the SessionAdapter, whose rows come from SDBiz.getUxAppSDs.
 * Sessions then change through event-bus subscribers, and pin, unpin and delete reach one handler,
 * excuteActionSheetItem, from both the swipe menu and the long-press sheet by matching item
 * titles. Pulling down starts a PushBiz task whose callbacks end the refresh, and the
 * registrations made in onCreate are undone in onDestroy.
 */
package UCUX.APP.fragments;

import UCUX.APP.R;
import UCUX.APP.activitys.MineActivity;
import UCUX.APP.adapters.SessionAdapter;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.OtherBiz;
import UCUX.APP.biz.PMBiz;
import UCUX.APP.biz.PushBiz;
import UCUX.APP.biz.SDBiz;
import UCUX.APP.biz.SessionBiz;
import UCUX.APP.hxchat.EMMobListener;
import UCUX.APP.info.InfoHomeAdsManager;
import UCUX.APP.info.UXMenuPagerManager;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.views.alerts.HelpDialog;
import UCUX.APP.views.alerts.HelpDialogHelper;

import UXBL.DROID.ENUM.ADType;
import UXBL.DROID.ENUM.MPFollowStatus;
import UXBL.DROID.ENUM.SDType;
import UXBL.DROID.INTERFACE.ISessionAdapter;
import UXBL.DROID.MODEL.CHAT.PMSessionResult;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.OTHER.AD;
import UXBL.DROID.MODEL.OTHER.BasePushMsg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuCreator;
import com.supluo.refreshswip.swiplistview.SwipeMenuItem;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.Subscriber;

import self.lucio.component.ui.widgets.ActionSheet;
import self.lucio.component.ui.widgets.AutoScrollViewPager;
import self.lucio.component.ui.widgets.CircleImageView;
import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.DateFormater;

/**
 * Acts as its own listener for row clicks, long presses, swipe menu building and clicks,
 * pull-to-refresh and push task results, so all of that behaviour lives in this one class.
 */
public class UXFragment2 extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, SwipeMenuCreator, PushBiz.OnPushTaskComplete, SwipeMenuListView.OnMenuItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * These titles are also the keys that excuteActionSheetItem matches on, so changing one
     * changes which action a swipe item or sheet item runs.
     */
    private static final String ACTION_SHEET_CANCEL_TOP = "取消置顶";
    private static final String ACTION_SHEET_TOP = "置顶";
    private static final String ACTION_SHEET_DELETE = "删除";
    /**
     * The ids double as the swipe menu view types returned by getMenuItemViewType; type 4, a
     * pinned info session, has no named constant.
     */
    private static final int ACTION_SHEET_TOP_ID = 1;
    private static final int ACTION_SHEET_CANCEL_TOP_ID = 2;
    private static final int ACTION_SHEET_DELETE_ID = 3;

    private static final String TAG = "UXFragment";

    CircleImageView imgMine;
    View rootView;
    TextView titileText;

    ViewGroup headerContainer;
    AutoScrollViewPager adsViewPager;
    ViewPager menuViewPager;
    LinearLayout indicatorContainer;
    LinearLayout netContainer;
    LinearLayout msgContainer;

    UXMenuPagerManager menuPagerManager;
    InfoHomeAdsManager adsManager;
    PullToRefreshListView listView;

    SessionAdapter adapter;
    /**
     * Caches one built SwipeMenu per view type, so getSwipeMenu creates each kind once and reuses
     * it for every row of that type.
     */
    SparseArray<SwipeMenu> swipMenus = new SparseArray<>();
    /**
     * Kept as a field so that onDestroy can unregister the same instance that onCreate registered.
     */
    EMMobListener mobListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Subscribes the @Subscriber methods below; the matching unregister is in onDestroy.
        AppUtil.registEventBus(this);
        super.onCreate(savedInstanceState);
        // The home screen's listener of the chat SDK: new messages update the sessions.
        mobListener = new EMMobListener(getActivity());
        // Listens only for new and offline messages, and the same object also receives connection
        // changes.
        EMChatManager.getInstance().registerEventListener(mobListener, new EMNotifierEvent.Event[]{
                EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage});
        EMChatManager.getInstance().addConnectionListener(mobListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only adds the offline notice; removing it is left to the ux_header_hide event with
            // type 258.
            if (!CommonUtil.isOnLine(getActivity())) {
                showNetDisconnectView();
            }
            // The avatar loads only when the user has a non-empty head URL; otherwise the image
            // view keeps what it had.
            if (!TextUtils.isEmpty(AppDataManager.instance().getUser().getHead())) {
                ImageLoader.getInstance().displayImage(AppDataManager.instance().getUser().getHead(), imgMine, ImageLoadManager.instance().getHeadOptions());
            }
            // Overrides the default title set in findViews on every resume.
            if (GroupBiz.isCust()) {
                titileText.setText("优信专享版");
            } else {
                titileText.setText("优信");
            }

            //提示帮助信息
            HelpDialogHelper.showHelpDialog(getActivity(), R.drawable.help_home, "HELP_UX_QUICK", new HelpDialog.OnHelpDialogListener() {
                @Override
                public void onHelpDialogDissmiss() {
                    // Each help dialog is requested only when the previous one is dismissed, so
                    // the three appear in sequence: home, then settings, then contacts.
                    HelpDialogHelper.showHelpDialog(getActivity(), R.drawable.help_setting, "HELP_SETTOMG", new HelpDialog.OnHelpDialogListener() {
                        @Override
                        public void onHelpDialogDissmiss() {
                            HelpDialogHelper.showHelpDialog(getActivity(), R.drawable.help_contact, "HELP_CONTACT", null);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // A failure here, such as views not yet built, is only printed and does not stop the
            // resume.
            e.printStackTrace();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        try {
            // Ad rotation runs only while the fragment is started; adsManager already exists
            // because onCreateView builds the header before onStart.
            adsManager.startUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        try {
            // Pairs with onStart so the ad pager stops updating once the fragment is no longer
            // started.
            adsManager.stopUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        try {
            // The view is built once and reused when the fragment's view is recreated, so
            // findViews and the initial data load run only on the first call.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_ux2, null);
                findViews(rootView);
            } else {
                // 缓存的rootView需要判断是否已经被加过parent，
                // 如果有parent需要从parent删除，
                // 要不然会发生这个rootview已经有parent的错误。
                final ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
        } catch (Exception e) {
            // On failure the cached rootView, which may still be null, is returned.
            AppUtil.showExceptionMsg(this, e);

        }
        return rootView;
    }

    /**
     * Order matters here: listView must be found before checkHeaderContaner adds the header to it,
     * and the header creates adsManager, which updateAdListEvent then fills.
     */
    private void findViews(final View view) {
        imgMine = (CircleImageView) view.findViewById(R.id.img_mine);

        imgMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent it = new Intent(getActivity(), MineActivity.class);
                    getActivity().startActivity(it);
                    AppUtil.startActivityAnim(getActivity());
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(UXFragment2.this, e);

                }
            }
        });

        // PULL_FROM_START allows only the pull-down gesture, which onRefresh handles.
        listView = (PullToRefreshListView) view.findViewById(R.id.mListV);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(this);
        // Long clicks are set on the inner ListView while plain clicks go through the wrapper;
        // both handlers subtract the header count themselves.
        listView.getRefreshableView().setOnItemLongClickListener(this);
        //添加头部
        checkHeaderContaner();

        //更新广告
        updateAdListEvent(ADType.UXTop.getValue());

        //初始化适配器
        List<AppSD> datas = SDBiz.getUxAppSDs();
        // A null result becomes an empty list, so the adapter is always given a list.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        adapter = new SessionAdapter(getActivity(), datas);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(this);
        // Puts the list into its refreshing state as soon as it is built.
        listView.setRefreshing(true);
        //标题
        titileText = (TextView) view.findViewById(R.id.appTitle);
        titileText.setText("优信");

    }

    /**
     * Handles the ux_header_show tag: 257 inflates the offline notice and 259 the message-failure
     * notice, while other values do nothing.
     */
    @Subscriber(tag = "ux_header_show")
    private void onHeaderShow(int type) {
        switch (type) {
            //显示没网络
            case 257:
                showNetDisconnectView();
                break;
            //显示头部消息失败
            case 259:
                showMsgFailedView();
                break;
        }
    }

    private void showNetDisconnectView() {
        // Returns early when the first child is tagged netDisconnect, so repeated events do not
        // inflate the notice again; any other child is cleared first.
        int cnt = netContainer.getChildCount();
        if (cnt > 0) {
            View view = netContainer.getChildAt(0);
            if (view != null && "netDisconnect".equals((String) view.getTag())) {
                return;
            }
        }
        //添加头部提示
        netContainer.removeAllViews();
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_ux_net_header, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the notice takes the full width at its
        // natural height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        view.setLayoutParams(lp);
        netContainer.addView(view);
    }


    private void showMsgFailedView() {
        // Uses the same guard as showNetDisconnectView, keyed on the msgFailed tag in
        // msgContainer.
        int cnt = msgContainer.getChildCount();
        if (cnt > 0) {
            View view = msgContainer.getChildAt(0);
            if (view != null && "msgFailed".equals((String) view.getTag())) {
                return;
            }
        }
        //添加头部提示
        msgContainer.removeAllViews();
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_ux_msg_failed_header, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        view.setLayoutParams(lp);
        msgContainer.addView(view);
    }

    /**
     * Undoes ux_header_show: 258 clears the offline container, 260 clears the message-failure
     * container, and 262 hides the ad pager.
     */
    @Subscriber(tag = "ux_header_hide")
    private void onHeaderHide(int type) {
        switch (type) {
            //隐藏没网络
            case 258:
                if (netContainer != null) {
                    netContainer.removeAllViews();
                }
                break;
            //隐藏消息失败
            case 260:
                if (msgContainer != null) {
                    msgContainer.removeAllViews();
                }
                break;
            //隐藏广告
            case 262:
                adsManager.hideView();
                break;
        }
    }

    private void checkHeaderContaner() {
        // The first call inflates the header and builds the ad and menu pager managers over its
        // views; later calls reuse it after detaching it from its old parent, because a view
        // cannot have two parents.
        if (headerContainer == null) {
            headerContainer = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.layout_ux_header_content, null);

            netContainer = (LinearLayout) headerContainer.findViewById(R.id.netContainer);
            msgContainer = (LinearLayout) headerContainer.findViewById(R.id.msgContainer);

            adsViewPager = (AutoScrollViewPager) headerContainer.findViewById(R.id.adsViewPager);
            adsManager = new InfoHomeAdsManager(getActivity(), adsViewPager);
            menuViewPager = (ViewPager) headerContainer.findViewById(R.id.vp_menu_groups);
            indicatorContainer = (LinearLayout) headerContainer.findViewById(R.id.lot_indicator_container);
            menuPagerManager = new UXMenuPagerManager(getActivity(), menuViewPager, indicatorContainer);
        } else {
            final ViewGroup parent = (ViewGroup) headerContainer.getParent();
            parent.removeView(headerContainer);

        }
        // Adds the header before findViews sets the adapter.
        listView.addHeaderView(headerContainer);
    }

    /**
     * 重新加载用户可用的三方应用
     *
     * @param temp 暂未使用
     */
    @Subscriber(tag = "EVENT_UPDATE_USER_APP")
    public void reloadUserSubApp(int temp) {
        try {
            // Posted to the UI thread because the pager's views change; when the fragment is
            // detached, getActivity() returns null and the resulting exception is swallowed.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    menuPagerManager.refreshDatas();

                }
            });

        } catch (Exception e1) {
        }
    }


    @Override
    public SwipeMenu getSwipeMenu(Context context, int position) {

        // Menus are cached by type: type 1 (unpinned, not info) gets pin plus delete, type 2 gets
        // unpin plus delete, type 3 gets pin only and type 4 gets unpin only, so info sessions are
        // never offered delete.
        int type = getMenuItemViewType(position);

        SwipeMenu menu = swipMenus.get(type);
        if (menu == null) {
            menu = new SwipeMenu(context);
            if (type == ACTION_SHEET_TOP_ID || type == ACTION_SHEET_DELETE_ID) {
                SwipeMenuItem item1 = createMenuItem(ACTION_SHEET_TOP, ACTION_SHEET_TOP_ID, Color.rgb(199, 199, 205));
                menu.addMenuItem(item1);

            } else if (type == ACTION_SHEET_CANCEL_TOP_ID || type == 4) {
                SwipeMenuItem item1 = createMenuItem(ACTION_SHEET_CANCEL_TOP, ACTION_SHEET_CANCEL_TOP_ID,
                        context.getResources().getColor(R.color.gray_dark));
                menu.addMenuItem(item1);
            }

            // Only types 1 and 2, the non-info sessions, add the delete item, matching
            // onItemLongClick, which also omits delete for info sessions.
            if (type < ACTION_SHEET_DELETE_ID) {
                // create delete item
                SwipeMenuItem deleteItem = createMenuItem(ACTION_SHEET_DELETE, ACTION_SHEET_DELETE_ID,
                        context.getResources().getColor(R.color.button_red));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
            swipMenus.put(type, menu);
        }
        return menu;

    }

    /**
     * Builds a 90dp-wide item with a white title of size 14; the id is set, but actions are
     * dispatched by title.
     */
    private SwipeMenuItem createMenuItem(String title, int id, int bgColor) {
        // create item
        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
        // set item background
        deleteItem.setBackground(new ColorDrawable(bgColor));

        // set width
        deleteItem.setWidth(CommonUtil.dip2Px(getActivity(), 90.0F));
        // set title
        deleteItem.setTitle(title);
        // set id
        deleteItem.setId(id);
        // set item title fontsize
        deleteItem.setTitleSize(14);
        // set item title font color
        deleteItem.setTitleColor(Color.WHITE);
        return deleteItem;
    }

    @Override
    public int getMenuViewTypeCount() {
        // This returns 5, covering types 0 to 4, including type 4 from getMenuItemViewType.
        return ACTION_SHEET_DELETE_ID + 2;
    }


    @Override
    public int getMenuItemViewType(int position) {
        // Defaults to 3, which getSwipeMenu treats like an unpinned info session; any exception
        // while reading the item also yields 3.
        int t = ACTION_SHEET_DELETE_ID;
        try {
            AppSD data = (AppSD) adapter.getItem(position);
            if (data.getSdType() != SDType.Info) {
                // A positive SNO means pinned, so a pinned PM session gives 2 and an unpinned one
                // gives 1.
                t = data.getSNO() > 0 ? ACTION_SHEET_CANCEL_TOP_ID : ACTION_SHEET_TOP_ID;
            } else {
                // 已置顶的资讯会话
                if (data.getSNO() > 0) {
                    t = 4;
                }
            }
        } catch (Exception e) {
        }
        return t;
    }


    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        try {
            // Maps the swiped row and tapped menu item back to its title, then runs the same
            // action the long-press sheet uses.
            AppSD data = (AppSD) adapter.getItem(position);
            SwipeMenuItem menuItem = menu.getMenuItem(index);
            excuteActionSheetItem(menuItem.getTitle(), data);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), ExceptionUtil.getMessage(e));
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters exactly what onCreate registered, using the same mobListener instance.
        AppUtil.unregistEventBus(this);
        EMChatManager.getInstance().unregisterEventListener(mobListener);
        EMChatManager.getInstance().removeConnectionListener(mobListener);

        Log.d(TAG, "onDestroy");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");

    }

    @Subscriber(tag = "EVENT_UPDATE_ADS")
    public void updateAdListEvent(final int typeId) {
        try {
            //更新广告列表
            if (typeId == ADType.UXTop.getValue() || typeId == -404) {
                // Also called directly from findViews; the ads are set on the UI thread because
                // they update the pager.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<AD> ads = OtherBiz.getAdsList(ADType.UXTop.getValue());
                        adsManager.setAds(ads);
                    }
                });
            }
        } catch (Exception e1) {
        }
    }


    @Subscriber(tag = "EVENT_ADD_SESSION")
    public void addSessionEvent(AppSD session) {
        try {
            // Skips only sessions that are both of MP type and followed by the system; every other
            // session is added.
            if (session.getSDType() != SDType.MP.getValue() || session.getFollowST() != MPFollowStatus.FollowBySys.getValue())
                adapter.addItem(session);
        } catch (Exception e) {
            Log.e("更新会话异常", e.getMessage());
        }

    }

    @Subscriber(tag = "EVENT_UPDATE_SESSION")
    public void updateSessionEvent(AppSD session) {
        try {
            // Applies the same filter as addSessionEvent before updating the row.
            if (session.getSDType() != SDType.MP.getValue() || session.getFollowST() != MPFollowStatus.FollowBySys.getValue())
                adapter.updateItem(session);
        } catch (Exception e) {
            Log.e("更新会话异常", e.getMessage());
        }

    }

    @Subscriber(tag = "EVENT_UPDATE_SESSIONS")
    public void updateSessionsEvent(int i) {
        try {
            // Replaces the whole list with a fresh load; the int argument is unused.
            List<AppSD> datas = SDBiz.getUxAppSDs();
            adapter.changeItems(datas);
        } catch (Exception e) {
        }
    }


    /**
     * Unlike EVENT_ADD_SESSION, adds the session without the MP filter.
     */
    @Subscriber(tag = "ADD_SESSION")
    public void addSession(AppSD session) {
        adapter.addItem(session);
    }


    public void showNextUnreadPosition() {
        // With one row or fewer there is nothing to move to; otherwise the adapter picks the next
        // unread row after the first visible position, and the list scrolls there.
        if (adapter.getCount() > 1) {
            //获取现在位置
            int currentIndex = listView.getRefreshableView().getFirstVisiblePosition();
            //取得下一条位置
            listView.getRefreshableView().setSelection(adapter.getNextUnreadPosition(currentIndex));
        }
    }

    /**
     * 进入会话
     *
     * @param parent   item组的父项
     * @param view     当前项的布局
     * @param position 当前项的位置
     * @param id       当前项的id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // position counts header views, so the adapter index is position minus the header
            // count: with 2 headers, position 2 opens item 0, and taps on header positions are
            // ignored.
            int headerViewsCnt = listView.getHeaderViewsCount();
            if (position >= headerViewsCnt && position < (adapter.getCount() + headerViewsCnt)) {
                int index = position - headerViewsCnt;
                ISessionAdapter data = (ISessionAdapter) adapter.getItem(index);
                switch (data.getSdType()) {
                    case Info:
                        AppSD infoSd = (AppSD) data;
                        IntentUtil.runInfoListActy(getActivity(), infoSd);
                        break;
                    // PM and MP sessions open the chat screen for the session's BID, passing the
                    // type arguments 2 and 4 respectively.
                    case PM:
                        IntentUtil.runChatActy(getActivity(), ((AppSD) data).getBID(), 2, null);
                        break;
                    case MP:
                        IntentUtil.runChatActy(getActivity(), ((AppSD) data).getBID(), 4, null);
                        break;
                    case Local:
                        AppSD localSd = (AppSD) data;
                        // Local sessions are dispatched by SDID: 100 opens friend requests, 200
                        // opens group notices, and any other value does nothing.
                        if (localSd.getSDID() == 100L) {
                            IntentUtil.runNewFriendRequestActy(getActivity());
                        } else if (localSd.getSDID() == 200L) {
                            IntentUtil.runGroupNotifyActy(getActivity());
                        }
                        break;
                }
            }

        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    /**
     * 提供置顶和删除选择
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {

        try {
            int headerCount = listView.getHeaderViewsCount();
            int count2 = adapter.getCount();
            if (position >= headerCount &&
                    (position < headerCount + count2)) {

                // Builds the options from the row: pin or unpin depending on SNO, plus delete for
                // anything not info; for example, a pinned PM session offers unpin and delete.
                AppSD data = (AppSD) adapter.getItem(position - headerCount);
                List<String> items = new ArrayList<String>(2);
                if (data.getSNO() > 0)
                    items.add(ACTION_SHEET_CANCEL_TOP);
                else {
                    items.add(ACTION_SHEET_TOP);
                }

                if (data.getSDType() != SDType.Info.getValue())
                    items.add(ACTION_SHEET_DELETE);

                showLongActionSheet(items, data);

            }

        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    /**
     * 弹出长按对话框
     *
     * @param items
     * @param data
     */
    private void showLongActionSheet(final List<String> items, final AppSD data) {
        // The titles array keeps the list's order, so the index the sheet reports maps straight
        // back to items.
        String[] s = new String[items.size()];
        items.toArray(s);
        // The theme is set on the activity before the sheet is built, so the sheet takes that
        // style.
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(getActivity(), getChildFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(s)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        String clickStr = items.get(index);
                        excuteActionSheetItem(clickStr, data);
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }
                }).show();
    }

    /**
     * 处理ActionSheet对用户操作
     *
     * @param menu 触发的菜单
     * @param data 数据对象
     */
    private void excuteActionSheetItem(String menu, AppSD data) {
        try {
            // Dispatches by title, which is why swipe items and sheet items share the same
            // constants.
            if (ACTION_SHEET_TOP.equals(menu)) {
                //置顶 排在最前
                data.setSNO((short) (adapter.getMaxSNO() + 1));
                SessionBiz.insertSD(data);

                adapter.updateBySort();

            } else if (ACTION_SHEET_CANCEL_TOP.equals(menu)) {

                // Unpinning resets SNO to 0, the value the code treats as not pinned.
                data.setSNO(0);
                SessionBiz.insertSD(data);
                adapter.updateBySort();
            } else if (ACTION_SHEET_DELETE.equals(menu)) {
                //删除
                PMSessionResult lPMSession = PMBiz.getPMSessionResultByPMSID(data.getBID());
                if (lPMSession != null && lPMSession.getIsSave()) {
                    data.setDesc("");
                    data.setUnReadCnt(0);
                    SessionBiz.insertOrReplaceSD(data);
                } else {
                    SDBiz.delete(data);
                    if (data.getSdType() == SDType.PM) {
                        PMBiz.deletePMSession(data.getBID());
                    }
                }
                // The row leaves the list in both cases, and the unread totals are recomputed
                // afterwards.
                adapter.delete(data);

                UnreadManager.instance().postUpdateAllAppSD();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // The PushBiz callbacks below end the refresh; if starting the task throws, the
            // refresh is ended here instead.
            PushBiz.instance().doPushTask(true, this);
        } catch (Exception e) {
            listView.onRefreshComplete();
            AppUtil.showExceptionMsg(getActivity(), e);
        }

    }

    @Override
    public void onPushTaskSuccess(BasePushMsg basePushMsg) {
        try {
            // Stops the spinner and sets the last-updated label to the current time.
            listView.onRefreshComplete();
            //屏显刷新时间
            String label = "上次刷新时间:" + DateFormater.toFriendlyString(new Date());
            listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPushTaskError(Exception ex) {
        try {
            // Error and cancel both stop the spinner without updating the label.
            listView.onRefreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(getActivity(), ex);
        }
    }

    @Override
    public void onPushTaskCancel() {
        try {
            listView.onRefreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
