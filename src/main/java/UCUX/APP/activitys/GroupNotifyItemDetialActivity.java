/*
 * Shows one group-related request passed in as a serializable "EXTRA_DATA" extra, and lets the
 * user act on it. The request's scene decides two things: which object the header loads
 * asynchronously (a user, group, group chat session or room) and whether agree/reject buttons or a
 * status line appear. Header loaders store the fetched object in a field, which a tap on the
 * header later uses to open its detail screen. Agree and reject go to GroupRequestHelper; two
 * event bus subscribers then refresh the status and complete a group join using mGroups and
 * inCode. onCreate binds the views before filling them and registers for events, and onDestroy
 * unregisters.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.PMBiz;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.contact.ContactDetailUtil;
import UCUX.APP.contact.GroupAddMemberActivity;
import UCUX.APP.contact.addmanager.GroupRequestHelper;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.ENUM.UserRequestScene;
import UXBL.DROID.ENUM.UserRequestStatus;
import UXBL.DROID.MODEL.CHAT.PMSessionResult;
import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.User;
import UXBL.DROID.MODEL.RELATION.UserRequest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.simple.eventbus.Subscriber;

import self.lucio.component.ui.widgets.RoundImageView;
import self.lucio.tools.DateFormater;

public class GroupNotifyItemDetialActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "GroupNotifyActivity";
	/**
	 * Request being shown; updateListData replaces it with the locally stored copy when it
	 * changes.
	 */
	UserRequest mUserRequest;
	/**
	 * Written by a successful group header fetch or by the agree listener's getGroupBack, and read
	 * by agreeGroupInvite and onTopAttrClick.
	 */
	Groups mGroups;
	/**
	 * Stays null until the matching header fetch succeeds; onTopAttrClick passes whatever is
	 * stored.
	 */
	User mUser;
	PMSessionResult mPmSession;
	Room mRoom;
	/**
	 * Code handed back through the agree listener's inCodeBack, later passed on by
	 * agreeGroupInvite.
	 */
	String inCode;

	// Which kind of object is shown in the header area
	private static final int TOP_TYPE_USER = 1;
	private static final int TOP_TYPE_GROUP = 2;
	private static final int TOP_TYPE_GRPPM = 3;
	private static final int TOP_TYPE_ROOM = 4;
	/**
	 * Stays 0 when the scene matches no loader branch, and then a header tap opens nothing.
	 */
	private int topType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// A missing extra leaves this null; the later calls then throw, and the catch reports
			// a screen load error.
			mUserRequest = (UserRequest) getIntent().getSerializableExtra(
					"EXTRA_DATA");
			setContentView(R.layout.activity_group_join_invite);
			// Must run first, because both init methods write to the view fields it binds.
			findViews();
			initTopUiValue();
			initOtherViews();
			AppUtil.registEventBus(this);
		} catch (Exception ex) {
			AppUtil.screenLoadError(this, TAG + "->onCreate:", ex);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUtil.unregistEventBus(this);
	}

	private void findViews() {
		findViewById(R.id.backRLot).setOnClickListener(this);
		((TextView) findViewById(R.id.appTitle)).setText("加群邀请");
		findViewById(R.id.right_imgbtn).setVisibility(View.GONE);
		findViewById(R.id.rl_head_attr).setOnClickListener(this);
		headImg = (RoundImageView) findViewById(R.id.head_img);
		tvName = (TextView) findViewById(R.id.tv_group_name);
		tvDesc = (TextView) findViewById(R.id.tv_desc);
		tvInviteDesc = (TextView) findViewById(R.id.tv_ivite_desc);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		tvAgree = (TextView) findViewById(R.id.tv_agree);
		tvReject = (TextView) findViewById(R.id.tv_reject);
		tvAgree.setOnClickListener(this);
		tvReject.setOnClickListener(this);
		btnLayout = (LinearLayout) findViewById(R.id.lot_btn);
	}

	private void initOtherViews() {
		// Buttons appear only for the four scenes that need a decision, and only while the status
		// is Normal. Once decided, Agree shows the agreed text and any other non-Normal status
		// shows the rejected text.
		UserRequestScene uScene = mUserRequest.getRequestScene();
		// 显示操作按钮
		if (uScene == UserRequestScene.JoinGroupInvite // 收到邀请入群
				|| uScene == UserRequestScene.JoinGroupRequest // 收到入群申请
				|| uScene == UserRequestScene.ApplyGrpPMS // 审批进入群聊申请
				|| uScene == UserRequestScene.ApplyRoomFollow // 审批关注R申请
		) {
			if (mUserRequest.getRequestStatus() == UserRequestStatus.Normal) {
				btnLayout.setVisibility(View.VISIBLE);
				tvStatus.setVisibility(View.GONE);
			} else {
				btnLayout.setVisibility(View.GONE);
				tvStatus.setVisibility(View.VISIBLE);
				if (mUserRequest.getRequestStatus() == UserRequestStatus.Agree) {
					tvStatus.setText("已同意该请求");
				} else {
					tvStatus.setText("已拒绝该请求");
				}
			}
		} else {
			btnLayout.setVisibility(View.GONE);
			tvStatus.setVisibility(View.GONE);
		}
	}

	private void initTopUiValue() {
		UserRequestScene uScene = mUserRequest.getRequestScene();
		// BID is read as a user, group, session or room id depending on the scene. Branch order
		// matters: RejectGroupInvite appears in both the first and second lists, so the first
		// branch wins and it loads a user header.
		if (uScene == UserRequestScene.JoinGroupNotify // 入群通知
				|| uScene == UserRequestScene.RejectGroupInvite // 拒绝邀请入群
				|| uScene == UserRequestScene.JoinGroupRequest // 收到入群申请
				|| uScene == UserRequestScene.ApplyGrpPMS // 审批进入群聊申请
				|| uScene == UserRequestScene.ApplyRoomFollow // 审批关注R申请
		) {
			// 取用户
			long uid = mUserRequest.getBID();
			topType = TOP_TYPE_USER;
			getUserAsync(uid);
		} else if (uScene == UserRequestScene.JoinGroupInvite // 收到邀请入群
				|| uScene == UserRequestScene.RejectGroupInvite // 拒绝邀请入群
				|| uScene == UserRequestScene.RejectGroupRequest // 拒绝入群申请
				|| uScene == UserRequestScene.ApproveGroupRequest // 批准入群申请
		) {
			// 取群
			long gid = mUserRequest.getBID();
			topType = TOP_TYPE_GROUP;
			getGroupAsync(gid);
		} else if (uScene == UserRequestScene.RejectGrpPMSApply // 拒绝加入群聊
				|| uScene == UserRequestScene.ApproveGrpPMSApply // 批准加入群聊
		) {
			// 取群聊
			long pmsid = mUserRequest.getBID();
			topType = TOP_TYPE_GRPPM;
			getPMGroupAsync(pmsid);
		} else if (uScene == UserRequestScene.RejectRoomFollowApply // 拒绝关注R申请
				|| uScene == UserRequestScene.ApproveRoomFollowApply // 批准关注R申请
		) {
			// 取对象
			long roomId = mUserRequest.getBID();
			topType = TOP_TYPE_ROOM;
			getRoomAsync(roomId);
		}
		// Message and time are filled at once, whatever the header fetch later does.
		tvInviteDesc.setText(mUserRequest.getMsg());
		tvTime.setText(DateFormater.toFriendlyString(mUserRequest.getDate()));
	}

	/**
	 * Both error callbacks and any exception while showing the result fall back to the request
	 * title; the isCache flag is not used.
	 */
	private void getPMGroupAsync(long pmsid) {
		PMBiz.getPMSessionResult(pmsid, new PMBiz.IGetPMSByIDApiCallBack() {

			@Override
			public void onResultError(Exception ex) {
				setTopFailed(R.drawable.contact_groupchat);
			}

			@Override
			public void onSuccess(PMSessionResult result, boolean isCache) {
				try {
					mPmSession = result;
					setTopSuccess(R.drawable.contact_groupchat,
							mPmSession.getPic(), mPmSession.getName(),
							mPmSession.getDesc());
				} catch (Exception ex) {
					setTopFailed(R.drawable.contact_groupchat);
				}
			}

			@Override
			public void onError(Exception error) {
				setTopFailed(R.drawable.contact_groupchat);
			}
		});
	}

	/**
	 * A null response makes mUser.getPic() throw, and the catch turns that into the fallback
	 * header.
	 */
	private void getUserAsync(long uid) {
		String url = UserBiz.getUserInfoUrl(uid);
		APITRequest<User> request = new APITRequest<User>(url, null, User.class,
				new Response.Listener<User>() {
					@Override
					public void onResponse(User response) {
						try {
							mUser = response;
							setTopSuccess(R.drawable.placeholder_head,
									mUser.getPic(), mUser.getName(),
									mUser.getDesc());
						} catch (Exception ex) {
							setTopFailed(R.drawable.placeholder_head);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						setTopFailed(R.drawable.placeholder_head);
					}
				});
		VolleyUtil.start(this, request);
	}

	private void getGroupAsync(long gid) {
		String url = GroupBiz.getGroupInfoUrl(gid);
		APITRequest<Groups> request = new APITRequest<Groups>(url, null,
				Groups.class, new Response.Listener<Groups>() {
					@Override
					public void onResponse(Groups response) {
						try {
							// Unlike the user and room loaders, a null response here leaves the
							// header untouched rather than falling back. A fetched group is also
							// saved locally through GroupBiz.saveGroup.
							if(response != null) {
								mGroups = response;
								setTopSuccess(R.drawable.placeholder_group,
										response.getPic(), response.getName(),
										response.getDesc());
								GroupBiz.saveGroup(response, true);
							}
						} catch (Exception ex) {
							setTopFailed(R.drawable.placeholder_group);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						setTopFailed(R.drawable.placeholder_group);
					}
				});
		VolleyUtil.start(this, request);
	}

	private void getRoomAsync(long roomId) {
		String url = FBlogBiz.getRoomUrl(roomId);
		APITRequest<Room> request = new APITRequest<Room>(url, null, Room.class,
				new Response.Listener<Room>() {

					@Override
					public void onResponse(Room response) {
						try {
							// As with users, a null response throws inside the try and ends in
							// setTopFailed.
							mRoom = response;
							setTopSuccess(R.drawable.placeholder_room,
									response.getPic(), response.getName(),
									response.getDesc());
						} catch (Exception ex) {
							setTopFailed(R.drawable.placeholder_room);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						setTopFailed(R.drawable.placeholder_room);
					}
				});
		VolleyUtil.start(this, request);
	}

	RoundImageView headImg;
	TextView tvName;
	TextView tvDesc;

	TextView tvInviteDesc;
	TextView tvTime;
	TextView tvStatus;
	TextView tvAgree;
	TextView tvReject;
	LinearLayout btnLayout;

	/**
	 * The placeholder is set first, so it stays visible while the remote image loads or when pic
	 * is empty. An empty description hides its line instead of showing a blank.
	 */
	private void setTopSuccess(int defId, String pic, String name, String des) {
		headImg.setImageResource(defId);
		if (!TextUtils.isEmpty(pic)) {
			ImageLoader.getInstance().displayImage(pic, headImg);
		}
		tvName.setText(name);
		if (TextUtils.isEmpty(des)) {
			tvDesc.setVisibility(View.GONE);
		} else {
			tvDesc.setVisibility(View.VISIBLE);
			tvDesc.setText(des);
		}
	}

	/**
	 * Fallback header: the placeholder image plus the request's own title as the name. Exceptions
	 * are swallowed, so a late callback cannot crash the screen.
	 */
	private void setTopFailed(int defId) {
		try {
			headImg.setImageResource(defId);
			tvName.setText(mUserRequest.getTitle());
			tvDesc.setText("");
			tvDesc.setVisibility(View.GONE);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.backRLot:
				finish();
				break;
			case R.id.tv_agree:
				// The listener gives the helper read and write access to this screen's mGroups and
				// inCode, and tags the flow with the agree-group-invite event code.
				GroupRequestHelper.agreeRequest(this, mUserRequest,
						new GroupRequestHelper.IGroupRequestListener() {

							@Override
							public void inCodeBack(String inCode) {
								GroupNotifyItemDetialActivity.this.inCode = inCode;
							}

							@Override
							public void getGroupBack(Groups gouGroups) {
								mGroups = gouGroups;
							}

							@Override
							public Groups getGroups() {
								return mGroups;
							}

							@Override
							public int getEventCode() {
								return GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_AGREE_GROUP_INVITE;
							}
						});
				break;
			case R.id.tv_reject:
				GroupRequestHelper.rejectRequest(v.getContext(), mUserRequest);
				break;
			case R.id.rl_head_attr:
				onTopAttrClick();
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			AppUtil.showExceptionMsg(this, ex);
		}
	}

	@Subscriber(tag = "UPDATE_USER_REQUEST")
	private void updateListData(int eventCode) {
		try {
			UserRequest userRequest = UserBiz.getUserRequestLocal(mUserRequest
					.getReqID());
			if (userRequest != null) {
				mUserRequest = userRequest;
				initOtherViews();
			}
		} catch (Exception ex) {
		}
	}

	/** The member form that this screen's agree opened has been confirmed: joins as the list does. */
	@Subscriber(tag = "AGREE_GROUP_INVITE")
	private void agreeGroupInvite(Member member) {
		try {
			// Depends on mGroups and inCode having been filled earlier by the header fetch or by
			// the agree listener.
			GroupRequestHelper.agreeGroupInvite(this, mGroups, member, inCode, mUserRequest);
		} catch (Exception ex) {
			AppUtil.showExceptionMsg(this, ex);
		}
	}

	/**
	 * Opens the detail screen that matches the loaded header type, passing the object the last
	 * fetch stored.
	 */
	private void onTopAttrClick() {
		if (topType == TOP_TYPE_USER) {
			ContactDetailUtil.runUserDetailActy(this, mUser);
		} else if (topType == TOP_TYPE_GROUP) {
			ContactDetailUtil.runGroupUnknowDetailActy(this, mGroups);
		} else if (topType == TOP_TYPE_GRPPM) {
			IntentUtil.runGroupAtributeActy(this, mPmSession.getPMSID(), 1);
		} else if (topType == TOP_TYPE_ROOM) {
			IntentUtil.runRoomDetailActy(this, mRoom);
		}
	}

	@Override
	public void finish() {
		// Applies the exit animation after closing, on every path, including the back button.
		super.finish();
		AppUtil.finishActivityAnim(this);
	}
}
