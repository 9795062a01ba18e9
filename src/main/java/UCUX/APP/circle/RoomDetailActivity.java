/*
 * Shows a circle (the Room model) and lets the current user follow or leave it. Depending on the
 * user's role, it also lets them edit the circle, change how others join, manage admins, and open
 * or close the circle. The room arrives either as a parcel in the intent or as an ID, which is
 * resolved from the local FBlogBiz store or else fetched over Volley. initValues picks one of
 * three render paths from mRoom's follow flag and the adminStatus array. Successful server calls
 * replace mRoom, usually save it locally, re-render and post a CircleEvent, while child screens
 * report back through onActivityResult and finish returns the new follow state when it changed.
 */
package UCUX.APP.circle;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.biz.VCardBiz;
import UCUX.APP.entity.ContactScene;
import UCUX.APP.entity.ContactSceneActionType;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;
import UCUX.APP.views.widgets.AlphaImageView;
import UCUX.APP.views.widgets.SwipeItemLayout;

import UXBL.DROID.ENUM.RoomFollowPolicyType;
import UXBL.DROID.ENUM.RoomStatus;
import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.INFO.RoomAdmin;
import UXBL.DROID.MODEL.PB.APIResult;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog.OnSweetClickListener;
import self.lucio.component.ui.widgets.RoundImageView;
import self.lucio.tools.CustomException;

/**
 * Handles every clickable row itself through onClick, dispatching on the view ID, so a row only
 * reacts once a render method has set this activity as its listener.
 */
public class RoomDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * Held so anonymous listeners can reach the activity without qualifying this.
	 */
	RoomDetailActivity mActivity = this;

	/**
	 * Request codes for child screens; the join-type chooser uses the literal 606 in both onClick
	 * and onActivityResult, so those two places must stay equal.
	 */
	private static final int REQUEST_CODE_MODIFY = 505;
	public static final int REQUEST_CODE_ADD_ADMIN = 605;
	public static final int REQUEST_CODE_VIEW_MEMBER = 705;

	/**
	 * The room being shown; network callbacks below overwrite it with the server's copy, and the
	 * render and click handlers assume it is non-null once the layout is set.
	 */
	Room mRoom;
	List<SwipeItemLayout> swipeItemLayouts;

	RelativeLayout modifyLayout;
	LinearLayout adminContainer, adminRoot;
	TextView quanxianText, adminGroupLabel, addAdminText, pCntText;
	ImageView quanxianArrow, chengyuanArrow;
	RelativeLayout quanxianLayout, chengyuanLayout;
	AlphaImageView switchFocusImg;

	int dataType;
	Button btnOpenSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			// When EXTRA_TYPE is absent the default 57362 is returned, so a caller that only puts
			// a parcelable EXTRA_DATA takes the first branch; any other type means EXTRA_DATA
			// holds a long room ID.
			dataType = this.getIntent().getIntExtra("EXTRA_TYPE", 57362);
			if (dataType == 57362) {
				mRoom = this.getIntent().getParcelableExtra("EXTRA_DATA");
				// Snapshot of the follow state on entry, compared in finish to decide whether to
				// return a result.
				isFollowedCache = mRoom.getIsFollowed();
				// 相当于打开独立的页面
				setContentUI();
			} else {
				long roomID = this.getIntent().getLongExtra("EXTRA_DATA", -1);

				// -1 is the default when no ID was passed, so it is treated as bad input and
				// routed to the load-error screen by the catch below.
				if (roomID == -1) {
					throw new CustomException("数据错误.");
				}

				// 这种是预览模式
				getRoomAsync(roomID);
			}

		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	/**
	 * Must run before initValues, since findViews is what assigns the view fields that the render
	 * methods write to.
	 */
	private void setContentUI() {
		setContentView(R.layout.activity_circle_detail);
		findViews();
		initValues();
	}

	/**
	 * 获取圈子的信息（这种是预览模式）
	 * 
	 * @param roomID
	 */
	private void getRoomAsync(long roomID) {

		// 优先读取本地
		Room room = FBlogBiz.getRoom(roomID);
		// A locally saved room renders at once with no request and no loading dialog.
		if (room != null) {
			mRoom = room;
			isFollowedCache = mRoom.getIsFollowed();

			setContentUI();
		} else {

			// 网络加载
			final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在获取圈子信息...");
			String url = FBlogBiz.getRoomUrl(roomID);
			APITRequest<Room> request = new APITRequest<Room>(url, null, Room.class, new Listener<Room>() {

				@Override
				public void onResponse(Room response) {
					try {
						mRoom = response;
						// Only followed rooms are cached locally, and the room list is told to
						// refresh.
						if (mRoom.getIsFollowed()) {
							FBlogBiz.saveRoom(mRoom);
							EventCenter.CircleEvent.postUpdateMyRoomsEvent();
						}

						isFollowedCache = mRoom.getIsFollowed();

						// quanxianText is assigned only by findViews, so null means the layout has
						// not been inflated yet; otherwise only the values are refreshed.
						if (quanxianText == null) {
							setContentUI();
						} else {
							initValues();
						}

						dialog.dismiss();

					} catch (Exception e) {
						AppUtil.toError(dialog, e);
					}
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure the only button exits; finish then runs with mRoom still null,
					// which its try block absorbs.
					AppUtil.toError(dialog, "获取圈子信息失败：" + ExceptionUtil.getMessage(error), new OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							mActivity.finish();
						}
					}, "退出", false);
				}

			});

			VolleyUtil.addToQueue(this, request);
		}
	}

	/**
	 * Written only when the room is first loaded, not by later follow or leave calls, so finish
	 * compares against the state at entry.
	 */
	boolean isFollowedCache = false; // 前一次是否关注的

	@Override
	public void finish() {
		try {
			// Example: entering unfollowed (cache false) and joining a public circle makes
			// getIsFollowed true, so RESULT_OK is set with EXTRA_BOOLEAN true; with no change, no
			// result is set.
			if (mRoom.getIsFollowed() != isFollowedCache) {
				Intent it = new Intent();
				it.putExtra("EXTRA_BOOLEAN", mRoom.getIsFollowed());
				this.setResult(RESULT_OK, it);
			}
		} catch (Exception e) {

		}
		// super.finish runs outside the try so the activity closes even when mRoom is null.
		super.finish();
		AppUtil.finishActivityAnim(this);
	}

	private void findViews() {
		// Only the back, follow, QR code and open/close controls get listeners here; the modify,
		// permission, member and add-admin rows are wired or unwired by the render methods
		// according to role.
		findViewById(R.id.backRLot).setOnClickListener(this);
		((TextView) findViewById(R.id.appTitle)).setText("圈子");

		switchFocusImg = (AlphaImageView) findViewById(R.id.switch_focus);
		switchFocusImg.setOnClickListener(this);

		adminContainer = (LinearLayout) findViewById(R.id.admin_container);

		modifyLayout = (RelativeLayout) findViewById(R.id.modify_layout);

		quanxianLayout = (RelativeLayout) findViewById(R.id.quanxian_layout);
		chengyuanLayout = (RelativeLayout) findViewById(R.id.chengyuan_layout);
		adminRoot = (LinearLayout) findViewById(R.id.ll_admin);

		findViewById(R.id.erweima_layout).setOnClickListener(this);

		quanxianText = (TextView) findViewById(R.id.quanxian_text);
		adminGroupLabel = (TextView) findViewById(R.id.group_label);
		addAdminText = (TextView) findViewById(R.id.add_admin_text);
		quanxianArrow = (ImageView) findViewById(R.id.quanxian_arrow);
		pCntText = (TextView) findViewById(R.id.chengyuan_text);
		chengyuanArrow = (ImageView) findViewById(R.id.chengyuan_arrow);

		btnOpenSwitch = (Button) findViewById(R.id.btn_open_switch);
		btnOpenSwitch.setOnClickListener(this);

	}

	/**
	 * Index 0 is admin and index 1 is creator, as returned by Room.isAdmin; both start false and
	 * are recomputed here only when the room is followed.
	 */
	boolean[] adminStatus = new boolean[2]; // 是否管理员 、是否创建者

	/**
	 * Chooses unfollowed, plain-member or admin rendering, then sets the open/close button and the
	 * edit row from the creator flag.
	 */
	private void initValues() {

		if (mRoom.getIsFollowed()) {
			adminStatus = mRoom.isAdmin(AppDataManager.instance().getUID());
			if (adminStatus[0]) {
				// 管理员状态
				initByAdmin();
			} else {
				// 普通关注状态
				initByNomal();
			}
		} else {
			// 查看状态
			initByUnfollowed();
		}

		setBtnOpenSwitchStatus();

		// 仅创建者可编辑圈子信息
		if (adminStatus[1]) {
			modifyLayout.setVisibility(View.VISIBLE);
			modifyLayout.setOnClickListener(this);
		} else {
			modifyLayout.setVisibility(View.GONE);
		}
	}

	private void setBtnOpenSwitchStatus() {
		// Shown only to the creator of a room with privacy 1; e.g. a creator viewing a room with
		// privacy 2 sees no button.
		if (adminStatus[1] && mRoom.getPrivacy() == 1) { // 只有私有状态才能访问

			btnOpenSwitch.setVisibility(View.VISIBLE);

			// The label offers the opposite of the current status: a closed room shows the open
			// action, any other status shows the close action.
			if (mRoom.getStatus() == RoomStatus.Close.getValue()) {
				btnOpenSwitch.setText("打开圈子");
				btnOpenSwitch.setBackgroundResource(R.drawable.selector_conner_deep_blue);
			} else {
				btnOpenSwitch.setText("关闭圈子");
				btnOpenSwitch.setBackgroundResource(R.drawable.bg_conner_solid_button_red);
			}
		} else {
			btnOpenSwitch.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the fields common to all three render paths and copies the join policy and invite code
	 * into followType and invCode, which the permission row and its chooser read.
	 */
	private void initByBase() {

		RoundImageView headImg = (RoundImageView) findViewById(R.id.head_img);
		// The placeholder is set first so a room with no picture, or one still loading, never
		// shows a previous image.
		headImg.setImageResource(R.drawable.placeholder_room);
		if (!TextUtils.isEmpty(mRoom.getPic())) {
			ImageLoader.getInstance().displayImage(mRoom.getPic(), headImg);
		}

		TextView nameText = (TextView) findViewById(R.id.name_text);
		nameText.setText(mRoom.getName());

		TextView descText = (TextView) findViewById(R.id.desc_text);
		if (TextUtils.isEmpty(mRoom.getDesc())) {
			descText.setVisibility(View.GONE);
		} else {
			descText.setVisibility(View.VISIBLE);
			descText.setText(mRoom.getDesc());
		}

		TextView numText = (TextView) findViewById(R.id.circle_no_text);
		numText.setText(String.valueOf(mRoom.getNo()));

		TextView zhutiCnText = (TextView) findViewById(R.id.zhuti_cnt_text);
		zhutiCnText.setText(mRoom.getTopicCnt() + "条");

		TextView typeText = (TextView) findViewById(R.id.leixing_text);
		// Privacy 2 is public, so the permission and member rows are hidden; any other value is
		// shown as private with both rows visible.
		if (mRoom.getPrivacy() == 2) { // PrivacyType.Public
			typeText.setText("公有圈");
			// 公开的 就不需要设置这些
			quanxianLayout.setVisibility(View.GONE);
			chengyuanLayout.setVisibility(View.GONE);
		} else {
			quanxianLayout.setVisibility(View.VISIBLE);
			chengyuanLayout.setVisibility(View.VISIBLE);

			typeText.setText("私有圈");
		}

		// valueOf maps the stored int back to the enum used by setAllowTypeText and the chooser.
		followType = RoomFollowPolicyType.valueOf(mRoom.getFollowPolicy());
		invCode = mRoom.getInvCode();
		setAllowTypeText();

		pCntText.setText(mRoom.getUserCnt() + "人");
	}

	/**
	 * Default used until initByBase reads the room's own policy.
	 */
	private RoomFollowPolicyType followType = RoomFollowPolicyType.ByAdmPermit; // 加入方式
	private String invCode; // 邀请码

	/**
	 * Hidden arrows and a null listener make the member row inert, and admins are not listed to
	 * non-followers.
	 */
	private void initByUnfollowed() {

		initByBase();

		switchFocusImg.setImageResource(R.drawable.follow1);

		quanxianArrow.setVisibility(View.INVISIBLE);
		chengyuanArrow.setVisibility(View.INVISIBLE);
		chengyuanLayout.setOnClickListener(null);

		adminGroupLabel.setVisibility(View.GONE);
		adminRoot.setVisibility(View.GONE);
	}

	/**
	 * Shared by the admin and plain-member paths; rebuilds the admin list, whose swipe menus
	 * depend on adminStatus[1] already being set by initValues.
	 */
	private void initByFollowed() {
		initByBase();

		switchFocusImg.setImageResource(R.drawable.unfollow);

		chengyuanLayout.setOnClickListener(this);

		adminGroupLabel.setVisibility(View.VISIBLE);
		adminRoot.setVisibility(View.VISIBLE);
		initAdminsLayout(mRoom.getRoomAdmins());
	}

	/**
	 * Adds the arrows and the permission-row click on top of the follower view; the creator flag
	 * alone decides whether the add-admin link is shown and clickable.
	 */
	private void initByAdmin() {

		initByFollowed();

		quanxianArrow.setVisibility(View.VISIBLE);
		chengyuanArrow.setVisibility(View.VISIBLE);

		// 只有管理员才能修改权限
		quanxianLayout.setOnClickListener(this);

		// 只有创建者才能添加多个管理员
		if (adminStatus[1]) {
			addAdminText.setVisibility(View.VISIBLE);
			addAdminText.setOnClickListener(this);
		} else {
			addAdminText.setVisibility(View.GONE);
			addAdminText.setOnClickListener(null);
		}
	}

	/**
	 * Clears every admin-only listener and view explicitly, because a re-render after a role
	 * change reuses the same views an earlier admin render set up.
	 */
	private void initByNomal() {
		initByFollowed();

		quanxianArrow.setVisibility(View.INVISIBLE);
		chengyuanArrow.setVisibility(View.INVISIBLE);
		addAdminText.setVisibility(View.GONE);
		addAdminText.setOnClickListener(null);
		quanxianLayout.setOnClickListener(null);
	}

	/**
	 * Only admins see the invite code itself in the row; other followers just see that a code is
	 * needed. If followType matches none of the three branches, the text is left unchanged.
	 */
	private void setAllowTypeText() {

		if (followType == RoomFollowPolicyType.NeverAllowed) {
			quanxianText.setText("管理员手动添加");
		} else if (followType == RoomFollowPolicyType.ByInvCode) {
			if (adminStatus[0]) {
				quanxianText.setText(String.format("邀请码加入(邀请码：%s)", mRoom.getInvCode()));
			} else {
				quanxianText.setText("邀请码加入");
			}
		} else if (followType == RoomFollowPolicyType.ByAdmPermit) {
			quanxianText.setText("管理员审核");
		}
	}

	private void initAdminsLayout(List<RoomAdmin> admins) {

		// Clearing first lets initValues be called again after each server update without
		// duplicating rows.
		adminContainer.removeAllViews();
		if (admins != null) {
			for (RoomAdmin admin : admins) {
				addAdminLayout(admin, adminStatus[1]);
			}
		}
	}

	/**
	 * Rows are inflated with no parent and appended to adminContainer in list order.
	 */
	private void addAdminLayout(final RoomAdmin admin, boolean isCreator) {
		View v = getLayoutInflater().inflate(R.layout.adapter_icon_text_swipe_menu, null);

		RelativeLayout wipeMenuLayout = (RelativeLayout) v.findViewById(R.id.lot_swipe_menu);

		// A creator gets transfer and remove actions on every other admin's row; the creator's own
		// row, and every row for a non-creator, has its swipe menu emptied so no action can be
		// revealed.
		if (isCreator) { // 仅创建者才能编辑菜单
			if (admin.getUID() == AppDataManager.instance().getUID()) {
				wipeMenuLayout.removeAllViews();
			} else {
				v.findViewById(R.id.tv_out_admin).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						onOutAdmin(admin);
					}
				});
				v.findViewById(R.id.tv_del_admin).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						onDelAdmin(admin);
					}
				});
			}
		} else {
			wipeMenuLayout.removeAllViews();
		}

		ImageView iconImgV = (ImageView) v.findViewById(R.id.iconImgV);
		iconImgV.setImageResource(R.drawable.placeholder_room);
		if (!TextUtils.isEmpty(admin.getUPic())) {
			ImageLoader.getInstance().displayImage(admin.getUPic(), iconImgV);
		}

		TextView tv = (TextView) v.findViewById(R.id.nameTxt);
		tv.setText(admin.getUName());

		adminContainer.addView(v);
	}

	// 移交圈主
	private void onOutAdmin(final RoomAdmin admin) {
		try {

			// Asks the server to make the chosen admin the owner; the returned room replaces mRoom
			// and initValues recomputes adminStatus, so menus and edit rights follow the new
			// roles.
			String url = FBlogBiz.getTransferRoomUrl(mRoom.getRoomID(), admin.getUID());
			Class<Room> c = Room.class;

			final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在移交圈主...");

			APITRequest<Room> request = new APITRequest<Room>(url, "", c, new com.android.volley.Response.Listener<Room>() {

				@Override
				public void onResponse(Room response) {
					try {
						dialog.dismiss();
						// A null response dismisses the dialog but leaves the screen as it was.
						if (response != null) {
							mRoom = response;
							FBlogBiz.saveRoom(mRoom);
							initValues();

							AppUtil.showTostMsg(mActivity, "转移成功。");

							EventCenter.CircleEvent.postUpdateMyRoomsEvent();
						}

					} catch (Exception e) {
						AppUtil.toError(dialog, e);
					}
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AppUtil.toError(dialog, error);
				}
			});

			VolleyUtil.start(this, request);

		} catch (Exception e) {
			AppUtil.showExceptionMsg(mActivity, e);
		}
	}

	// 移除管理员
	private void onDelAdmin(final RoomAdmin admin) {
		try {

			// Same flow as the transfer, against the remove-admin URL; the rebuilt admin list
			// comes from the server's returned copy.
			String url = FBlogBiz.getRemoveRoomAdminUrl(mRoom.getRoomID(), admin.getUID());
			Class<Room> c = Room.class;

			final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在移除管理员...");

			APITRequest<Room> request = new APITRequest<Room>(url, "", c, new com.android.volley.Response.Listener<Room>() {

				@Override
				public void onResponse(Room response) {
					try {
						dialog.dismiss();
						if (response != null) {
							mRoom = response;
							FBlogBiz.saveRoom(mRoom);
							initValues();

							AppUtil.showTostMsg(mActivity, "移除成功。");

							EventCenter.CircleEvent.postUpdateMyRoomsEvent();
						}

					} catch (Exception e) {
						AppUtil.toError(dialog, e);
					}
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AppUtil.toError(dialog, error);
				}
			});

			VolleyUtil.start(this, request);

		} catch (Exception e) {
			AppUtil.showExceptionMsg(mActivity, e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// IDs are compared in turn and only the first match runs; an exception from any branch
			// becomes a message rather than a crash.
			if (v.getId() == R.id.backRLot) {
				this.finish();
			} else if (v.getId() == R.id.modify_layout) {
				// 编辑圈子信息
				Intent it = new Intent(this, CircleModifyActivity.class);
				it.putExtra("EXTRA_DATA", mRoom);
				startActivityForResult(it, REQUEST_CODE_MODIFY);
			} else if (v.getId() == R.id.switch_focus) {

				onSwitchFocusClick();
			} else if (v.getId() == R.id.add_admin_text) {

				// Single selection with prior selections cleared; the chosen user's UID comes back
				// as EXTRA_DATA under REQUEST_CODE_ADD_ADMIN.
				ContactScene scene = new ContactScene();
				scene.setMultiSelection(false);
				scene.setCloneSelected(false);
				scene.setClearSelected(true);
				scene.setSceneType(ContactSceneDataType.All);
				scene.setActionType(ContactSceneActionType.RoomAddManager);

				PBIntentUtl.runSelectContact(this, scene, REQUEST_CODE_ADD_ADMIN);

			} else if (v.getId() == R.id.quanxian_layout) {

				// 606 must match the branch in onActivityResult that applies the chosen policy.
				IntentUtil.runChoiceCircleJoineTypeActivity(this, followType.getValue(), invCode, 606, true, mRoom.getRoomID());
			} else if (v.getId() == R.id.chengyuan_layout) {
				// Passes adminStatus[0] so the member list knows whether the viewer is an admin;
				// it returns the new member count under REQUEST_CODE_VIEW_MEMBER.
				IntentUtil.runRoomFollowedListActivity(this, mRoom.getRoomID(), adminStatus[0], REQUEST_CODE_VIEW_MEMBER);
			} else if (v.getId() == R.id.erweima_layout) {
				// Begin and end are both tracked within this one click, around starting the QR
				// code screen.
				MTAManager.trackBeginPage(mActivity, "3001");

				PBIntentUtl.runQRCodeCardActy(this, VCardBiz.getRoomVcard(mRoom), VCardBiz.getRoomBottomString());

				MTAManager.trackEndPage(mActivity, "3001");
			} else if (v.getId() == R.id.btn_open_switch) {
				onOpenSwitch();
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	// 设置为管理员
	private void addRoomAdminAsync(long uid) {

		final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在设为管理员");

		String url = FBlogBiz.getAddRoomAdminUrl(mRoom.getRoomID(), uid);
		APITRequest<Room> request = new APITRequest<Room>(url, "", Room.class, new Response.Listener<Room>() {

			@Override
			public void onResponse(Room response) {
				try {
					dialog.dismiss();
					// The success toast is shown before the null check, so it appears even when
					// the body is empty.
					AppUtil.showTostMsg(mActivity, "添加管理员成功.");
					if (response != null) {

						FBlogBiz.saveRoom(response);

						mRoom = response;
						initValues();

						EventCenter.CircleEvent.postUpdateMyRoomsEvent();
					}
				} catch (Exception e) {
					AppUtil.toError(dialog, e);
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AppUtil.toError(dialog, error);
			}
		});

		VolleyUtil.start(this, request);
	}

	private void onOpenSwitch() {

		final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在处理，请稍后...");
		String url;
		// Example: for a room whose status equals RoomStatus.Close the request sends close=false
		// to reopen it; otherwise it sends close=true.
		if (mRoom.getStatus() == RoomStatus.Close.getValue()) {
			url = PBBiz.getFBlogCompleteUrl(String.format("/FBlog/CloseRoom?roomID=%d&close=%b", mRoom.getRoomID(), false), true);
		} else {
			url = PBBiz.getFBlogCompleteUrl(String.format("/FBlog/CloseRoom?roomID=%d&close=%b", mRoom.getRoomID(), true), true);
		}

		APITRequest<Room> request = new APITRequest<Room>(url, "", Room.class, new com.android.volley.Response.Listener<Room>() {

			@Override
			public void onResponse(Room response) {
				if (response != null) {
					try {
						mRoom = response;
						// Only adminStatus and the button are refreshed from the response, not the
						// rest of the screen.
						adminStatus = mRoom.isAdmin(AppDataManager.instance().getUID());
						setBtnOpenSwitchStatus();

						dialog.dismiss();
						AppUtil.showTostMsg(mActivity, "处理成功。");

					} catch (Exception e) {
						AppUtil.toError(dialog, e);
					}
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AppUtil.toError(dialog, error);
			}
		});

		VolleyUtil.addToQueue(UXApp.instance(), request);
	}

	// 关注或取消关注
	private void onSwitchFocusClick() {
		// 已经关注了
		if (mRoom.getIsFollowed()) {
			exitRoom();
		} else { // 未关注
			followRoom();
		}
	}

	// 申请加入 圈子
	private void followRoom() {

		// Public rooms (privacy 2) are joined directly whatever their policy; private ones follow
		// the join policy, and a policy matching none of the three branches does nothing.
		if (mRoom.getPrivacy() == 2) { // 公有的，直接加入

			final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在处理，请稍后...");

			String url = FBlogBiz.getApplyFollowUrl(mRoom.getRoomID());
			Request<?> request = FBlogBiz.followRoomRequest(url, new Listener<Room>() {

				@Override
				public void onResponse(Room response) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					// The returned room replaces mRoom so initValues renders it as followed, and
					// the event carries it to other screens.
					mRoom = response;
					FBlogBiz.saveRoom(response);

					initValues();

					AppUtil.showTostMsg((RoomDetailActivity) mActivity, "关注成功。");

					EventCenter.CircleEvent.postFollowedRoomEvent(response);
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AppUtil.toError(dialog, ExceptionUtil.getMessage(error));
				}
			});
			VolleyUtil.start(this, request);

		} else if (mRoom.getFollowPolicy() == RoomFollowPolicyType.NeverAllowed.getValue()) { // 只能管理员添加
			AppUtil.showTostMsg(mActivity, "该圈子不允许申请加入,只能管理员手动添加。");
		} else if (mRoom.getFollowPolicy() == RoomFollowPolicyType.ByInvCode.getValue()) { // 输入邀请码加入

			followRoomByInvCode();

		} else if (mRoom.getFollowPolicy() == RoomFollowPolicyType.ByAdmPermit.getValue()) { // 申请加入(管理员审核)

			// An application under admin review leaves mRoom and the screen unchanged; only a
			// success message is shown.
			final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在处理，请稍后...");

			String url = FBlogBiz.getApplyFollowUrl(mRoom.getRoomID());
			Request<?> request = FBlogBiz.followRoomRequest(
				url,
				new Listener<Room>() {

					@Override
					public void onResponse(Room response) {
						AppUtil.toSuccess(dialog, "成功发送请求，等待管理员审核。");
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AppUtil.toError(dialog, ExceptionUtil.getMessage(error));

					}
				}
			);

			VolleyUtil.start(this, request);
		}
	}

	private void followRoomByInvCode() {
		InputAlertDialog dialog = FBlogBiz.getInputAlertDialog(this);

		dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {

			@Override
			public void onClick(InputAlertDialog dialog) {

				try {
					String input = dialog.getEditText();

					// Returning before dismiss keeps the input dialog open so the code can be
					// corrected; e.g. "123" or "12345" fails the exact four-character check.
					if (TextUtils.isEmpty(input)) {
						AppUtil.showTostMsg(RoomDetailActivity.this, "请输入邀请码");
						return;
					}

					if (input.length() != 4) {
						AppUtil.showTostMsg(RoomDetailActivity.this, "邀请码格式不正确");
						return;
					}

					dialog.dismiss();

					RoomDetailActivity.this.followByInvCodeAsync(input);

				} catch (Exception e) {
					AppUtil.showExceptionMsg(mActivity, e);
				}
			}
		});

		dialog.show();
	}

	private void followByInvCodeAsync(String invCode) {
		final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在处理，请稍后...");

		String url = FBlogBiz.getApplyFollowUrl(mRoom.getRoomID(), invCode);
		Request<?> request = FBlogBiz.followRoomRequest(url, new Listener<Room>() {

			@Override
			public void onResponse(Room response) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				mRoom = response;
				FBlogBiz.saveRoom(response);

				initValues();

				AppUtil.showTostMsg((RoomDetailActivity) mActivity, "关注成功，您可以在该圈子发言了。");

				EventCenter.CircleEvent.postFollowedRoomEvent(response);

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AppUtil.toError(dialog, "关注失败,原因：" + ExceptionUtil.getMessage(error));
			}
		});

		VolleyUtil.start(this, request);
	}

	// 退出房间
	private void exitRoom() {

		final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
		dialog.setContentText(String.format("确定退出圈子'%s'", mRoom.getName()));
		dialog.setConfirmText("取消");
		dialog.setCancelText("确定");
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// The leave request runs from the cancel-button listener, whose label was set to the
		// confirming text above; the button labelled as cancel gets no listener here.
		dialog.setCancelClickListener(new OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				exitRoomAsync(dialog);
			}
		});
		dialog.show();

	}

	/**
	 * Reuses the confirmation dialog as the loading indicator and makes it non-dismissable while
	 * the request runs.
	 */
	private void exitRoomAsync(final SweetAlertDialog dialog) {

		dialog.changeAlertType(5);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentText("正在处理，请稍后...");

		Request<?> request = FBlogBiz.getQuitFollowRequest(mRoom, new Listener<APIResult>() {

			@Override
			public void onResponse(APIResult response) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				// mRoom is not replaced by the response; initValues re-renders from the existing
				// object.
				initValues();

				AppUtil.showTostMsg(RoomDetailActivity.this, "取消关注成功。");

				// Clears unread topic notices for this room once the user no longer follows it.
				UnreadManager.instance().clearFblogMainTopicNotify(mRoom.getRoomID());

				EventCenter.CircleEvent.postCancelFollowRoomEvent(mRoom);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				AppUtil.showExceptionMsg(RoomDetailActivity.this, "取消关注失败,原因：" + ExceptionUtil.getMessage(error));
			}
		});

		VolleyUtil.start(this, request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == RESULT_OK) {
			try {

				if (requestCode == 606) {

					// A missing extra falls back to ByAdmPermit, and a non-code policy resets
					// invCode to "", so no earlier code is kept.
					followType = RoomFollowPolicyType.valueOf(data.getIntExtra("EXTRA_DATA", RoomFollowPolicyType.ByAdmPermit.getValue()));

					if (followType == RoomFollowPolicyType.ByInvCode) {
						invCode = data.getStringExtra("EXTRA_STRING");
					} else {
						invCode = "";
					}

					// Written into mRoom as well as the fields, then saved, so the change survives
					// re-renders and reaches the room list.
					mRoom.setFollowPolicy(followType.getValue());
					mRoom.setInvCode(invCode);
					setAllowTypeText();

					FBlogBiz.saveRoom(mRoom);
					EventCenter.CircleEvent.postUpdateMyRoomsEvent();
				} else if (requestCode == REQUEST_CODE_ADD_ADMIN) {

					// 0 is the default when no user came back, so no request is sent.
					long uid = data.getLongExtra("EXTRA_DATA", 0);
					if (uid != 0) {
						addRoomAdminAsync(uid);
					}
				} else if (requestCode == REQUEST_CODE_VIEW_MEMBER) {
					if (data != null && data.hasExtra("EXTRA_DATA")) {
						// Falls back to the current count, though hasExtra has already been
						// checked above.
						int memCnt = data.getIntExtra("EXTRA_DATA", mRoom.getUserCnt());
						pCntText.setText(memCnt + "人");

						mRoom.setUserCnt(memCnt);
						FBlogBiz.saveRoom(mRoom);
						EventCenter.CircleEvent.postUpdateMyRoomsEvent();
					}

				} else if (requestCode == REQUEST_CODE_MODIFY) {
					// 编辑圈子信息

					if (data != null && data.hasExtra("EXTRA_DATA")) {
						// Only initByBase runs, so follow state and admin rows are not re-rendered
						// after an edit.
						mRoom = data.getParcelableExtra("EXTRA_DATA");
						initByBase();
					}
				}
			} catch (Exception e) {
				AppUtil.showExceptionMsg(this, e);
			}
		}
	}
}
