/*
 * Screen that lists a room's followers with sticky letter headers and a side index bar. It reads
 * the admin flag and room id from the intent, builds a RoomFollowAdapter and fetches the full
 * follower list through Volley. The adapter calls back onDataChanged, which rebuilds the index bar
 * letters, and tapping a letter scrolls using getPositionForSection. Admins get an add button that
 * opens a contact picker, and any OK result reloads the list. After a successful load, finish
 * returns the follower count to the caller.
 */
package UCUX.APP.circle;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.entity.ContactScene;
import UCUX.APP.entity.ContactSceneActionType;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.MODEL.INFO.Follow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;
import self.lucio.component.utils.CommonUtil;

/** 群关注者 */
public class RoomFollowedListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		RoomFollowAdapter.IDataChangedObserver, IIndexBarFilter {
	/**
	 * Self reference used inside anonymous callbacks.
	 */
	RoomFollowedListActivity mActivity = this;
	StickyListHeadersListView mRefreshView;
	RoomFollowAdapter mAdapter;
	TextView mEmptyView;
	IndexBarView mIndexBarView;

	long roomId;
	boolean isAdmin;
	/**
	 * Set on the first successful load; finish returns a result only when it is true.
	 */
	boolean isRefreshData=false;
	/**
	 * Built on the first add tap and reused afterwards.
	 */
	ContactScene scene=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			initViews();
			initDatas();
		} catch (Exception e) {
			AppUtil.screenLoadError(mActivity, e);
		}
	}

	private void initViews() {
		// isAdmin and roomId must be read here, before initDatas builds the adapter with them.
		isAdmin=getIntent().getBooleanExtra("EXTRA_BOOLEAN",
				false);
		setContentView(R.layout.activity_sticky_index_list);
		this.findViewById(R.id.backRLot).setOnClickListener(this);
		((TextView) this.findViewById(R.id.appTitle)).setText("成员管理");
		TextView tvRight=(TextView)this.findViewById(R.id.headRightTxt);
		if (isAdmin) {
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setText("添加");
			tvRight.setOnClickListener(this);
		} else {
			tvRight.setVisibility(View.GONE);
		}
		// A missing extra gives room id 0.
		roomId = getIntent()
				.getLongExtra("EXTRA_PRIMARY",
						0L);
		mIndexBarView = (IndexBarView) findViewById(R.id.index_bar);
		mIndexBarView.setIndexBarFilter(this);
		mEmptyView = (TextView) findViewById(R.id.empty_view);
		mRefreshView = (StickyListHeadersListView) findViewById(R.id.list_view);
		mRefreshView.setOnItemClickListener(this);
	}
	private void initDatas() {
		// The adapter starts empty, and the request below fills it.
		this.mAdapter=new RoomFollowAdapter(mActivity, roomId, this, isAdmin);
		this.mRefreshView.setAdapter(mAdapter);
		onPullDownToRefresh();
	}
	/** 索引过滤事件 */
	@Override
	public void filterList(float sideIndexY, int position, String previewText,
			boolean IsToast) {
		try {
			// The index bar's position is taken as a section number, which the adapter clamps into
			// range.
			int selection = mAdapter.getPositionForSection(position);
			mRefreshView.setSelection(selection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 刷新索引项 */
	private void refreshIndexBar(SectionIndexer adapter, IndexBarView indexBar) {
		String[] characters = (String[]) adapter.getSections();
		if (characters != null) {
			ArrayList<String> chaList = new ArrayList<String>(
					characters.length);
			for (int i = 0; i < characters.length; i++) {
				chaList.add(String.valueOf(characters[i]));
			}
			indexBar.setData(chaList);
		}
	}

	/** 指示数据发生变化时 */
	@Override
	public void onDataChanged() {
		// Called after each data change in the adapter, so the index bar letters match the current
		// sections.
		refreshIndexBar(mAdapter, mIndexBarView);
	}

	@Override
	public void finish() {
		try {
			// Count of followers shown, returned under EXTRA_DATA only after a load succeeded.
			if (this.isRefreshData) {
				int memCnt=mAdapter.getCount();
				Intent it = new Intent();
				it.putExtra("EXTRA_DATA", memCnt);
				this.setResult(RESULT_OK, it);
			}
		} catch (Exception e) {
		}
		super.finish();
		AppUtil.finishActivityAnim(mActivity);
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.backRLot) {
				finish();
			} else if (v.getId() == R.id.headRightTxt) {
				addFollows();
			} 
		} catch (Exception e) {
			AppUtil.showExceptionMsg(mActivity, e);
		}
	}
	private void addFollows(){
		// Multi-select picker for adding followers to this room, identified by roomId as PGID;
		// request code 2.
		if(scene==null){
			scene = new ContactScene();
			scene.setSceneType(ContactSceneDataType.AllButGroup);
			scene.setActionType(ContactSceneActionType.RoomAddFollow);
			scene.setPGID(roomId);
			scene.setMultiSelection(true);
			scene.setClearSelected(true);
			scene.setCloneSelected(false);
		}
		// The picker's outcome arrives in onActivityResult.
		PBIntentUtl.runSelectContact(mActivity, scene,2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	public void onPullDownToRefresh() {
		try {
			// 网络如果不通,则直接提前返回
			if (!CommonUtil.isOnLine(this)) {
				UXApp.instance().getHandler()
						.postDelayed(new Runnable() {
							@Override
							public void run() {
								AppUtil.showTostMsg(mActivity,
										"当前无网络连接，请检查您的网络设置。");
							}
						}, 800);
				return ;
			}

			// The empty view is detached while loading so it does not show before data arrives;
			// the error path puts it back.
			this.mRefreshView.setEmptyView(null);
			String url = FBlogBiz.getRoomFollowsUrl(roomId,0L);
			APIListTRequest<Follow> request = new APIListTRequest<Follow>(
					url, null, Follow.class,
					new Response.Listener<List<Follow>>() {
						@Override
						public void onResponse(List<Follow> response) {
							try {
								isRefreshData=true;
								// notify is true so the index bar is rebuilt; a null response
								// becomes an empty list in the adapter.
								mAdapter.setDatas(response, true);
							} catch (Exception e) {
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mRefreshView.setEmptyView(mEmptyView);
							AppUtil.showExceptionMsg(mActivity, error);
						}
					});
			VolleyUtil.start(mActivity, request);
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result, whatever the request code, triggers a full reload from the server.
		if (resultCode == RESULT_OK) {
			try {
				onPullDownToRefresh();
			} catch (Exception e) {
				AppUtil.showExceptionMsg(mActivity, e);
			}
		}
	}

}
