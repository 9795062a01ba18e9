/*
 * Shows the info messages of one group session, passed in as an AppSD under "EXTRA_DATA", in a
 * pull-to-refresh list. The list header holds a paged sub-app menu, a new-comment tip bar and
 * send-status and draft banners. Setup fills the adapter from locally stored infos and then starts
 * a pull-down refresh that fetches the newest page; pull-up fetches further pages keyed by the
 * adapter's smallest id. EventBus subscribers filtered by the session's BID keep the list and
 * banners in step with sends, failures, deletions and new comments. On finish the session summary
 * is rewritten and the top page is stored locally; sdModel is read almost everywhere, so initViews
 * must set it before anything else uses it.
 */
package UCUX.APP.info;

import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.biz.BasePushMsgBiz;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.biz.DraftBoxBiz;
import UCUX.APP.biz.InfoBiz;
import UCUX.APP.biz.SessionBiz;
import UCUX.APP.biz.SubAppBiz;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.INTERFACE.ISubAppView;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.INFO.Info;
import UXBL.DROID.MODEL.OTHER.DraftBox;
import UXBL.DROID.MODEL.PUSH.InfoCommPushMsg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.supluo.refreshswip.RefreshListView;
import com.supluo.refreshswip.refreshlistview.PullToRefreshBase;

import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.CustomException;

public class InfoListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener ,PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Lets anonymous listeners pass the activity as a Context, since "this" inside them is the
	 * listener.
	 */
	InfoListActivity mActivity = this;
	TextView appTitle;
	RefreshListView mRefreshView;
	InfoListAdapter adapter;
	
	ViewPager menuViewPager;
	LinearLayout indicatorContainer;
	RelativeLayout tipContainer;
	TextView tipText;
	TextView tipCntTextView;
	List<ISubAppView> subApps;
	/**
	 * Session model from the intent; its BID is the group id that every event filter, local query
	 * and URL here is keyed on.
	 */
	AppSD sdModel;
	/**
	 * Owns the header menu pager; subApps aliases its menus list, so onHeadMenuClick searches
	 * whatever that list currently holds.
	 */
	UXGroupMenuPagerManager groupMenuPagerManager;
	ProgressBar loading;
	ImageButton rightImgBtn;

	RelativeLayout msgSendStatusLayout;
	TextView msgSendText;

	RelativeLayout failedStatusLayout;
	TextView failedStatusText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any setup exception, including the CustomException from a missing extra, goes to
		// screenLoadError, and EventBus registration is skipped because it comes last.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_refresh_listview_more);
			findViews();
			initViews();
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}
	
	/********************event************************/
	@Subscriber(tag = "EVENT_NEW_INFO_COMMT")
	private void onNewCmmtEvent(Map.Entry<Long, List<InfoCommPushMsg>> item){
		try {
			// The pushed list is not used; the tip reloads comment pushes for the group from
			// storage, on the UI thread whatever thread delivers the event.
			if(item.getKey() == sdModel.getBID()){
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							initCmmtTips();
						} catch (Exception e) {
						}
					}
				});
			}
		} catch (Exception e) {
		}
	}
	
	@Subscriber(tag = "EVENT_UPDATE_GROUP_SUB_APP")
	private void onReloadGroupSubApps(Long gid){
		try {
			// A gid of 0 refreshes the menu regardless of which group the event names.
			if(gid == 0 || gid == sdModel.getBID()){
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							groupMenuPagerManager.refreshDatas();
						} catch (Exception e) {
						}
					}
				});
			}
		} catch (Exception e) {
		}
	}
	
	@Subscriber(tag = "INFO_SEND_SUCCESS")
	private void onInfoSendSuccess(Info info){
		try {
			if(info.getGID() == sdModel.getBID()){
				// Shows the blue banner as a non-clickable notice, puts the sent info at the top
				// of the list, then hides the banner after 1500 ms on the application handler.
				msgSendStatusLayout.setVisibility(View.VISIBLE);
				msgSendStatusLayout.setEnabled(false);
				msgSendStatusLayout.setOnClickListener(null);
				msgSendText.setText("消息发送成功。");
				adapter.addItemInFirstIndex(info);
				UXApp.instance().getHandler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						msgSendStatusLayout.setVisibility(View.GONE);
						
					}
				}, 1500);
			}
		} catch (Exception e) {
		}
	}
	
	@Subscriber(tag = "INFOSEND__FAILED")
	private void onInfoSendFailed(Info info) {
		try {
			if (info.getGID() == sdModel.getBID()) {
				// Swaps the sending banner for the red one; the red banner's click handler, set in
				// addListHeader, opens the draft box where the failed info was kept.
				msgSendStatusLayout.setVisibility(View.GONE);
				msgSendStatusLayout.setOnClickListener(this);
				failedStatusLayout.setVisibility(View.VISIBLE);
				failedStatusText.setText("信息发送失败(已存入草稿箱):"
						+ info.getSendErrorMsg());
			}
		} catch (Exception e) {
		}
	}
	
	@Subscriber(tag = "INFO_SENDING")
	private void onInfoSending(Info info){
		try {
			if(info.getGID() == sdModel.getBID()){
				msgSendStatusLayout.setVisibility(View.VISIBLE);
				msgSendStatusLayout.setEnabled(false);
				msgSendStatusLayout.setOnClickListener(null);
				msgSendText.setText("正在发送信息...");
			}
		} catch (Exception e) {
		}
	}
	
	@Subscriber(tag = "EVENT_DELETE_INFO")
	private void onInfoDelete(final EventCenter.InfoEvent.InfoDelBean bean) {
		try {
			// Removes by id and only for this group, unlike onInfoDelete(Info), which removes any
			// Info it receives.
			if (bean.GID == sdModel.getBID())
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							adapter.deleteInfo(bean.infoId);
						} catch (Exception e) {
						}
					}
				});
		} catch (Exception e) {
		}
	}
	
	@Override
	public void finish() {
		// The summary and local save run before super.finish and their failures are swallowed, so
		// closing always goes ahead.
		try {
			reloadSdLastMsg();
			saveTopPageSize();
		} catch (Exception e) {
		}
		super.finish();
		AppUtil.finishActivityAnim(this);
	}
	
	
	/**
	 * A pending draft takes priority: its JSON is parsed as an Info and supplies the description,
	 * the draft's creation date and the "[草稿]" label. Otherwise the first real list row supplies
	 * description and date and clears the label. With neither, desc and date stay as they were,
	 * while the unread count is always reset, stored and broadcast.
	 */
	private void reloadSdLastMsg(){
		boolean hasDraft = DraftBoxBiz.hasInfoDraft(sdModel.getBID());
		if(hasDraft){
			DraftBox draftBox = DraftBoxBiz.getLatestInfoDraftBox(sdModel.getBID());
			String infoJson = draftBox.getValue();
			Info info = JSON.parseObject(infoJson, Info.class);
			sdModel.setDesc(info.getInfoContent().getDesc());
			sdModel.setDate(draftBox.getCreateDate());
			sdModel.setSDWarn("[草稿]");
		}else if(adapter.getCount() > 0 && !adapter.isEmptyView(0)){
			Info info = (Info) adapter.getItem(0);
			sdModel.setDesc(info.getInfoContent().getDesc());
			sdModel.setDate(info.getDate());
			sdModel.setSDWarn("");
		}
		
		sdModel.setUnReadCnt(0);
		SessionBiz.updateSD(sdModel);
		UnreadManager.instance().postUpdateAppSd(sdModel);
	}
	
	/**
	 * 保存当前一页数据
	 */
	private void saveTopPageSize(){
		try {
			List<Info> infos = adapter.getOneTopPage();
			// The group's stored infos are cleared and replaced only when the top page is
			// non-empty, so an empty list never wipes the cache that initViews reads on the next
			// open.
			if(infos != null && infos.size() != 0){
				InfoBiz.saveInfosAfterClear(sdModel.getBID(), infos);
			}
		} catch (Exception e) {
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters here, not in finish, so events keep arriving until the activity is
		// destroyed.
		AppUtil.unregistEventBus(this);
	}
	
	private void findViews(){
		findViewById(R.id.backRLot).setOnClickListener(this);
		appTitle = (TextView)findViewById(R.id.appTitle);
		rightImgBtn = (ImageButton)findViewById(R.id.right_imgbtn);
		rightImgBtn.setVisibility(View.GONE);
		((TextView)findViewById(R.id.empty_view)).setText("暂无消息。");
        mRefreshView = (RefreshListView)findViewById(R.id.list_view);
        mRefreshView.getRefreshableView().setSelector(android.R.color.transparent);
        // Both directions are enabled at start; pull-up may be switched off later when a page
        // comes back empty.
        mRefreshView.setPullRefreshEnabled(true);
        mRefreshView.setPullLoadEnabled(true);
        mRefreshView.setOnRefreshListener(this);
        ImageLoadManager.initScrollListener(mRefreshView.getRefreshableView());
        loading = (ProgressBar)findViewById(R.id.loading);
	}
	
	private void initViews() throws CustomException{
		// sdModel must be set before addListHeader, initCmmtTips and initDraftViews, which all
		// read its BID.
		sdModel = (AppSD)getIntent().getSerializableExtra("EXTRA_DATA");
		if(sdModel == null)
			throw new CustomException("数据错误");
		appTitle.setText(sdModel.getName());
		addListHeader();
		initCmmtTips();
		initDraftViews();
		// Cached infos fill the list at once; the pull-down refresh started just below then
		// replaces them with server data.
		adapter = new InfoListAdapter(this, InfoBiz.getInfoListLocal(sdModel.getBID()), sdModel.getBID());
		adapter.setEmptyView(true, "暂无信息...");
		mRefreshView.setAdapter(adapter);
		mRefreshView.doPullRefreshing(true, 300);
		mRefreshView.setOnItemClickListener(this);
	}
	
	private void initDraftViews(){
		boolean hasDraft = DraftBoxBiz.hasInfoDraft(sdModel.getBID());
		// Shows the red banner when the group has a draft; tapping it opens the draft box via
		// onClick.
		if(hasDraft){
			failedStatusLayout.setVisibility(View.VISIBLE);
			failedStatusText.setText("你有未发送成功的信息（点击可查看）");
		}
	}
	
	private void addListHeader(){
		View headerView = this.getLayoutInflater().inflate(R.layout.header_layout_info_list, null);
		mRefreshView.addHeaderView(headerView);
		menuViewPager = (ViewPager)headerView.findViewById(R.id.vp_menu_groups);
		indicatorContainer = (LinearLayout)headerView.findViewById(R.id.lot_indicator_container);

		// The last argument tells the menu whether the current user manages this group.
		groupMenuPagerManager = new UXGroupMenuPagerManager(this, menuViewPager, indicatorContainer, sdModel.getBID(), ContactsBiz.isGroupManager(sdModel.getBID()));
		subApps = groupMenuPagerManager.menus;
		tipContainer = (RelativeLayout)headerView.findViewById(R.id.tip_container);
		tipContainer.setBackgroundResource(R.drawable.selector_white_gray);
		tipContainer.setOnClickListener(this);
		tipText = (TextView)headerView.findViewById(R.id.new_cmmt_tip);
		tipCntTextView = (TextView)headerView.findViewById(R.id.new_cnt_text);
		tipContainer.setVisibility(View.VISIBLE);
		
		msgSendStatusLayout = (RelativeLayout)headerView.findViewById(R.id.lot_msg_failed);
		msgSendStatusLayout.setVisibility(View.GONE);
		failedStatusLayout = (RelativeLayout)headerView.findViewById(R.id.netHeadRlot);
		failedStatusLayout.setVisibility(View.GONE);
		failedStatusLayout.setOnClickListener(this);

		msgSendText = (TextView)headerView.findViewById(R.id.tv_blue_tip);
		failedStatusText = (TextView)headerView.findViewById(R.id.tv_red_tip);

		// Sub-apps are fetched on a pool thread only when none are stored for the group; the
		// header is not updated here.
		if(!SubAppBiz.hasGroupSubApps(sdModel.getBID()))
			initSubAppsAsync();
	}
	
	private void initSubAppsAsync(){
		
		TheadPoolManager.getInstance().start(new Runnable() {
			
			@Override
			public void run() {
				try {
					SubAppBiz.getGrpSavedSubAppsSync(sdModel.getBID(), true);
				} catch (Exception e) {
				}
			}
		});
	}
	
	private void initCmmtTips(){
		List<InfoCommPushMsg> commPushMsgs = BasePushMsgBiz.getGroupInfoCmmtBasePushMsg(sdModel.getBID());
		initCmmtTips(commPushMsgs);
	}
	
	private void initCmmtTips(List<InfoCommPushMsg> cmsMsgs){
		// Null or empty hides the tip bar. One push from A reads "A 给你留言了。" with the count hidden;
		// three pushes read "A 等给你留言了。" with the count showing 3. The +"" turns a null name into
		// "null".
		if(cmsMsgs == null || cmsMsgs.size() == 0){
			tipContainer.setVisibility(View.GONE);
		}else{
			tipContainer.setVisibility(View.VISIBLE);
			int cnt = cmsMsgs.size();
			if(cnt == 1){
				tipText.setText(new StringBuilder(cmsMsgs.get(0).name+"").append(" 给你留言了。").toString());
				tipCntTextView.setVisibility(View.GONE);
			}else{
				tipText.setText(new StringBuilder(cmsMsgs.get(0).name+"").append(" 等给你留言了。").toString());
				tipCntTextView.setVisibility(View.VISIBLE);
				tipCntTextView.setText(String.valueOf(cnt));
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if(v.getId() == R.id.backRLot){
				finish();
			}else if(v.getId() == R.id.right_imgbtn){
				
			}else if(v.getId() == R.id.tip_container){
				// Opens the comment screen, then after 300 ms hides the tip and changes the
				// comment pushes' state so the tip no longer shows them.
				IntentUtil.runInfoLeaveActy(this, sdModel.getBID());
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						try {
							tipContainer.setVisibility(View.GONE);
							BasePushMsgBiz.changeInfoCmmtPushMsgsState();
						} catch (Exception e) {
						}
					}
				}, 300);
			}else if(v.getId() == R.id.menu_img){
				// Menu items carry their app id as a Long tag; a missing tag throws and is shown
				// by the catch below.
				long appId = (Long)v.getTag();
				onHeadMenuClick(appId);
			}else if(v.getId() == R.id.netHeadRlot){
				// Opens the draft box with argument 1 and hides the red banner 300 ms later.
				IntentUtil.runDraftBoxActivity(this, 1);
				UXApp.instance().getHandler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						try {
							failedStatusLayout.setVisibility(View.GONE);
						} catch (Exception e) {
						}
					}
				}, 300);
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
		
	}
	
	private void onHeadMenuClick(long appId){
		// Positive ids are real sub-apps, looked up in subApps only to toast their name.
		// Non-positive ids are built-in actions: -301 sends info, -302 sends homework, -304 opens
		// sub-apps, -305 adds a sub-app, and -303, 0 or any other id do nothing.
		if(appId > 0){
			ISubAppView data = null;
			for(ISubAppView item : subApps){
				if(item.getAppID() == appId){
					data = item;
					break;
				}
			}
			if(data != null)
				AppUtil.showTostMsg(this, data.getName());
		}else{
			if(appId == -301L)
				IntentUtil.runSendInfoActy(this, sdModel.getBID());
			else if(appId == -302L)
				IntentUtil.runSendHomeWorkActy(this, sdModel.getBID());
			else if(appId == -303L){
				
			}else if(appId == -304L)
				IntentUtil.runSubAppActy(this, sdModel.getBID());
			else if(appId == -305L)
				IntentUtil.runAddSubAppActy(this, 2, sdModel.getBID());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		try {
			// Positions include header views, so with one header view tapping position 3 gives
			// index 2; out-of-range and placeholder rows are ignored.
			int index = position - mRefreshView.getHeaderViewsCount();
			if(index >= 0 && index <= adapter.getCount()-1 && !adapter.isEmptyView(index)){
				Info info = (Info) adapter.getItem(index);
				IntentUtil.runInfoDetailActy(this, info, sdModel.getBID(), false);
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
		
	}
	
	@Subscriber(tag = "EVENT_INFO_DELETE")
	public void onInfoDelete(Info info){
		try {
			adapter.deleteBean(info);
		} catch (Exception e) {
		}
	}
	
	@Subscriber(tag = "INFO_CHANGE")
	public void onInfoChanged(Info info){
		try {
			adapter.changeBean(info);
		} catch (Exception e) {
		}
	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		
		try {
			// Offline only schedules a toast and refresh completion after 1000 ms; the request
			// below is still sent.
			if(!CommonUtil.isOnLine(this)){
				UXApp.instance().getHandler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						AppUtil.showTostMsg(mActivity, "当前无网络连接，请检查您的网络设置。");
						refreshView.onPullDownRefreshComplete();
					}
				}, 1000);
			}
			// Cursor 0 asks for the newest page, which replaces the list's contents. Pull-up is
			// re-enabled and more data assumed, undoing any switch-off from an empty pull-up page.
			String url = InfoBiz.getInfoListByReceiverUrl(sdModel.getBID(), 0);
			APIListTRequest<Info> request = new APIListTRequest<Info>(url, null, Info.class, new Response.Listener<List<Info>>() {
				@Override
				public void onResponse(List<Info> response) {
					try {
						mRefreshView.onPullDownRefreshComplete();
						mRefreshView.setLastUpdatedLabel(RefreshListView.getStringDate());
						adapter.changeBeans(response);
						mRefreshView.setPullLoadEnabled(true);
						mRefreshView.setHasMoreData(true);
					} catch (Exception e) {
						AppUtil.showTostMsg(mActivity, e);
						mRefreshView.onPullDownRefreshComplete();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mRefreshView.onPullDownRefreshComplete();
					AppUtil.showTostMsg(mActivity, error);
				}
			});
			VolleyUtil.start(mActivity, request);
		} catch (Exception e) {
			AppUtil.showExceptionMsg(mActivity, e);
		}
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			if(!CommonUtil.isOnLine(this)){
				UXApp.instance().getHandler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						AppUtil.showTostMsg(mActivity, "当前无网络连接，请检查您的网络设置。");
						mRefreshView.setOnRefreshComplete();
					}
						
				}, 1000);
			}
			// The adapter's smallest id is the paging cursor, and the returned page is appended to
			// the list.
			String url = InfoBiz.getInfoListByReceiverUrl(sdModel.getBID(), adapter.getMinId());
			APIListTRequest<Info> request = new APIListTRequest<Info>(url, null, Info.class, new Response.Listener<List<Info>>() {
				@Override
				public void onResponse(List<Info> response) {
					try {
						adapter.addBeans(response);
						mRefreshView.setOnRefreshComplete();

						// An empty or null page means there is nothing older, so pull-up loading
						// is switched off until the next pull-down refresh and only the toast
						// explains why.
						if(response == null || response.size() == 0){
							mRefreshView.setHasMoreData(false);
							mRefreshView.setPullLoadEnabled(false);
							AppUtil.showTostMsg(mActivity, "没有更多数据了。");
						}
						
					} catch (Exception e) {
						AppUtil.showTostMsg(mActivity, e);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On error, pull-up stays enabled, so the user can pull again to retry.
					mRefreshView.onPullUpRefreshComplete();
					AppUtil.showTostMsg(mActivity, error);
				}
			});
			VolleyUtil.start(mActivity, request);
		} catch (Exception e) {
			AppUtil.showExceptionMsg(mActivity, e);
		}
	}

}
