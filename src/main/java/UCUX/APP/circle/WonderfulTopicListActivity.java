/*
 * Loads the topic list of the Room passed in the launching intent and pages it with
 * pull-to-refresh requests. onCreate reads the Room and wires the list. onResume starts the first
 * refresh once. onNewIntent switches to a new Room, clears the adapter and refreshes again. A pull
 * down replaces the adapter data with the first result set, and a pull up appends results fetched
 * from a cursor the adapter derives. Both pulls set the list mode from the result size and end the
 * refresh state on success or error. Tapping a row opens the room's sub-list for that topic.
 */
package UCUX.APP.circle;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.managers.ComparatorManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.INFO.Topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.CustomException;

/** 精华帖列表页 */
public class WonderfulTopicListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
	/**
	 * Refresh callbacks from this list come back to this activity, which also uses the list to
	 * hold the refresh state and pull mode.
	 */
	PullToRefreshListView mRefreshView; 
	CircleListAdapter mAdapter;
	/**
	 * Comes from the EXTRA_DATA extra. Its room id keys every request and the item click, so it
	 * must be set before any refresh runs.
	 */
	Room mRoomBean;
	TextView tvTitle;
	TextView tvEmpty;
	WonderfulTopicListActivity mActivity;
	/**
	 * Makes the automatic refresh in onResume fire only on the first resume, not each time the
	 * screen comes back to the front.
	 */
	boolean isRefreshed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any failure here goes to screenLoadError instead of crashing, including the
		// CustomException that initExtras throws for a missing Room.
		try {
			super.onCreate(savedInstanceState);
			mActivity = this;
			setContentView(R.layout.activity_pulltorefresh_listview_more);
			initExtras();
			initViews();
		} catch (Exception e) {
			AppUtil.screenLoadError(this,e);
		}
	}
	private void initExtras() throws CustomException{
		// It throws rather than returning, so the caller's catch block reports a missing Room.
		mRoomBean = (Room) getIntent().getParcelableExtra("EXTRA_DATA");
	    if(mRoomBean==null){
	    	throw new CustomException("数据获取失败。");
	    }
	}
	private void initViews(){
		findViewById(R.id.backRLot).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.appTitle);
		tvTitle.setText("精华帖");
		mRefreshView =  (PullToRefreshListView) findViewById(R.id.list_view);
		findViewById(R.id.right_imgbtn).setVisibility(View.GONE);
		mRefreshView.setOnItemClickListener(this);
		mRefreshView.setOnRefreshListener(this);
		// The adapter orders rows with ComparatorManager.dateComparator. Its getMinIdOfMinDate
		// supplies the cursor for pull-up requests.
		mAdapter = new CircleListAdapter(this,1,ComparatorManager.dateComparator);
		mRefreshView.setAdapter(mAdapter);
		
		tvEmpty = (TextView) findViewById(R.id.empty_view);	
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!isRefreshed){
		 isRefreshed = true;
		 // Putting the list into the refreshing state makes the library call onPullDownToRefresh,
		 // so the first load takes the same path as a manual pull.
		 mRefreshView.setRefreshing(true);//自动刷新
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		try {
		// setIntent must run first so that initExtras reads the new intent's Room. The adapter is
		// then cleared so rows from the previous room do not stay on screen during the reload.
		setIntent(intent);
		initExtras();
		mAdapter.clearData();
		mRefreshView.setRefreshing(true);//自动刷新
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this,e);
		}
	}
	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(this);
	}
	@Override
	public void onClick(View v) {
	    finish();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Subtracts header rows to get an adapter index. For example, with one header,
			// position 1 maps to item 0, and position 0 (the header) gives -1 and fails the range
			// check.
			int nPosition = position - mRefreshView.getHeaderViewsCount();
			if(nPosition>=0&&nPosition<=mAdapter.getCount()-1){
				
				Topic topic = (Topic) mAdapter.getItem(nPosition);
				IntentUtil.runSubCircleListActy(this, mRoomBean.getRoomID(), topic);		
			}
		} catch (Exception e) {
			try {
				// Any error raised while showing the message is swallowed, so a tap never crashes
				// the screen.
				AppUtil.showExceptionMsg(this,e);
			} catch (Exception e1) {
			}
		}
	}
	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		try {
			
			// When offline, a toast and onRefreshComplete are posted to the app handler after 1000
			// ms so the spinner stops. The request below is still built and started.
			if(!CommonUtil.isOnLine(this)){
				// 延时关闭刷新
				UXApp.instance().getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AppUtil.showTostMsg(WonderfulTopicListActivity.this, "当前无网络连接，请检查您的网络设置。");
						mRefreshView.onRefreshComplete();
						
					}
						}, 1000);
			}
			
			 // Passes 0 rather than an adapter-derived value, and the result replaces all adapter
			 // data.
			 String url = FBlogBiz.GetPerfectTopics(mRoomBean.getRoomID(),0);			 
			 APIListTRequest<Topic> request = new APIListTRequest<Topic>(url, 
		 			null, Topic.class, new Response.Listener<List<Topic>>() {
						@Override
						public void onResponse(List<Topic> response) {
							try {
								mAdapter.changeDatas(response);
								// A result of 20 or more rows enables pull-up as well (BOTH).
								// Fewer rows, say 7, leave only pull-down.
								if(response!=null&&response.size()>=20){
									refreshView.setMode(PullToRefreshBase.Mode.BOTH);
								}else{
									refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
								mRefreshView.onRefreshComplete();
							} catch (Exception e) {
								AppUtil.showTostMsg(WonderfulTopicListActivity.this, e);
								mRefreshView.onRefreshComplete();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Ends the refresh state before reporting the error, so the spinner
							// stops even if the toast fails.
							mRefreshView.onRefreshComplete();
							AppUtil.showTostMsg(mActivity, error);
						}
					});
			 
			 VolleyUtil.start(this, request);
		} catch (Exception e) {
			AppUtil.showTostMsg(this, e);
		}
	}
	@Override
	public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
		try {
			
			if(!CommonUtil.isOnLine(this)){
				// 延时关闭刷新
				UXApp.instance().getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AppUtil.showTostMsg(WonderfulTopicListActivity.this, "当前无网络连接，请检查您的网络设置。");
						mRefreshView.onRefreshComplete();
						
					}
						}, 1000);
			}
			
			 // The cursor comes from the rows the adapter already holds, so this request continues
			 // from them instead of reloading from the start.
			 String url = FBlogBiz.GetPerfectTopics(mRoomBean.getRoomID(),mAdapter.getMinIdOfMinDate());			 
			 APIListTRequest<Topic> request = new APIListTRequest<Topic>(url, 
		 			null, Topic.class, new Response.Listener<List<Topic>>() {
						@Override
						public void onResponse(List<Topic> response) {
							try {
								// Appends instead of replacing. The same size rule decides whether
								// further pull-ups stay enabled.
								mAdapter.addDatas(response);
								if(response!=null&&response.size()>=20){
									mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
								}else{
									mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
								mRefreshView.onRefreshComplete();
							} catch (Exception e) {
								AppUtil.showTostMsg(mActivity, e);
								mRefreshView.onRefreshComplete();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mRefreshView.onRefreshComplete();
							AppUtil.showTostMsg(mActivity, error);
						}
					});
			 
			 VolleyUtil.start(this, request);
		} catch (Exception e) {
			AppUtil.showTostMsg(this, e);
		}
	}

}
