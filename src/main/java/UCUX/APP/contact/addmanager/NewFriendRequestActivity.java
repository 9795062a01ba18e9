/*
 * Shows the user's incoming friend requests and lets them accept or decline pending applications.
 * The list is first filled from locally stored requests. A network fetch then saves its response
 * locally and reloads the adapter from local storage. When the response is non-empty, its highest
 * request id is passed to an asynchronous delete in the biz layer. Tapping a row opens the
 * requester's detail page, while each row's accept or decline button goes through an input dialog,
 * then a request, then marks the row by request id and persists it.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.biz.SessionBiz;
import UCUX.APP.biz.UserFriendRequestBiz;
import UCUX.APP.contact.ContactDetailUtil;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.ENUM.UesrFriendRequestScene;
import UXBL.DROID.ENUM.UserRequestStatus;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.UserFriend;
import UXBL.DROID.MODEL.RELATION.UserFriendReqeust;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.RoundImageView;

/**
 * 新好友请求页面
 * 
 */
public class NewFriendRequestActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Gives the anonymous listeners and the inner adapter a direct reference to the activity, used
	 * as context and as the click target.
	 */
	NewFriendRequestActivity mActivity = this;
	ListView mListView;
	NewFriendRequestAdapter mAdapter;
	/**
	 * Serves both as the list's empty view and as the status line for loading and failure
	 * messages, so those messages are visible only while the adapter has no rows.
	 */
	TextView tvEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_listview_right_loading);
			initViews();
			initDatas();

			// Runs only after views and data are set up; if either throws, the catch skips this
			// call and the friend-request session marker stays.
			SessionBiz.instance().clearFriendRequestSessionUR();
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	@Override
	public String getPageId() {
		return "2011";
	}

	private void initViews() {
		this.findViewById(R.id.backRLot).setOnClickListener(this);

		TextView tvHeadRight = (TextView) findViewById(R.id.headRightTxt);
		tvHeadRight.setText("添加好友");
		tvHeadRight.setOnClickListener(this);

		TextView tvTitle = (TextView) this.findViewById(R.id.appTitle);
		tvTitle.setText("新好友");

		mListView = (ListView) findViewById(R.id.listView);
		tvEmptyView = (TextView) findViewById(R.id.empty_view);
		// Registering the empty view is what lets the texts written to tvEmptyView appear whenever
		// the list is empty.
		mListView.setEmptyView(tvEmptyView);
		mListView.setOnItemClickListener(this);
	}

	private void initDatas() {
		// Cached requests are shown at once, before the network answer arrives.
		mAdapter = new NewFriendRequestAdapter(UserFriendRequestBiz.getUserFriendRequests());
		mListView.setAdapter(mAdapter);

		// 走网络
		initDataAsync();
	}

	private void initDataAsync() {

		String url = UserFriendRequestBiz.getUserFriendRequestUrl();
		// Replaced by the empty-list text on success or by the failure text on error.
		tvEmptyView.setText("正在获取请求信息...");
		APIListTRequest<UserFriendReqeust> request = new APIListTRequest<UserFriendReqeust>(url, null, UserFriendReqeust.class,
				new Response.Listener<List<UserFriendReqeust>>() {
					@Override
					public void onResponse(List<UserFriendReqeust> response) {
						try {
							// Set before saving, so an empty or null response leaves this message
							// visible.
							tvEmptyView.setText("还没有任何好友请求信息.");
							// Saves first, then reloads the adapter from local storage rather than
							// from the response, so the rows show what storage holds after the
							// save.
							UserFriendRequestBiz.save(response); // 本地数据

							mAdapter.setDatas(UserFriendRequestBiz.getUserFriendRequests());

							// Guarded because getMaxSeqId needs at least one element, and
							// Collections.max throws on an empty list.
							if (response != null && response.size() > 0) {
								// 本地数据-删除
								UserFriendRequestBiz.deleteUserFriendRequestAsync(getMaxSeqId(response));
							}
						} catch (Exception e) {
							// A failure while saving or reloading only changes this text; rows
							// already shown stay.
							tvEmptyView.setText("获取失败：" + ExceptionUtil.getMessage(e));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						tvEmptyView.setText("获取失败：" + ExceptionUtil.getMessage(error));
					}
				});
		VolleyUtil.start(this, request);
	}

	/**
	 * Returns the largest getReqID in a non-empty list. For example, ids 7, 12 and 9 give 12. A
	 * single element is read directly without building a comparator.
	 */
	private long getMaxSeqId(List<UserFriendReqeust> response) {
		long maxid = 0;
		if (response.size() == 1) {
			maxid = response.get(0).getReqID();
		} else {
			// 求出最大的seq序列号
			UserFriendReqeust maxFriendReqeust = Collections.max(response, new Comparator<UserFriendReqeust>() {
				@Override
				public int compare(UserFriendReqeust lhs, UserFriendReqeust rhs) {
					// Orders requests ascending by id, so Collections.max yields the one with the
					// highest id; equal ids compare as 0.
					int result = 0;
					try {
						if (lhs.getReqID() > rhs.getReqID())
							result = 1;
						else if (lhs.getReqID() == rhs.getReqID()) {
							result = 0;
						} else {
							result = -1;
						}
					} catch (Exception e) {
					}
					return result;
				}
			});

			maxid = maxFriendReqeust.getReqID();
		}
		return maxid;
	}

	@Override
	public void finish() {
		super.finish();
		// Applies the exit animation right after finishing, for the header back button and every
		// other finish call.
		AppUtil.finishActivityAnim(this);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.headRightTxt:
				IntentUtil.runAddFriendActy(this);
				break;
			case R.id.backRLot:
				finish();
				break;
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(mActivity, e);
		}
	}

	//好友详情页面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {

			// Shifts the tap position past any header views so it indexes the adapter; the range
			// check then drops taps on headers or footers, e.g. with one header a tap at 0 becomes
			// -1 and is ignored.
			position = position - mListView.getHeaderViewsCount();
			if(position >= 0 && position <= mAdapter.getCount() - 1){
				UserFriendReqeust userFriend = (UserFriendReqeust) mAdapter.getItem(position);
				// Opens the user detail page for the row's getFUID value.
				ContactDetailUtil.runUserDetailActy(this, userFriend.getFUID());
			}

		} catch (Exception e) {
			AppUtil.showExceptionMsg(mActivity, e);
		}
	}

	/**
	 * Holds the request list and also handles every row's accept and decline clicks; each button
	 * carries its row position as a tag.
	 */
	private class NewFriendRequestAdapter extends BaseAdapter implements View.OnClickListener {
		List<UserFriendReqeust> userFriends;

		public NewFriendRequestAdapter(List<UserFriendReqeust> userFriends) {
			this.userFriends = userFriends;
		}

		public void setDatas(List<UserFriendReqeust> list) {
			// A null list becomes an empty one, so getCount and getItem never touch null.
			userFriends = null;
			userFriends = list;
			if (userFriends == null)
				userFriends = new ArrayList<UserFriendReqeust>();
			this.notifyDataSetChanged();
		}

		/**
		 * Empties the held list in place and redraws.
		 */
		public void clear() {
			userFriends.clear();
			this.notifyDataSetChanged();
		}


		public int getCount() {
			return userFriends.size();
		}

		public Object getItem(int position) {
			return userFriends.get(position);
		}

		public long getItemId(int position) {
			// Row ids are just positions.
			return position;
		}

		private class ViewHolder {
			public RoundImageView headImage;
			public TextView name;
			public TextView remark;

			public TextView btnLeft;
			public TextView btnRight;
			public TextView tvStatus; //已同意/已拒绝

			public void bindViews(View view) {
				headImage = (RoundImageView) view.findViewById(R.id.head_img);
				name = (TextView) view.findViewById(R.id.tv_name);
				remark = (TextView) view.findViewById(R.id.tv_remark);

				btnLeft = (TextView) view.findViewById(R.id.btn_left);
				btnRight = (TextView) view.findViewById(R.id.btn_right);
				tvStatus = (TextView) view.findViewById(R.id.tv_status);
				// Uses the activity's mAdapter field, which is assigned before setAdapter, so it
				// is already set when the first row is inflated.
				btnLeft.setOnClickListener(mAdapter);
				btnRight.setOnClickListener(mAdapter);
			}

			public void bindValue(UserFriendReqeust userFriend, int position) {
				ImageLoader.getInstance().displayImage(userFriend.getPic(), headImage, ImageLoadManager.instance().getHeadOptions());
				name.setText(userFriend.getTitle());
				remark.setText(userFriend.getMsg());

				// Re-tagged on every bind because recycled views move between positions; onClick
				// reads these tags back.
				btnLeft.setTag(position);
				btnRight.setTag(position);

				// Only apply-scene requests show controls. A Normal status shows both buttons,
				// while Agree and Reject show a status text instead. Any other scene hides the
				// buttons and the status.
				if (userFriend.getScene() == UesrFriendRequestScene.Apply.getValue()) {
					// 只有好友申请 才显示同意、拒绝这两个按钮

					if (userFriend.getStatus() == UserRequestStatus.Normal.getValue()) {
						// 正常：显示两个按钮，隐藏状态
						tvStatus.setVisibility(View.GONE);
						btnLeft.setVisibility(View.VISIBLE);
						btnRight.setVisibility(View.VISIBLE);

					} else if (userFriend.getStatus() == UserRequestStatus.Agree.getValue()) {
						tvStatus.setVisibility(View.VISIBLE);
						tvStatus.setText("已同意");
						// 状态：同意
						btnLeft.setVisibility(View.GONE);
						btnRight.setVisibility(View.GONE);
					} else if (userFriend.getStatus() == UserRequestStatus.Reject.getValue()) {
						// 状态：拒绝
						tvStatus.setVisibility(View.VISIBLE);
						tvStatus.setText("已拒绝");
						btnLeft.setVisibility(View.GONE);
						btnRight.setVisibility(View.GONE);
					} else {
						tvStatus.setText(""); // 其余状态都不显示
						// 隐藏两个按钮
						btnLeft.setVisibility(View.GONE);
						btnRight.setVisibility(View.GONE);
					}

				} else {
					tvStatus.setVisibility(View.GONE); // 其余状态都不显示
					// 隐藏两个按钮
					btnLeft.setVisibility(View.GONE);
					btnRight.setVisibility(View.GONE);
				}

			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The holder is built and its click listeners set only when a view is first inflated;
			// recycled views reuse the holder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_img_2text_2btn, null);
				holder.bindViews(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rebinding on every call resets image, texts, tags and visibility for the current
			// position.
			holder.bindValue(userFriends.get(position), position);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			try {
				// The tag is always an Integer set in bindValue, so the int cast unboxes it.
				if (v.getId() == R.id.btn_left) {
					// 同意
					agree((int) v.getTag());
				} else if (v.getId() == R.id.btn_right) {
					// 拒绝
					reject((int) v.getTag());
				}
			} catch (Exception e) {
				AppUtil.showExceptionMsg(v.getContext(), e);
			}
		}

		/**
		 * Reads the request at click time and shows a remark dialog; only the confirm button sends
		 * anything, and cancel or an outside touch just closes it.
		 */
		private void agree(final int position) {
			final UserFriendReqeust uFriend = userFriends.get(position);
			// 弹出输入框
			final InputAlertDialog dialog = new InputAlertDialog(mActivity);
			dialog.setContentText("设置备注名");
			dialog.setHintText("设置好友备注名称.");
				dialog.setConfirmText("确定").setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
					@Override
					public void onClick(InputAlertDialog dialog) {
						dialog.dismiss();
						// The request id was captured before the dialog opened, so a list reload
						// while it is open still targets the same request.
						agreeAsync(position, uFriend.getReqID(), dialog.getEditText());
					}
				});
			dialog.setCancelText("取消");
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}

		private void agreeAsync(final int position, final long reqId, String remark) {
			try {
				// The loading dialog is dismissed on success and handed to AppUtil.toError on
				// failure.
				final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在同意好友请求...");
				String url = UserFriendRequestBiz.getConfirmUserFriendUrl(reqId, remark);

				APITRequest<UserFriend> request = new APITRequest<UserFriend>(url, "", UserFriend.class, new Response.Listener<UserFriend>() {
					@Override
					public void onResponse(UserFriend response) {
						try {
							dialog.dismiss();
							// A null body only dismisses the dialog; nothing is saved, marked or
							// announced.
							if (response != null) {
								// 保存好友数据
								ContactsBiz.saveUserFriend(response);
								// 成功 更新状态
								UserFriendReqeust uFriend = markRequest(reqId, UserRequestStatus.Agree.getValue());
								if (uFriend != null) {
									UserFriendRequestBiz.update(uFriend);
								}
								EventCenter.ContactEvent.updateUserFriendEvent();
							}
						} catch (Exception e) {
							Log.e("同意好友请求异常", e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppUtil.toError(dialog, error);
					}
				});
				VolleyUtil.start(mActivity, request);
			} catch (Exception e) {
				AppUtil.showExceptionMsg(mActivity, e);
			}
		}

		/**
		 * Gives the listed request with that id the status and returns it, or null when the list
		 * (reloaded meanwhile) no longer holds it. The request is found by id, not by position.
		 */
		private UserFriendReqeust markRequest(long reqId, int status) {
			// Linear scan where the first matching id wins; notifyDataSetChanged rebinds rows, so
			// the buttons give way to the status text.
			for (UserFriendReqeust uFriend : userFriends) {
				if (uFriend.getReqID() == reqId) {
					uFriend.setStatus(status);
					notifyDataSetChanged();
					return uFriend;
				}
			}
			return null;
		}

		/**
		 * Same flow as agree, except the dialog asks for a reason and the confirm button starts a
		 * reject request.
		 */
		private void reject(final int position) {
			final UserFriendReqeust uFriend = userFriends.get(position);
			// 弹出输入框
			final InputAlertDialog dialog = new InputAlertDialog(mActivity);
			dialog.setContentText("拒绝理由");
			dialog.setHintText("");
			dialog.setConfirmText("确定").setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
					@Override
					public void onClick(InputAlertDialog dialog) {
						dialog.dismiss();
						rejectAsync(position, uFriend.getReqID(), dialog.getEditText());
					}
			});
			dialog.setCancelText("取消");
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}

		private void rejectAsync(final int position, final long reqID, String remark) {
			try {
				final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在处理，请稍后...");
				String url = UserFriendRequestBiz.getRejectUserFriendUrl(reqID, remark);
				APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {
					@Override
					public void onResponse(APIResult response) {
						try {
							dialog.dismiss();
							// The toast shows on every success callback, before the body is
							// checked.
							AppUtil.showTostMsg(mActivity, "已拒绝该请求。");
							if (response != null) {
								UserFriendReqeust uFriend = markRequest(reqID, UserRequestStatus.Reject.getValue());
								if (uFriend != null) {
									// Persists the rejected row with insertOrReplace, unlike the
									// update used on accept.
									UserFriendRequestBiz.insertOrReplace(uFriend);
								}
							}
						} catch (Exception e) {
							Log.e("同意好友请求异常", e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The failure text is prefixed with a reject-specific message before being
						// shown through the loading dialog.
						AppUtil.toError(dialog, "拒绝失败,原因：" + ExceptionUtil.getMessage(error));
					}
				});
				VolleyUtil.start(mActivity, request);
			} catch (Exception e) {
				AppUtil.showExceptionMsg(mActivity, e);
			}
		}
	}

}
