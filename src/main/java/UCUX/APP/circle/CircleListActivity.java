/*
 * Shows one circle as a pull-to-refresh list of its main topics. The circle is a Room passed in
 * the intent under "EXTRA_DATA", and a header above the list holds its picture, name, description,
 * entry links and up to three pinned topics. onCreate builds the views, fills the adapter with the
 * topics FBlogBiz has stored, then starts a pull-down refresh; pull-down replaces the list and
 * pinned topics from the server, and pull-up appends further pages. Long presses open an
 * ActionSheet whose entries depend on the user's admin role; they send Volley requests to pin,
 * mark hot, gag or delete, then patch the adapter and pinned list locally. mRoom is shared state
 * replaced by refreshes, onResume and follow responses, and finish writes the first page and
 * newest-topic summary back through FBlogBiz.
 */
package UCUX.APP.circle;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.components.emojiutil.EmojiUtil;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.ComparatorManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;
import UCUX.APP.views.widgets.AlphaImageView;

import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.ENUM.FollowerStatus;
import UXBL.DROID.ENUM.RoomFollowPolicyType;
import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.INFO.RoomAndTopics;
import UXBL.DROID.MODEL.INFO.Topic;
import UXBL.DROID.MODEL.PB.APIResult;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.supluo.refreshswip.RefreshListView;
import com.supluo.refreshswip.refreshlistview.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.ActionSheet;
import self.lucio.component.utils.CommonUtil;

/**
 * 圈子详细界面
 * 
 */
public class CircleListActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Alias of the activity, used inside anonymous listeners where "this" would refer to the
	 * listener itself.
	 */
	CircleListActivity mActivity = this;
	/**
	 * Request code handed to the room detail screen when the header row is tapped.
	 */
	private final static int REQUEST_CODE_VIEW_DETAIL = 10;

	/** 删除 */
	public static final String DELETE = "删除";
	/** 复制 */
	public static final String COPY = "复制";
	/** 设置置顶 */
	private static final String SET_TOP = "设置置顶";
	/** 设置精华帖 */
	private static final String SET_HOT = "设置精华帖";
	/** 禁言 */
	private static final String SET_GAG = "禁言";
	/** 取消禁言 */
	private static final String CANCEL_GAG = "取消禁言";
	/** 取消置顶 */
	private static final String CANCEL_TOP = "取消置顶";
	/** 取消精华帖 */
	private static final String CANCEL_HOT = "取消精华帖";

	/**
	 * Pull-to-refresh wrapper; mListView is the ListView inside it, kept separately because the
	 * header view and scroll listener go on the inner list.
	 */
	RefreshListView mRefreshView;
	ListView mListView;
	TextView groupName;

	ImageView arrow;
	ImageView groupHead;
	TextView groupDetail;

	TextView szyText;
	TextView tzdrText;
	TextView hdzxText;
	/**
	 * Current room; the pull-down response, onResume's stored copy and successful follow responses
	 * all replace it, so later requests and header updates read the newest value.
	 */
	Room mRoom;

	LinearLayout llSzy;
	LinearLayout llJht;
	LinearLayout llHdzx;

	AlphaImageView switchFocusImg;// 关注圈子
	CircleListAdapter adapter;

	/**
	 * Pinned topics from the last pull-down refresh, with later pins added at the front by addTop;
	 * null until a refresh or a pin fills it. Only the first three are drawn.
	 */
	List<Topic> topTopics;
	LinearLayout topTzContainer;

	/**
	 * Long press on a pinned row: the Topic is read from the tag setTopTzValue put on the row's
	 * text view. Any failure is ignored, and the press is still consumed by returning true.
	 */
	private View.OnLongClickListener topLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			try {
				TextView tView = (TextView) v.findViewById(R.id.zdtz_text);
				Topic topic = (Topic) tView.getTag();
				onItemLongClick(topic);
			} catch (Exception e) {
			}

			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All setup shares one try, so any failure, including a missing room extra, goes to
		// AppUtil.screenLoadError. findViews must run before initValue, because initValue fills
		// the header views and sets the adapter on the list findViews prepared.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_refresh_listview_more);

			mRoom = getIntent().getParcelableExtra("EXTRA_DATA");

			findViews();
			// A room that is not followed and whose privacy value is not 2 gets a dialog that
			// cannot be cancelled and whose only button closes the screen; setup still continues
			// behind it.
			if (!mRoom.getIsFollowed() && mRoom.getPrivacy() != 2) {
				SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
				dialog.setContentText("此圈子为私密圈，不允许未关注人员查看。");
				dialog.setConfirmText("退出").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						finish();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

			}
			initValue();
			// Registers for event bus delivery so onTopicSendSuccess receives topics tagged
			// TOPIC_SEND_SUCCESS; finish unregisters.
			AppUtil.registEventBus(this);

		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	@Override
	public void finish() {
		// The cleanup steps share one try whose exceptions are dropped, so super.finish and the
		// exit animation always run; a step that throws skips the steps after it.
		try {
			clearRoomMainTopicPushMsgs();
			AppUtil.unregistEventBus(this);
			refreshRoomDetail();
			saveTopPageSize();
		} catch (Exception e) {
		}

		super.finish();
		AppUtil.finishActivityAnim(this);
	}

	/** 清除通知消息 */
	private void clearRoomMainTopicPushMsgs() {
		try {
			UnreadManager.instance().clearFblogMainTopicNotify(mRoom.getRoomID());
		} catch (Exception e) {
		}
	}

	/**
	 * 刷新圈子信息
	 */
	private void refreshRoomDetail() {
		try {
			// Only followed rooms are updated. The adapter's first topic supplies the room's
			// newest-topic description and date, then the room is saved and an update event is
			// posted through EventCenter.
			if (mRoom != null && mRoom.getIsFollowed()) {
				Topic topic = adapter.getFirstTopic();
				if (topic != null) {
					mRoom.setNewTopicDesc(topic.getContent().getDesc());
					mRoom.setNewTopicData(topic.getRplDate());
					FBlogBiz.saveRoom(mRoom);
					EventCenter.CircleEvent.postUpdateRoomDetailEvent(mRoom);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发帖成功后调用该方法显示在界面
	 * 
	 * @param topic
	 */
	@Subscriber(tag = "TOPIC_SEND_SUCCESS")
	private void onTopicSendSuccess(Topic topic) {
		try {
			// Only topics with PID 0 posted in this room are put at the top of the list; other
			// topics and other rooms are ignored.
			if (topic.getPID() == 0 && topic.getRoomID() == mRoom.getRoomID())
				adapter.addToFirst(topic);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Re-reads the room from FBlogBiz storage on each resume; a null result keeps the
			// current mRoom and header as they are.
			Room newData = FBlogBiz.getRoom(mRoom.getRoomID());
			if (newData != null) {
				mRoom = newData;
				initRoomFollowStatusView();
				setHeadValue();
			}
		} catch (Exception e) {
		}
	}

	/** 保存第一页的帖子(前提:按日期排序) */
	private void saveTopPageSize() {
		try {
			// getOneTopPage yields the first page of the date-sorted list; a null or empty page
			// leaves the stored topics untouched.
			List<Topic> topics = adapter.getOneTopPage();
			if (topics == null || topics.size() == 0)
				return;

			FBlogBiz.saveMainTopics(mRoom, topics);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findViews() {
		findViewById(R.id.backRLot).setOnClickListener(this);

		ImageButton rightImgBtn = (ImageButton) findViewById(R.id.right_imgbtn);
		rightImgBtn.setImageResource(R.drawable.circle_write);
		rightImgBtn.setOnClickListener(this);
		((TextView) findViewById(R.id.appTitle)).setText("圈子");

		mRefreshView = (RefreshListView) findViewById(R.id.list_view);
		mRefreshView.setPullLoadEnabled(true);
		mRefreshView.setPullRefreshEnabled(true);
		mRefreshView.setOnRefreshListener(this);
		mRefreshView.setOnItemClickListener(this);
		// Item long clicks are set on the inner ListView, while item clicks go through the
		// wrapper.
		mRefreshView.getRefreshableView().setOnItemLongClickListener(this);

		mListView = mRefreshView.getRefreshableView();
		ImageLoadManager.initScrollListener(mListView);
		// initHeaderView adds the header to mListView, so mListView must be assigned first, as it
		// is just above.
		initHeaderView();
	}

	private void initHeaderView() {
		View view = this.getLayoutInflater().inflate(R.layout.header_circle_list, null);
		View topView = view.findViewById(R.id.img2TextRLot);
		topView.setOnClickListener(this);

		switchFocusImg = (AlphaImageView) view.findViewById(R.id.switch_focus);
		switchFocusImg.setOnClickListener(this);
		arrow = (ImageView) view.findViewById(R.id.arrow);
		groupHead = (ImageView) view.findViewById(R.id.head_img); // 圈子头像
		groupName = (TextView) view.findViewById(R.id.tv_name); // 圈子名称
		groupDetail = (TextView) view.findViewById(R.id.tv_remark);// 圈子说明
		szyText = (TextView) view.findViewById(R.id.szy_text);// 说自由
		tzdrText = (TextView) view.findViewById(R.id.tzdr_text);// 成员贴子
		hdzxText = (TextView) view.findViewById(R.id.hdzx_text);// 活动资讯

		topTzContainer = (LinearLayout) view.findViewById(R.id.top_show_layout);// 置顶贴容器

		llSzy = (LinearLayout) view.findViewById(R.id.ll_szy);
		llSzy.setOnClickListener(this);

		llJht = (LinearLayout) view.findViewById(R.id.ll_jht);
		llJht.setOnClickListener(this);

		llHdzx = (LinearLayout) view.findViewById(R.id.ll_hdzx);
		llHdzx.setOnClickListener(this);

		// 需要在setAdapter前加header
		mListView.addHeaderView(view);
	}

	private void initValue() {

		setHeadValue();

		List<Topic> topics = FBlogBiz.getMainTopic(mRoom);
		// The adapter starts with the topics FBlogBiz has stored for this room and keeps them
		// ordered by ComparatorManager.dateComparator.
		adapter = new CircleListAdapter(this, topics, 1, ComparatorManager.dateComparator);
		adapter.setGID(mRoom.getGID());
		// The listener set with setOnLeavClickListener opens the comment screen for the Topic held
		// in the clicked view's tag.
		adapter.setOnLeavClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Topic topic = (Topic) v.getTag();
					runSubCircleListActy(topic);

				} catch (Exception e) {
					AppUtil.showExceptionMsg(mActivity, e);
				}
			}
		});

		mRefreshView.setAdapter(adapter);
		// Starts a pull-down refresh straight away, so the stored topics are soon replaced by
		// server data.
		mRefreshView.doPullRefreshing(true, 300);
	}

	/**
	 * Runs on create, after every pull-down refresh and in onResume, so it works for any room. The
	 * default picture is set first and replaced only when a picture URL exists, and the
	 * description row is hidden when the description is empty.
	 */
	void setHeadValue() {

		initRoomFollowStatusView();

		groupHead.setImageResource(mRoom.getDefaultPic());
		if (!TextUtils.isEmpty(mRoom.getPic()))
			ImageLoader.getInstance().displayImage(mRoom.getPic(), groupHead);

		groupName.setText(mRoom.getName());

		if (TextUtils.isEmpty(mRoom.getDesc())) {

			groupDetail.setVisibility(View.GONE);
		} else {
			groupDetail.setVisibility(View.VISIBLE);
			groupDetail.setText(mRoom.getDesc());
		}
	}

	/**
	 * Followed rooms show the arrow toward the detail screen; rooms not yet followed show the
	 * follow button instead.
	 */
	private void initRoomFollowStatusView() {
		if (mRoom.getIsFollowed()) {
			switchFocusImg.setVisibility(View.GONE);
			arrow.setVisibility(View.VISIBLE);
		} else {
			switchFocusImg.setVisibility(View.VISIBLE);
			arrow.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置置顶帖内容 setTopTzValue
	 * 
	 * @param topics
	 */
	private void setTopTzValue(List<Topic> topics) {

		// Rebuilds the container from scratch on each call. At most three rows are drawn: for five
		// pinned topics count is 3, rows 0 and 1 get the bottom-border background and row 2 the
		// plain one. An empty list leaves no children, so the container is hidden.
		topTzContainer.removeAllViews();

		int count = Math.min(3, topics.size());

		for (int i = 0; i < count; i++) {
			View view = this.getLayoutInflater().inflate(R.layout.view_circle_list_zdtz, null);
			TextView tView = (TextView) view.findViewById(R.id.zdtz_text);
			// The content is cast to InfoContent to read its description, which EmojiUtil converts
			// before it is shown.
			InfoContent content = (InfoContent) topics.get(i).getContent();

			tView.setText(EmojiUtil.instances().transferEmoji(mActivity, content.getDesc()));
			// This Topic tag is what onClick and topLongClickListener read back from the row.
			tView.setTag(topics.get(i));
			view.setOnClickListener(this);
			view.setOnLongClickListener(topLongClickListener);

			topTzContainer.addView(view);
			if (i == count - 1) { // 最后一个
				view.setBackgroundResource(R.drawable.selector_white_gray);
			} else// 中间+头
				view.setBackgroundResource(R.drawable.selector_border_bottom_white_gray);

		}

		if (topTzContainer.getChildCount() <= 0)
			topTzContainer.setVisibility(View.GONE);
		else
			topTzContainer.setVisibility(View.VISIBLE);

	}

	private void addTop(Topic topic) {
		// A null or empty list is replaced by a new list holding just this topic. Otherwise the
		// topic goes to index 0, so the newest pin is drawn first and may push a third row out of
		// view.
		if (topTopics == null || topTopics.size() == 0) {
			topTopics = new ArrayList<Topic>();
			topTopics.add(topic);
		} else
			topTopics.add(0, topic);

		setTopTzValue(topTopics);
	}

	private void cancelTop(Topic topic) {
		// indexOf relies on Topic's equals, so the removed entry is the one equal to the passed
		// topic; no match leaves the list and rows unchanged.
		int index = topTopics.indexOf(topic);
		if (index >= 0) {
			topTopics.remove(index);
			setTopTzValue(topTopics);
		}
	}

	private void changeTopItem(Topic topic) {
		// Only swaps the stored entry; the pinned rows are not redrawn, so their text changes on
		// the next setTopTzValue call.
		int index = topTopics.indexOf(topic);
		if (index >= 0) {
			topTopics.set(index, topic);
		}
	}

	@Override
	public void onClick(View v) {
		// All branches share one try, so a failure in any of them is shown through
		// AppUtil.showExceptionMsg and the screen stays open.
		try {
			if (v.getId() == R.id.backRLot) {
				finish();
			} else if (v.getId() == R.id.right_imgbtn) {// 发帖
				// Draft for a new post in this room; PID 0 matches the filter in
				// onTopicSendSuccess when the sent topic comes back on the event bus.
				Topic bean = new Topic();
				bean.setRoomID(mRoom.getRoomID());
				bean.setUID(AppDataManager.instance().getUID());
				bean.setPID(0);
				bean.setUName(AppDataManager.instance().getUser().getName());

				IntentUtil.runSendCircleActy(this, bean);
			} else if (v.getId() == R.id.img2TextRLot) {
				IntentUtil.runRoomDetailActy(this, mRoom, REQUEST_CODE_VIEW_DETAIL);
			} else if (v.getId() == R.id.ll_szy) {// 说自由
				// Page tracking begins and ends around opening the inner browser, using the page
				// id as given.
				MTAManager.trackBeginPage(mActivity, "4001");
				PBIntentUtl.runInnerBrowser(this,
						AppDataManager.instance().getShuoUrl());
				MTAManager.trackEndPage(mActivity, "4001");
			} else if (v.getId() == R.id.ll_jht) {// 精华贴
				Intent intent = new Intent(this, WonderfulTopicListActivity.class);
				intent.putExtra("EXTRA_DATA", mRoom);

				startActivity(intent);
				AppUtil.startActivityAnim(this);

			} else if (v.getId() == R.id.ll_hdzx) {// 活动资讯
				MTAManager.trackBeginPage(mActivity, "4002");
				PBIntentUtl.runInnerBrowser(this,
						AppDataManager.instance().getHDUrl());

				MTAManager.trackEndPage(mActivity, "4002");
			} else if (v.getId() == R.id.zdtz_root) {// 点击置顶帖
				TextView tView = (TextView) v.findViewById(R.id.zdtz_text);
				Topic topic = (Topic) tView.getTag();
				runSubCircleListActy(topic);

			} else if (v.getId() == R.id.switch_focus) {// 开启（关注）
				followRoomAsync();

			}

		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	/**
	 * 关注圈子
	 */
	private void followRoomAsync() {

		// Privacy value 2 skips the follow policy and sends the apply request at once; success
		// replaces mRoom, hides the follow button and posts a followed event. Otherwise the follow
		// policy decides, and a policy value matching none of the three branches does nothing.
		if (mRoom.getPrivacy() == 2) {
			SweetAlertDialog dialog = AppUtil.showLoading(this, "正在处理，请稍后...");
			String url = FBlogBiz.getApplyFollowUrl(mRoom.getRoomID());
			Request<?> request = FBlogBiz.followRoomRequest(url, new Response.Listener<Room>() {
				@Override
				public void onResponse(Room response) {
					try {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();

						mRoom = response;
						initRoomFollowStatusView();
						EventCenter.CircleEvent.postFollowedRoomEvent(response);
						AppUtil.showTostMsg(mActivity, "关注成功，您可以在该圈子发言了。");
					} catch (Exception e) {
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AppUtil.toError(dialog, "关注失败,原因：" + ExceptionUtil.getMessage(error));
				}
			});
			VolleyUtil.start(this, request);
		}
		// 根据关注策略进行加圈处理(圈子的接入策略)
		else if (mRoom.getFollowPolicy() == RoomFollowPolicyType.NeverAllowed.getValue()) {
			AppUtil.showTostMsg(mActivity, "该圈子不允许申请加入,只能管理员手动添加。");
		}

		else if (mRoom.getFollowPolicy() == RoomFollowPolicyType.ByInvCode.getValue()) {
			followRoomByInvCode();
		}

		else if (mRoom.getFollowPolicy() == RoomFollowPolicyType.ByAdmPermit.getValue()) {
			// Admin-permit rooms send the same apply request, but success only reports that
			// approval is pending; mRoom and the follow button stay unchanged.
			SweetAlertDialog dialog = AppUtil.showLoading(this, "正在处理，请稍后...");
			String url = FBlogBiz.getApplyFollowUrl(mRoom.getRoomID());
			Request<?> request = FBlogBiz.followRoomRequest(url, new Response.Listener<Room>() {
				@Override
				public void onResponse(Room response) {
					AppUtil.toSuccess(dialog, "成功发送请求，等待管理员审核。");
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AppUtil.toError(dialog, ExceptionUtil.getMessage(error));
				}
			});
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
					// Both checks return before dismiss, so an empty or wrong-length code keeps
					// the dialog open for another try; only a 4-character code reaches
					// followByInvCodeAsync.
					if (TextUtils.isEmpty(input)) {
						AppUtil.showTostMsg(CircleListActivity.this, "请输入邀请码");
						return;
					}
					if (input.length() != 4) {
						AppUtil.showTostMsg(CircleListActivity.this, "邀请码格式不正确");
						return;
					}
					dialog.dismiss();
					followByInvCodeAsync(input);
				} catch (Exception e) {
					AppUtil.showExceptionMsg(CircleListActivity.this, e);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 请求关注
	 * 
	 * @param invCode
	 */
	private void followByInvCodeAsync(final String invCode) {
		final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在处理，请稍后...");
		// The invitation code travels in the apply-follow URL. Success replaces mRoom, hides the
		// follow button and posts a followed event, while failure turns the loading dialog into an
		// error message.
		String url = FBlogBiz.getApplyFollowUrl(mRoom.getRoomID(), invCode);
		Request<?> request = FBlogBiz.followRoomRequest(url, new Response.Listener<Room>() {
			@Override
			public void onResponse(Room response) {
				try {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();

					mRoom = response;

					initRoomFollowStatusView();
					EventCenter.CircleEvent.postFollowedRoomEvent(response);
					AppUtil.showTostMsg(mActivity, "关注成功，您可以在该圈子发言了。");
				} catch (Exception e) {
					AppUtil.showExceptionMsg(mActivity, e);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppUtil.toError(dialog, "关注失败,原因：" + ExceptionUtil.getMessage(error));
			}
		});
		VolleyUtil.start(this, request);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			// Offline, nothing is requested; the app handler shows the network message and ends
			// the refresh after 1000 ms.
			if (!CommonUtil.isOnLine(this))
				UXApp.instance().getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AppUtil.showTostMsg(CircleListActivity.this, "当前无网络连接，请检查您的网络设置。");
						mRefreshView.setOnRefreshComplete();
					}
				}, 1000);

			else {
				// true with 0 asks for the first page. The response replaces mRoom, the header,
				// the whole list and the pinned topics, and pull-up loading is turned back on
				// because a new first page may have more pages after it.
				String url = FBlogBiz.GetMainTopics(mRoom.getRoomID(), true, 0);
				APITRequest<RoomAndTopics> request = new APITRequest<RoomAndTopics>(url, null, RoomAndTopics.class, new Response.Listener<RoomAndTopics>() {
					@Override
					public void onResponse(RoomAndTopics response) {
						try {
							mRefreshView.setOnRefreshComplete();
							mRoom = response.getRoom();
							setHeadValue();

							adapter.changeDatas(response.getMainTopics());
							mRefreshView.setPullLoadEnabled(true);
							mRefreshView.setHasMoreData(true);

							topTopics = response.getTopTopics();
							setTopTzValue(topTopics);
							FBlogBiz.saveTopTopics(mRoom, response.getMainTopics());
						} catch (Exception e) {
							AppUtil.showTostMsg(mActivity, e);
							mRefreshView.setOnRefreshComplete();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Error and exception paths also end the refresh indicator, so the list
						// never stays in its refreshing state.
						mRefreshView.setOnRefreshComplete();
						AppUtil.showTostMsg(mActivity, error);
					}
				});

				VolleyUtil.start(this, request);
			}
		} catch (Exception e) {
			AppUtil.showTostMsg(mActivity, e);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			// Offline, the same message is shown and pull-up loading is ended after 800 ms.
			if (!CommonUtil.isOnLine(this))
				UXApp.instance().getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AppUtil.showTostMsg(CircleListActivity.this, "当前无网络连接，请检查您的网络设置。");
						mRefreshView.onPullUpRefreshComplete();
					}
				}, 800);

			else {
				// false asks for a following page, keyed by the id the adapter returns from
				// getMinIdOfMinDate; addDatas appends the results to the loaded list.
				String url = FBlogBiz.GetMainTopics(mRoom.getRoomID(), false, adapter.getMinIdOfMinDate());
				APITRequest<RoomAndTopics> request = new APITRequest<RoomAndTopics>(url, null, RoomAndTopics.class, new Response.Listener<RoomAndTopics>() {
					@Override
					public void onResponse(RoomAndTopics response) {
						try {
							mRefreshView.onPullUpRefreshComplete();
							adapter.addDatas(response.getMainTopics());

							// Fewer than 20 topics, or a null list, is taken to mean the last page
							// has been reached. Pull-up loading is then switched off until the
							// next pull-down refresh turns it back on.
							if (response.getMainTopics() == null || response.getMainTopics().size() < 20) {
								mRefreshView.setPullLoadEnabled(false);
								mRefreshView.setHasMoreData(false);
							}
						} catch (Exception e) {
							AppUtil.showTostMsg(CircleListActivity.this, e);
							mRefreshView.onPullUpRefreshComplete();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mRefreshView.onPullUpRefreshComplete();
						AppUtil.showTostMsg(CircleListActivity.this, error);
					}
				});

				VolleyUtil.start(this, request);
			}
		} catch (Exception e) {
			AppUtil.showTostMsg(this, e);
		}
	}

	/*************************** ListView 监听 ********************************/

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Positions count header views, so the header count is subtracted: with one header,
			// position 3 is adapter item 2. Header taps give a negative index and are ignored, as
			// are positions past the last item.
			int index = position - mRefreshView.getHeaderViewsCount();
			if (index >= 0 && index <= adapter.getCount() - 1) {
				Topic topic = (Topic) adapter.getItem(index);
				runSubCircleListActy(topic);
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	/**
	 * 跳转到评论界面
	 * 
	 * @param topic
	 */
	private void runSubCircleListActy(Topic topic) {
		IntentUtil.runSubCircleListActy(this, mRoom.getRoomID(), topic);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Same position mapping as onItemClick; returning true consumes the press, so no item
			// click follows it.
			int index = position - mRefreshView.getHeaderViewsCount();
			if (index >= 0 && index <= adapter.getCount() - 1) {
				Topic topic = (Topic) adapter.getItem(index);
				onItemLongClick(topic);
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
		return true;
	}

	/**
	 * 长按（删除、复制、）--查询三种角色（用户）
	 */
	private void onItemLongClick(final Topic topic) {
		// The ActionSheet theme is applied to the activity before the sheet is built. menus is
		// final so the listener can map the pressed index back to its label.
		setTheme(R.style.ActionSheetStyleIOS7);
		final String[] menus = getItemLongMenus(topic);
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles(menus).setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
			@Override
			public void onOtherButtonClick(ActionSheet actionSheet, int index) {
				onItemMenuClick(menus[index], topic);
				actionSheet.dismiss();
			}

			@Override
			public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
				actionSheet.dismiss();
			}
		}).show();
	}

	/** 通过判断用户角色获得长按可选的菜单 */
	private String[] getItemLongMenus(final Topic topic) {
		ArrayList<String> menus = new ArrayList<String>();

		// Only element 0 of the isAdmin array is read. Admins get pin and hot toggles chosen by
		// the topic's state, plus a gag toggle only for other users' topics; admins and the author
		// get delete, and copy always comes last. An admin pressing their own unpinned, non-hot
		// topic sees set top, set hot, delete, copy; a member pressing another member's topic sees
		// only copy.
		boolean[] isAdmin = mRoom.isAdmin(AppDataManager.instance().getUID());
		if (isAdmin[0]) {
			// 已经是置顶的帖子
			if (topic.getIsTop())
				menus.add(CANCEL_TOP);
			else
				menus.add(SET_TOP);

			if (topic.getHot() == 1)
				menus.add(CANCEL_HOT);
			else
				menus.add(SET_HOT);

			if (topic.getUID() != AppDataManager.instance().getUID())
				if (topic.getFollowerStatus() == FollowerStatus.Forbid.getValue())
					menus.add(CANCEL_GAG);
				else
					menus.add(SET_GAG);
		}

		if (isAdmin[0] || AppDataManager.instance().getUID() == topic.getUID()) {
			menus.add(DELETE);
		}
		menus.add(COPY);

		String[] menuArray = new String[menus.size()];
		return menus.toArray(menuArray);
	}

	private void onItemMenuClick(String menu, final Topic topic) {
		try {
			// The menu labels double as command keys, so changing a label constant changes both
			// the text shown and the value matched here.
			if (CANCEL_TOP.equals(menu))
				switchTopStatus(topic, false);

			else if (SET_TOP.equals(menu))
				switchTopStatus(topic, true);

			else if (CANCEL_HOT.equals(menu))
				switchPerfectStatus(topic, false);

			else if (SET_HOT.equals(menu))
				switchPerfectStatus(topic, true);

			else if (CANCEL_GAG.equals(menu))
				forbidUserAsync(topic, false);

			else if (SET_GAG.equals(menu))
				forbidUserAsync(topic, true);

			else if (DELETE.equals(menu))
				deleteTopicAsync(topic);

			else if (COPY.equals(menu)) {
				CommonUtil.copyToClipboard(mActivity, topic.getContent().getDesc());
				AppUtil.showTostMsg(mActivity, "已复制");
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(mActivity, e);
		}
	}

	/*** 网络监测 ***/
	private boolean checkNetStatus() {
		// Shows the offline message itself, so callers only test the result and skip the request
		// when it is false.
		boolean result = true;
		if (!CommonUtil.isOnLine(mActivity)) {
			AppUtil.showTostMsg(mActivity, "当前无网络连接，请检查您的网络设置。");
			result = false;
		}
		return result;
	}

	/**
	 * 设置为精华帖
	 * 
	 * @param topic
	 * @param isPerfect
	 */
	private void switchPerfectStatus(final Topic topic, final boolean isPerfect) {
		if (checkNetStatus()) {
			String url = FBlogBiz.getSetTopicPerfectUrl(topic.getTopicID(), isPerfect);
			final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在处理，请稍后...");
			APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {
				@Override
				public void onResponse(APIResult response) {
					try {
						dialog.dismiss();
						// On success the local topic is patched to hot 1 or 0 and pushed to both
						// the adapter and the pinned list, with no reload.
						topic.setHot(isPerfect ? 1 : 0);
						adapter.changeItem(topic); // 界面刷新
						changeTopItem(topic);
						AppUtil.showTostMsg(mActivity, isPerfect ? "设置精华帖成功" : "已取消精华帖设置");
					} catch (Exception e) {
						AppUtil.toError(dialog, e);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						AppUtil.toError(dialog, error);
					} catch (Exception e) {
					}
				}
			});
			VolleyUtil.start(mActivity, request);
		}
	}

	/**
	 * 设置为置顶帖
	 * 
	 * @param topic
	 * @param isTop
	 */
	private void switchTopStatus(final Topic topic, final boolean isTop) {
		if (checkNetStatus()) {

			String url = FBlogBiz.getSetTopicTopUrl(topic.getTopicID(), isTop);
			final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在处理，请稍后...");
			APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {
				@Override
				public void onResponse(APIResult response) {
					try {
						dialog.dismiss();
						// The pinned flag is set before addTop or cancelTop runs, so the adapter
						// row and the pinned rows both show the new state.
						topic.setIsTop(isTop);
						if (isTop)
							addTop(topic);
						else
							cancelTop(topic);

						adapter.changeItem(topic);
						AppUtil.showTostMsg(mActivity, isTop ? "置顶成功" : "已取消置顶");
					} catch (Exception e) {
						AppUtil.toError(dialog, e);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						AppUtil.toError(dialog, error);
					} catch (Exception e) {
					}
				}
			});
			VolleyUtil.start(mActivity, request);
		}
	}

	/**
	 * 删除帖子
	 * 
	 * @param topic
	 */
	private void deleteTopicAsync(final Topic topic) {
		if (checkNetStatus()) {
			String url = FBlogBiz.getDeleteTopicUrl(topic.getTopicID());
			final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在处理，请稍后...");
			APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {
				@Override
				public void onResponse(APIResult response) {
					try {
						// Only the adapter row is removed; the pinned rows are not changed.
						adapter.removeItem(topic);
						dialog.dismiss();
						AppUtil.showTostMsg(mActivity, "删除成功");

					} catch (Exception e) {
						AppUtil.toError(dialog, e);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						AppUtil.toError(dialog, error);

					} catch (Exception e) {
					}
				}
			});
			VolleyUtil.start(mActivity, request);
		}
	}

	/**
	 * 禁言
	 * 
	 * @param topic
	 **/
	private void forbidUserAsync(final Topic topic, final boolean forbid) {
		if (checkNetStatus()) {
			String url = FBlogBiz.getForbidUserUrl(mRoom.getRoomID(), topic.getUID(), forbid);
			final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在处理，请稍后...");
			APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {
				@Override
				public void onResponse(APIResult response) {
					try {
						dialog.dismiss();
						// Only this topic object gets the new follower status; other topics by the
						// same user keep their old status until the list reloads.
						topic.setFollowerStatus(forbid ? FollowerStatus.Forbid.getValue() : FollowerStatus.Normal.getValue());
						adapter.changeItem(topic);
						changeTopItem(topic);
						AppUtil.showTostMsg(mActivity, forbid ? "禁言成功" : "已取消禁言");
					} catch (Exception e) {
						AppUtil.toError(dialog, e);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						AppUtil.toError(dialog, error);
					} catch (Exception e) {
					}
				}
			});
			VolleyUtil.start(mActivity, request);
		}
	}

}
