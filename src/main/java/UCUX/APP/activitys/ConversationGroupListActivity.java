/*
 * Shows the user's group chat sessions in a list, from PMBiz's cached result or, when that is
 * null, from the server behind a loading dialog. Fetched sessions keep the local top flag, are
 * handed to PMBiz and have their app data stored before the list view is built. initView must run
 * only after mPMSessionList is set, because the adapter reads that list directly. The adapter
 * tracks the two most recently touched swipe rows so that starting to swipe a different row closes
 * the earlier one. "添加群聊" opens a multi-select contact picker, and this screen finishes when that
 * request returns.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.PMBiz;
import UCUX.APP.biz.SessionBiz;
import UCUX.APP.entity.ContactScene;
import UCUX.APP.entity.ContactSceneActionType;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;
import UCUX.APP.views.widgets.SwipeItemLayout;

import UXBL.DROID.MODEL.CHAT.PMSessionAndAppSD;
import UXBL.DROID.MODEL.CHAT.PMSessionResult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.RoundImageView;

public class ConversationGroupListActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

	/**
	 * Request code for the contact picker; onActivityResult finishes this activity on any result
	 * with this code, whatever the result code.
	 */
	public static final int REQUEST_CODE_GROUPLIST_CREATE_PM_SESSION = 60569;
	private PullToRefreshListView mListView;
	private ConversationGroupAdapter mGroupAdapter;
	/**
	 * Shared by the activity and the adapter; null until initData fills it, and the adapter then
	 * reports zero rows.
	 */
	private  List<PMSessionResult> mPMSessionList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation_group_list);
		// The list view is not set up here: initData calls initView itself, either at once for
		// cached data or later from the network callback.
		initData();
		iniTitle();
	}

	private void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.pv_listView);
		// Pull-to-refresh is switched off, so the widget acts as a plain list.
		mListView.setPullToRefreshEnabled(false);
		mListView.setOnItemClickListener(this);
		mGroupAdapter = new ConversationGroupAdapter(this);
		// Returning false lets the list keep scrolling and rows keep getting their own touch
		// events after the swipe is closed.
		mListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {//按下列表时收起已展开的侧滑项
				if (mGroupAdapter != null && event.getAction() == MotionEvent.ACTION_DOWN) {
					mGroupAdapter.closeSwipe();
					mGroupAdapter.notifyDataSetChanged();
				}
				return false;
			}
		});
		mListView.setAdapter(mGroupAdapter);
	}

	private void iniTitle() {
		RelativeLayout backRLot = (RelativeLayout) findViewById(R.id.backRLot);
		backRLot.setOnClickListener(this);
		TextView appTitle = (TextView) findViewById(R.id.appTitle);
		appTitle.setText("群聊");
		TextView headRightTxt = (TextView) findViewById(R.id.headRightTxt);
		headRightTxt.setText("添加群聊");
		headRightTxt.setOnClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public void initData() {
		// A non-null list, even an empty one, is shown as is without a server call; only null
		// triggers the fetch.
		mPMSessionList = PMBiz.getPMSessionResult();
		if (mPMSessionList != null) {
			initView();
		} else {//从服务端取群组
			final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在获取数据，请稍后...");
			try {
				APIListTRequest<PMSessionAndAppSD> apitrequest = PMBiz.getGroupListAsync(
						new Response.Listener<List<PMSessionAndAppSD>>() {
							@Override
							public void onResponse(final List<PMSessionAndAppSD> response) {
								mDialog.dismiss();
								// The list is created before the response is checked, so later
								// code sees a non-null list.
								if (mPMSessionList == null) mPMSessionList=new ArrayList<PMSessionResult>();
								if(response==null||response.size()<0){
									return;
								}
								for (int i=0;i<response.size();i++) {
									// The locally stored session with the same PMSID supplies the
									// top flag, so a pinned group stays pinned after the server
									// copy replaces it.
									PMSessionResult lPMSession = PMBiz.getPMSessionResultByPMSID(response.get(i).getPMSession().getPMSID());
									if (lPMSession != null) {
										response.get(i).getPMSession().setIsTop(lPMSession.getIsTop());
									}
									// Called after the top flag is copied, so PMBiz receives the
									// merged value.
									PMBiz.handGroupAsyncResult(response.get(i).getPMSession());
									mPMSessionList.add(response.get(i).getPMSession());
									if (response.get(i).getAppSD() != null) {
										SessionBiz.insertOrUpdate(response.get(i).getAppSD());
									}
								}
								// Built once after the loop, so the adapter starts with the
								// complete list.
								initView();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// On a network error the loading dialog is turned into an error
								// message; initView is not called.
								AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(error));
							}
						});
				VolleyUtil.start(this, apitrequest);
			}catch (Exception e){
				AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(e));
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			//群聊后，关闭群组列表
			case REQUEST_CODE_GROUPLIST_CREATE_PM_SESSION:
				finish();
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.headRightTxt:
				// Picker setup: clears earlier selections without copying them, lists every
				// contact except groups, allows several picks and marks the action as group
				// creation.
				ContactScene scene = new ContactScene();
				scene.setClearSelected(true);
				scene.setCloneSelected(false);
				scene.setSceneType(ContactSceneDataType.AllButGroup);
				scene.setMultiSelection(true);
				scene.setActionType(ContactSceneActionType.PMGroupCreate);
				PBIntentUtl.runSelectContact(this, scene, REQUEST_CODE_GROUPLIST_CREATE_PM_SESSION);
				break;
			case R.id.backRLot:
				finish();
				break;
		}
	}

	public class ConversationGroupAdapter extends BaseAdapter {

		Context context;
		LayoutInflater mInflater;
		private boolean mHasGoods;
		/**
		 * -1 means no row has been touched yet; the first touch sets both earlier and current to
		 * the same row.
		 */
		private int mBeforIndex = -1;
		private int mCurrentIndex = 0;
		private SwipeItemLayout mBeforSwipeItemt;
		private SwipeItemLayout mCurrentSwipeItemt;
		private int mScanningPosition = -1;
		public ConversationGroupAdapter(Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mPMSessionList == null ? 0 : mPMSessionList.size();
		}

		@Override
		public PMSessionResult getItem(int position) {
			return mPMSessionList == null ? null : mPMSessionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Closes only the earlier row, and only if it is open; the row being touched now is left
		 * alone.
		 */
		public void closeSwipe() {
			if (mBeforSwipeItemt != null && !mBeforSwipeItemt.isClosed()) {
				mBeforSwipeItemt.closeWithAnim();
			}
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_group_list_item, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
				holder.sw_layout=(SwipeItemLayout)convertView.findViewById(R.id.sw_layout);
				holder.iv_headImg=(RoundImageView)convertView.findViewById(R.id.iv_headImg);
				holder.ll_item=(LinearLayout)convertView.findViewById(R.id.ll_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SwipeItemLayout swip=holder.sw_layout;
			// Listeners are set again on each bind, so they capture this call's position and
			// replace those left by the row that used the recycled view before.
			holder.sw_layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Example: touch down on row 3 gives earlier=3, current=3; a later touch down
					// on row 5 gives earlier=3, current=5.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mBeforIndex < 0) {
							mBeforIndex = position;
							mBeforSwipeItemt = swip;
						}else {
							mBeforIndex = mCurrentIndex;
							mBeforSwipeItemt = mCurrentSwipeItemt;
						}
						mCurrentIndex = position;
						mCurrentSwipeItemt = swip;
					}
					// Continuing the example, the first move on row 5 sees 5 != 3, closes row 3's
					// layout, then sets earlier=5 and current=5, so further moves on row 5 close
					// nothing.
					if (event.getAction() == MotionEvent.ACTION_MOVE && mCurrentIndex != mBeforIndex) {
						if (mBeforIndex < 0) {
							mBeforIndex = position;
							mBeforSwipeItemt = swip;
						}else {
							closeSwipe();
							mBeforIndex = mCurrentIndex;
							mBeforSwipeItemt = mCurrentSwipeItemt;
						}
						mCurrentIndex = position;
						mCurrentSwipeItemt = swip;
					}
					return false;
				}
			});
			// Tapping the swipe layout closes the earlier open row and redraws the list.
			holder.sw_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mGroupAdapter.closeSwipe();
					mGroupAdapter.notifyDataSetChanged();
				}
			});
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Delete marks the session as not saved and hands it to PMBiz before removing
					// it by position, so PMBiz sees the session while it is still in the list.
					mPMSessionList.get(position).setIsSave(false);
					PMBiz.handGroupAsyncResult(mPMSessionList.get(position));
					mPMSessionList.remove(position);
					mGroupAdapter.notifyDataSetChanged();

				}
			});
			holder.ll_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the chat screen for this row's session, identified by its PMSID.
					IntentUtil.runChatActy((ConversationGroupListActivity) context,mPMSessionList.get(position).getPMSID(),2,null);
				}
			});
			// Guards the text and image binding when there is no data.
			if (mPMSessionList==null||mPMSessionList.size() <=0)
				return convertView;
			holder.tv_name.setText(getItem(position).getName());
			String lpicUrl = getItem(position).getPic();
			// A session with no picture URL shows the built-in group icon; otherwise the image is
			// loaded with the shared head-image options.
			if (TextUtils.isEmpty(lpicUrl)) {
				holder.iv_headImg.setImageResource(R.drawable.chat_groupchat);
			} else {
				ImageLoader.getInstance().displayImage(lpicUrl,
						holder.iv_headImg,
						ImageLoadManager.instance().getHeadOptions());
			}
			return convertView;
		}

		class ViewHolder {
			private RoundImageView iv_headImg;
			private TextView tv_name;
			private LinearLayout ll_item;
			private TextView tv_delete;
			private SwipeItemLayout sw_layout;
		}
	}

}
