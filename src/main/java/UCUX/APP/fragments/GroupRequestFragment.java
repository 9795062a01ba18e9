/*
 * Shows the user's group requests and notices, first from the local store and then refreshed from
 * the server. The server response is saved locally, the list is reloaded from the local store, and
 * the server is then asked to delete requests using the largest sequence id received. The fragment
 * fields lastRequest, mGroups and inCode are shared state. The agree button and item clicks set
 * lastRequest, GroupRequestHelper callbacks fill the other two, and a later AGREE_GROUP_INVITE
 * event passes all three back to the helper. The event bus subscription lasts from onCreate to
 * onDestroy.
 */
package UCUX.APP.fragments;

import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.contact.GroupAddMemberActivity;
import UCUX.APP.contact.addmanager.GroupRequestHelper;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.ENUM.UserRequestScene;
import UXBL.DROID.ENUM.UserRequestStatus;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.UserRequest;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.simple.eventbus.Subscriber;

import self.lucio.component.ui.widgets.RoundImageView;

public class GroupRequestFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	ListView listView;
	TextView mEmptyView;
	private NotifyAdapter mAdapter;
	View mView;
	/**
	 * Set by both the agree button and an item click, and read when the AGREE_GROUP_INVITE event
	 * arrives; the last of these actions wins.
	 */
	UserRequest lastRequest;
	/**
	 * Filled by the helper's getGroupBack callback and cleared by item clicks, so it can be null
	 * when the invite event is handled.
	 */
	Groups mGroups;
	String inCode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subscribers are live from here, before the view and mAdapter exist, which is why
		// updateListData catches exceptions.
		AppUtil.registEventBus(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtil.unregistEventBus(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached across onCreateView calls; a reused view must first be
		// detached from its old parent, because a View can have only one parent.
		if(mView == null){
			mView = inflater.inflate(R.layout.fragment_listview, null);
			initViews();
		}else{
			if(mView.getParent()!=null){
				((ViewGroup)mView.getParent()).removeView(mView);
			}
		}
		return mView;
	}

	private void initViews() {
		listView = (ListView)mView.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		mEmptyView = (TextView)mView.findViewById(R.id.empty_view);
		listView.setEmptyView(mEmptyView);
		mEmptyView.setText("没有相关群组信息");
		
		// The locally stored requests are shown at once, so the list is not empty while the
		// network call runs.
		mAdapter = new NotifyAdapter(getActivity(), UserBiz.getUserRequestsLocal());
		listView.setAdapter(mAdapter);
		
		initDataAsync();
	}

	private void initDataAsync(){
		String url = UserBiz.getUserRequestUrl();
		// The empty view doubles as a status line: loading, no data, or the failure message.
		mEmptyView.setText("正在获取请求信息...");
		APIListTRequest<UserRequest> request = new APIListTRequest<UserRequest>(url, null, UserRequest.class,
				new Response.Listener<List<UserRequest>>() {
					@Override
					public void onResponse(List<UserRequest> response) {
						try {
							// The response is saved before the adapter reloads from the local
							// store, and the server copy is deleted only afterwards. If saving
							// throws, the delete is skipped and the error text is shown instead.
							mEmptyView.setText("没有相关请求信息.");
							UserBiz.saveNewUserRequest(response);
							mAdapter.changeDatas(UserBiz.getUserRequestsLocal());
							delteUserRequestAsync(response);//删除服务器上的数据
						} catch (Exception e) {
							mEmptyView.setText("获取失败："+ExceptionUtil.getMessage(e));
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mEmptyView.setText("获取失败："+ExceptionUtil.getMessage(error));
			}
		});
		VolleyUtil.start(getActivity(), request);
	}
	
	/**
	 * Runs off the UI thread because future.get() blocks until the delete request answers. A null
	 * or empty list sends nothing, and every failure is swallowed, so the server data simply
	 * stays.
	 */
	private void delteUserRequestAsync(final List<UserRequest> requests){
		try {
			if(requests == null || requests.size() == 0) 
				return;
			TheadPoolManager.getInstance().start(new Runnable() {
				@Override
				public void run() {
					try {
						long maxid;
						// Only one id is sent: for SeqIDs 5, 9 and 7, Collections.max picks 9 and
						// the URL is built from 9. A single element skips the comparator.
						if(requests.size() == 1){
							maxid = requests.get(0).getSeqID();
						}else {
							UserRequest maxRequest = Collections.max(requests, comparator);
							maxid = maxRequest.getSeqID();
						}
						String url = UserBiz.getDeleteUserRequestUrl(maxid);
						RequestFuture<APIResult> future = RequestFuture.newFuture();
						APIRequest apiResult = new APIRequest(url, "", future, future);
						VolleyUtil.addToQueue(UXApp.instance(), apiResult);
						future.get();
					} catch (Exception e) {
						return;
					}
				}
			});
		} catch (Exception e) {
			//ignore this ex;
		}
	}
	
	/**
	 * Orders requests by ascending SeqID; if reading a SeqID throws, the pair compares as equal.
	 */
	private Comparator<UserRequest> comparator = new Comparator<UserRequest>() {
		@Override
		public int compare(UserRequest lhs, UserRequest rhs) {
			int i=0;
			try {
				if(lhs.getSeqID() > rhs.getSeqID())
					i = 1;
				else if(lhs.getSeqID() == rhs.getSeqID()){
					i = 0;
				}else{
					i = -1;
				}
			} catch (Exception e) {}
			return i;
		}
	};
	
	/**
	 * Non-static inner class so onClick can reach getActivity() and write the fragment's
	 * lastRequest, mGroups and inCode.
	 */
	public class NotifyAdapter extends BaseAdapter implements View.OnClickListener{

		List<UserRequest> userRequests;
		Context context;
		LayoutInflater mInflater;
		public NotifyAdapter(Context context, List<UserRequest> list) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			// A null list becomes an empty one so getCount and getItem never hit null; changeDatas
			// keeps the same rule.
			this.userRequests = list == null ? new ArrayList<UserRequest>():list;
		}
		public void changeDatas(List<UserRequest> list){
			this.userRequests = list == null ? new ArrayList<UserRequest>():list;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return userRequests.size();
		}

		@Override
		public Object getItem(int position) {
			return userRequests.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_group_notify_item, null);
				holder.bindView(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// One listener serves every row; the row is identified by the position tag set in
			// bindValue.
			bindValue(holder, userRequests.get(position), position);
			holder.btAgree.setOnClickListener(this);
			return convertView;
		}
		
		private void bindValue(ViewHolder holder,UserRequest uRequest, int positon){
			holder.head_img.setImageResource(uRequest.getDefaultResId());
			if(!TextUtils.isEmpty(uRequest.getPic())){
				ImageLoader.getInstance().displayImage(uRequest.getPic(), holder.head_img);
			}
			holder.tvTitle.setText(uRequest.getTitle());
			if(TextUtils.isEmpty(uRequest.getMsg())){
				holder.tvSecond.setVisibility(View.GONE);
			}else{
				holder.tvSecond.setVisibility(View.VISIBLE);
				holder.tvSecond.setText(uRequest.getMsg());
			}
			if(TextUtils.isEmpty(uRequest.getReqDesc())){
				holder.tvThird.setVisibility(View.GONE);
			}else{
				holder.tvThird.setVisibility(View.VISIBLE);
				holder.tvThird.setText(uRequest.getReqDesc());
			}
			// The position is boxed as an Integer tag and unboxed in onClick to index
			// userRequests.
			holder.btAgree.setTag(positon);
			int scene = uRequest.getReqScene();
			// Notice-only scenes such as rejections, approvals and join notices get neither the
			// button nor the status label. Otherwise a Normal status shows the agree button, and
			// any other status shows the label.
			if(scene == UserRequestScene.JoinGroupNotify.getValue()
					|| scene == UserRequestScene.RejectGroupInvite.getValue()
					|| scene == UserRequestScene.RejectGroupRequest.getValue()
					|| scene == UserRequestScene.ApproveGroupRequest.getValue()
					|| scene == UserRequestScene.RejectGrpPMSApply.getValue()
					|| scene == UserRequestScene.ApproveGrpPMSApply.getValue()
					|| scene == UserRequestScene.RejectRoomFollowApply.getValue()
					|| scene == UserRequestScene.ApproveRoomFollowApply.getValue()){
				holder.btAgree.setVisibility(View.GONE);
				holder.tvAgreed.setVisibility(View.GONE);
			}else if(uRequest.getRequestStatus() == UserRequestStatus.Normal){
				holder.tvAgreed.setVisibility(View.GONE);
				holder.btAgree.setVisibility(View.VISIBLE);

			}else {
				holder.tvAgreed.setVisibility(View.VISIBLE);
				holder.btAgree.setVisibility(View.GONE);
				if(uRequest.getRequestStatus() == UserRequestStatus.Agree){
					holder.tvAgreed.setText("已同意");
				}else if(uRequest.getRequestStatus() == UserRequestStatus.Reject){
					holder.tvAgreed.setText("已拒绝");
				}
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_agree:
				// The tag is the adapter position, so it must index the same list that was bound.
				lastRequest=(UserRequest) userRequests.get((Integer)v.getTag());
				// The listener returns no group up front and reports the group and invite code
				// back through callbacks; both are kept for agreeGroupInvite.
				GroupRequestHelper.agreeRequest(getActivity(), lastRequest, new GroupRequestHelper.IGroupRequestListener() {
					@Override
					public Groups getGroups() {
						return null;
					}
					
					@Override
					public void inCodeBack(String inCode) {
						GroupRequestFragment.this.inCode = inCode;
					}

					@Override
					public int getEventCode() {

						return GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_AGREE_GROUP_INVITE;
					}

					@Override
					public void getGroupBack(Groups gouGroups) {
						GroupRequestFragment.this.mGroups = gouGroups;
					}
				});
				break;

			default:
				break;
			}
		}
		
		private class ViewHolder{
			private RoundImageView head_img;
			private TextView tvTitle;
			private TextView tvAgreed;
			private TextView tvSecond;
			private TextView tvThird;
			private Button btAgree;
			public void bindView(View convertView){
				head_img = (RoundImageView) convertView.findViewById(R.id.head_img);
				tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
				tvAgreed = (TextView)convertView.findViewById(R.id.tv_agree);
				tvSecond = (TextView)convertView.findViewById(R.id.tv_second);
				tvThird = (TextView)convertView.findViewById(R.id.tv_third);
				btAgree = (Button) convertView.findViewById(R.id.bt_agree);
			}
		}
	}
	
	/**
	 * Reloads the list from the local store when the event fires; an event before initViews leaves
	 * mAdapter null and is ignored through the catch.
	 */
	@Subscriber(tag = "UPDATE_USER_REQUEST")
	private void updateListData(int v){
		try {
			mAdapter.changeDatas(UserBiz.getUserRequestsLocal());
		} catch (Exception e) {}
	}
	
	/**
	 * Replays the agree using the state stored by the last agree click or item click.
	 */
	@Subscriber(tag = "AGREE_GROUP_INVITE")
	private void agreeGroupInvite(Member member){
		try {
			GroupRequestHelper.agreeGroupInvite(getActivity(), mGroups, member, inCode, lastRequest);
		} catch (Exception e) {
			//ignore... 
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		try {
			// Header rows shift positions, so the header count is subtracted. A tap on a header
			// gives a negative index and is ignored, as is any index past the last item.
			int index=position-listView.getHeaderViewsCount();
			if(index<0 || index>mAdapter.getCount()-1){
				return ;
			}
			lastRequest = (UserRequest) mAdapter.getItem(index);
			// an agree on the request's own screen is that screen's to act on
			mGroups = null;
			IntentUtil.runGroupInviteActy(getActivity(), lastRequest);
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
		
	}
}
