/*
 * Shows one forum topic as a list header with its comments below, lets the user post a comment on
 * the topic or a reply to a chosen comment, and loads comments from the server page by page. The
 * topic either arrives in the intent or is fetched by id, and the layout is built only once it is
 * present, because the header and every request read mainTopic. Pull-down reloads the first page,
 * pull-up asks for comments after the adapter's highest id, and a page of fewer than 20 turns
 * pull-up off. Sending or refreshing sets isChanged, which makes finish() refetch the topic on a
 * worker thread and post it as an update event.
 */
package UCUX.APP.circle;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.components.CommentManager;
import UCUX.APP.components.CommentReplyBitmapSpan;
import UCUX.APP.components.HeadHolder;
import UCUX.APP.components.emojiutil.EmojiUtil;
import UCUX.APP.contact.ContactDetailUtil;
import UCUX.APP.info.InfoHolder;
import UCUX.APP.managers.ComparatorManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.views.widgets.QuickInputLayout;

import UXBL.DROID.CONTENT.InfoCmtContent;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.MODEL.INFO.Comment;
import UXBL.DROID.MODEL.INFO.Topic;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.RoundImageView;
import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.CustomException;
import self.lucio.tools.DateFormater;

/**
 * onClick dispatches by view id for the back button, the header reply text, each row's reply text
 * and the send button; the two refresh callbacks drive the list paging.
 */
public class CircleCommentListActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	Topic mainTopic;
	/**
	 * With SCENCE_ID, EXTRA_DATA carries a topic id that must be fetched; with any other type it
	 * carries the Topic itself as a parcelable.
	 */
	public static final int SCENCE_ID = 1;
	public static final int SCENCE_ENTITY = 2;
	/**
	 * Read from EXTRA_PRIMARY; a missing value (-1) aborts loading with a CustomException.
	 */
	long roomID;
	private int scenceType;


	PullToRefreshListView mListView;
	QuickInputLayout quickInputLayout;
	EditText etInput;
	CircleCommentAdapter mAdapter;
	private TextPaint replyPaint;

	/**
	 * No content view is set here; initExtras sets it either directly or after the topic arrives,
	 * and its CustomException ends in the screen load error handler instead of a crash.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			initExtras();
		} catch (CustomException ex) {
			AppUtil.screenLoadError(this, ex);
		}
	}

	/**
	 * EXTRA_TYPE defaults to SCENCE_ID, so an intent without a type must carry a topic id in
	 * EXTRA_DATA.
	 */
	private void initExtras() throws CustomException {
		scenceType = getIntent().getIntExtra("EXTRA_TYPE", SCENCE_ID);
		roomID = getIntent().getLongExtra("EXTRA_PRIMARY", -1);
		if (roomID == -1)
			throw new CustomException("数据异常。");
		if (scenceType == SCENCE_ID) {
			long topicID = getIntent().getLongExtra("EXTRA_DATA", -1);
			if (topicID == -1)
				throw new CustomException("数据异常。");
			getTopicAsync(topicID);
		} else {
			mainTopic = getIntent().getParcelableExtra("EXTRA_DATA");
			if (roomID == -1 || mainTopic == null)
				throw new CustomException("数据异常。");
			setContentUI();
		}

	}
	/**
	 * Must run only after mainTopic is set, since initHeaderView reads it.
	 */
	private void setContentUI(){
		setContentView(R.layout.activity_circle_cmmt_list);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.backRLot).setOnClickListener(this);
		((View) findViewById(R.id.img_btn)).setVisibility(View.GONE);

		quickInputLayout = (QuickInputLayout) findViewById(R.id.lot_quick_input);
		etInput = quickInputLayout.getInputEditText();
		// LinkMovementMethod lets clickable spans inside the input text react to taps.
		etInput.setMovementMethod(LinkMovementMethod.getInstance());
		quickInputLayout.setSendClickListener(this);

		mListView = (PullToRefreshListView) findViewById(R.id.list_view);
		initHeaderView();
		mAdapter = new CircleCommentAdapter(this,new ArrayList<Comment>());

		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		// Starts the first load by putting the list into its refreshing state, which the library
		// reports to onPullDownToRefresh; it is posted with a 100 ms delay rather than called
		// during setup.
		UXApp.instance().getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setRefreshing(true);
			}
		},100);
	}

	//初始化头部View
	private void initHeaderView() {
		// Reuses the circle list row layout as the topic header, hiding its divider and like count
		// and showing the floor number.
		View headerView = getLayoutInflater().inflate(R.layout.adapter_circle_list, null);
		headerView.findViewById(R.id.divider_view).setVisibility(View.GONE);
		RoundImageView headImg = (RoundImageView) headerView.findViewById(R.id.user_pic);
		if (TextUtils.isEmpty(mainTopic.getPic())) {
			headImg.setImageResource(R.drawable.placeholder_head);
		} else {
			ImageLoader.getInstance().displayImage(mainTopic.getPic(), headImg, ImageLoadManager.instance().getHeadOptions());
		}

		TextView nameText = (TextView) headerView.findViewById(R.id.user_name);
		nameText.setText(mainTopic.getName());

		TextView dateText = (TextView) headerView.findViewById(R.id.date_text);
		dateText.setText(mainTopic.getDateString());

		if (mainTopic.isHotArtical()) {
			headerView.findViewById(R.id.hot_tag_img).setVisibility(View.VISIBLE);
		} else {
			headerView.findViewById(R.id.hot_tag_img).setVisibility(View.GONE);
		}


		TextView indexText = (TextView) headerView.findViewById(R.id.index_text);
		// A floor number of 3 shows as "3楼".
		indexText.setText(mainTopic.getFloorNo() + "楼");
		indexText.setVisibility(View.VISIBLE);
		TextView zanText = (TextView) headerView.findViewById(R.id.zan_text);

		zanText.setVisibility(View.GONE);

		TextView leavText = (TextView) headerView.findViewById(R.id.leave_text);
		leavText.setText("回复");
		// A tap here reaches onClick through the leave_text id and starts a reply to the topic.
		leavText.setOnClickListener(this);


		InfoHolder.InfoPBContentHolder contentHolder = new InfoHolder.InfoPBContentHolder(getLayoutInflater(), headerView);
		contentHolder.bindValue(mainTopic.getContent());
		LinearLayout contentLayout = (LinearLayout) headerView.findViewById(R.id.root_content_layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
		// 8 dp is turned into pixels for the current screen density before it becomes the bottom
		// margin.
		params.bottomMargin = (int) CommonUtil.getUnitValue(this, TypedValue.COMPLEX_UNIT_DIP, 8);
		// The header takes the first list row, so list positions are shifted by one; rows
		// therefore pass their adapter position through the reply view's tag, not the list
		// position.
		mListView.addHeaderView(headerView);
	}

	/**
	 * Shows a loading dialog until the response; a null topic, an exception while handling it or a
	 * network error turns the dialog into an error whose only button closes the activity.
	 */
	private void getTopicAsync(long topicID) {
		final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在获取帖子信息，请稍后...");
		String url = PBBiz.getFBlogCompleteUrl("/FBlog/GetTopic?topicID=" + topicID, true);
		APITRequest<Topic> request = new APITRequest<Topic>(url, null, Topic.class, new Response.Listener<Topic>() {
			@Override
			public void onResponse(Topic response) {
				try {
					if (response == null) {
						AppUtil.toError(dialog, "获取帖子信息失败：帖子不存在或已被删除", new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								CircleCommentListActivity.this.finish();
							}
						}, "退出", false);
					} else {
						mainTopic = response;
						// Builds the layout only on the first successful response, so the views
						// are never inflated twice.
						if (quickInputLayout == null)
							setContentUI();
						dialog.dismiss();
					}
				} catch (Exception ex) {
					AppUtil.toError(dialog, "处理帖子信息失败：" + ExceptionUtil.getMessage(ex), new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							CircleCommentListActivity.this.finish();
						}
					}, "退出", false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppUtil.toError(dialog, "获取帖子信息失败：" + ExceptionUtil.getMessage(error), new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						CircleCommentListActivity.this.finish();
					}
				}, "退出", false);
			}
		});
		VolleyUtil.addToQueue(this, request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * super.finish() runs first, then the exit animation; all failures here are swallowed so
	 * closing always goes ahead.
	 */
	@Override
	public void finish() {
		super.finish();
		try {
			AppUtil.finishActivityAnim(this);
			if (isChanged) {
				// Only after a send or refresh, the topic is fetched again so other screens get
				// its current state through the event center.
				TheadPoolManager.getInstance().start(new Runnable() {
					@Override
					public void run() {
						try {
							String url = PBBiz.getFBlogCompleteUrl("/FBlog/GetTopic?topicID=" + mainTopic.getTopicID(), true);
							Class<Topic> clz = Topic.class;
							RequestFuture<Topic> future = RequestFuture.newFuture();
							APITRequest<Topic> request = new APITRequest<Topic>(url, null, clz, future, future);
							VolleyUtil.addToQueue(UXApp.instance(), request);
							// Blocks on the pool thread until Volley answers; an error surfaces as
							// an exception and no event is posted.
							Topic refer = future.get();
							EventCenter.CircleEvent.postTopicUpdateEvent(refer);

						} catch (Exception ex) {}
					}
				});
			}
		} catch (Exception ex) {

		}
	}
	/**
	 * Time of the last ACTION_DOWN, used by dispatchTouchEvent to spot a quick tap.
	 */
	long downTime;
    /**
     * Set by a successful send or pull-down refresh; read by finish().
     */
    boolean isChanged = false;
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.leave_text:
					replyTopic();
					break;
				case R.id.tv_leave:
					// The tag is the adapter position set in bindValue, so getItem returns the
					// comment of that row.
					int pos = (Integer) v.getTag();
					replyCommet((Comment) mAdapter.getItem(pos));
					break;
				case R.id.backRLot:
					finish();
					break;
				case R.id.send_btn:
					onSendClick();
					break;
				default:
					break;
			}
		} catch (Exception ex) {
			AppUtil.showExceptionMsg(this, ex);
		}
	}

	/**
	 * Clears the input and drops any reply target, so the next send becomes a plain comment on the
	 * topic.
	 */
	private void replyTopic() {
		quickInputLayout.getInputEditText().setText("");
		CommonUtil.showKeyboardForce(this, quickInputLayout.getInputEditText());
		if (targetComment != null) {
			targetComment = null;
			quickInputLayout.clearContent();
		} else if (quickInputLayout.getInputEditText().getText().length() <= 0) {
			quickInputLayout.getInputEditText().setText("");
		}
		CommonUtil.showKeyboardForce(this, quickInputLayout.getInputEditText());
	}

	/**
	 * The comment being replied to; null means the next send goes to the topic itself.
	 */
	Comment targetComment;

	/**
	 * Tapping reply on the same comment again keeps the typed text; a different comment clears the
	 * input before its reply span is inserted.
	 */
	private void replyCommet(Comment comment) {
		if (targetComment == null || targetComment.getCommID() != comment.getCommID()) {
			quickInputLayout.clearContent();
		}
		targetComment = comment;
		CommentManager.createCommonReplySpan(quickInputLayout.getInputEditText(), targetComment);
	}


	/**
	 * Empty input is rejected with a toast. With a reply span whose comment matches targetComment
	 * by id, a reply comment is built; with no span, a plain topic comment is built.
	 */
	private void onSendClick() {
		if (etInput.getText().length() == 0) {
			AppUtil.showTostMsg(this, "请输入内容");
			return;
		}
		String content = etInput.getText().toString();

		InfoCmtContent tContent = new InfoCmtContent();
		// The description is the full text of the input, taken before the span check.
		tContent.setDesc(content);
		Comment c = null;
		Editable edit = quickInputLayout.getInputEditText().getEditableText();
		if (edit != null) {
			CommentReplyBitmapSpan[] spanList = edit.getSpans(0, quickInputLayout.getInputEditText().getText().length(), CommentReplyBitmapSpan.class);
			if (spanList != null && spanList.length > 0) {
				if (spanList[0].getComment() != null && targetComment.getCommID() == spanList[0].getComment().getCommID()) {
					c = FBlogBiz.createComment(mainTopic, targetComment, FastJsonUtil.toJson(tContent), ContentType.InfoCmt);
				}
			} else {
				c = FBlogBiz.createComment(mainTopic, FastJsonUtil.toJson(tContent), ContentType.InfoCmt);
			}
		} else {
			c = FBlogBiz.createComment(mainTopic, FastJsonUtil.toJson(tContent), ContentType.InfoCmt);
		}


		String url = FBlogBiz.getAddCommentUrl();
		final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在发送...");
		// The built comment is sent as a JSON POST body, and the server's saved comment comes back
		// as the response.
		Request<?> request = new APITRequest<Comment>(Request.Method.POST, url, FastJsonUtil.toJson(c), Comment.class, new Response.Listener<Comment>() {
			@Override
			public void onResponse(Comment response) {
				try {
					// Marks the topic as changed so finish() refetches it.
					isChanged = true;
					dialog.dismiss();
					// The new comment is appended at the end, which keeps the ascending id order
					// as long as the server returns a higher id than those loaded.
					// While older pages are still unloaded the comment is left for paging to fetch.
					if (mListView.getMode() != PullToRefreshBase.Mode.BOTH)
						mAdapter.addItem(response);
					// Clearing the text also removes the reply span, so together with the reset
					// target the next send defaults to the topic.
					etInput.setText("");
					AppUtil.showTostMsg(CircleCommentListActivity.this, "发送成功");
					targetComment = null;
				} catch (Exception ex) {
					AppUtil.showTostMsg(CircleCommentListActivity.this, "发送失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				dialog.dismiss();
				AppUtil.showTostMsg(CircleCommentListActivity.this, "发送失败");
			}
		});
		VolleyUtil.start(this, request);
	}

	/**
	 * While the input plugin panel is open, a tap that is shorter than 350 ms and lands above the
	 * input layout closes the panel and the keyboard. For example, a down at 1000 ms and an up at
	 * 1200 ms give 200 ms, which counts as a tap. The up event is passed on as ACTION_CANCEL so
	 * the view under the finger does not also treat it as a click. Exceptions are reported and the
	 * event is still dispatched normally.
	 */
	@Override
	public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
		try {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downTime = System.currentTimeMillis();
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				if (quickInputLayout.isPlugShowing() && System.currentTimeMillis() - downTime < 350 && ev.getY() < quickInputLayout.getTop()) {
					quickInputLayout.hidePlugin();
					CommonUtil.closeKeyboard(CircleCommentListActivity.this);
					ev.setAction(MotionEvent.ACTION_CANCEL);
					return super.dispatchTouchEvent(ev);
				}
			}

		} catch (Exception ex) {
			AppUtil.uploadError(this, ex);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		//加载数据，下拉刷新逻辑
		try {
			// A cursor of 0 asks for the first page.
			String url = FBlogBiz.getTopicCommentListUrl(mainTopic.getTopicID(), 0);
			APIListTRequest<Comment> request = new APIListTRequest<Comment>(url, null, Comment.class, new Response.Listener<List<Comment>>() {
				@Override
				public void onResponse(List<Comment> response) {
					if (response == null) response = new ArrayList<>();
					// Replaces the whole list with this page.
					mAdapter.changeItems(response);
					// A page of 20 or more enables pull-up for the next page; for example 12
					// comments means no more pages, so only pull-down stays.
					if (response.size() < 20) {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					mListView.onRefreshComplete();
					isChanged = true;
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mListView.onRefreshComplete();
					AppUtil.showExceptionMsg(CircleCommentListActivity.this, error);
				}
			});
			VolleyUtil.start(this, request);
		} catch (Exception ex) {
			AppUtil.showExceptionMsg(this, ex);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		//加载数据，上拉加载更多逻辑
		try {
			// The adapter's last id is the cursor, so the server returns comments after it.
			String url = FBlogBiz.getTopicCommentListUrl(mainTopic.getTopicID(), mAdapter.getMaxId());
			APIListTRequest<Comment> request = new APIListTRequest<Comment>(url, null, Comment.class, new Response.Listener<List<Comment>>() {
				@Override
				public void onResponse(List<Comment> response) {
					if (response == null) response = new ArrayList<>();
					// Appended without re-sorting, so ascending order holds only if the page
					// arrives sorted and after the current items.
					if (response.size() > 0)
						mAdapter.addItems(response);
					if (response.size() < 20) {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					mListView.onRefreshComplete();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mListView.onRefreshComplete();
					AppUtil.showExceptionMsg(CircleCommentListActivity.this, error);
				}
			});
			VolleyUtil.start(this, request);
		} catch (Exception ex) {
			AppUtil.showExceptionMsg(this, ex);
		}
	}

	/**
	 * Keeps the comments in ascending id order so the last one gives the paging cursor.
	 */
	private class CircleCommentAdapter extends BaseAdapter {
		Activity mActivity;
		List<Comment> mComments;

		public CircleCommentAdapter(Activity activity, List<Comment> list) {
			mActivity = activity;
			mComments = list;
			// Sorts the list it is given in place.
			Collections.sort(mComments, ComparatorManager.ID_ASC_COMPARATOR);
		}

		public void addItem(Comment item) {
			mComments.add(item);
			notifyDataSetChanged();
		}

		public void addItems(List<Comment> items) {
			mComments.addAll(items);
			notifyDataSetChanged();
		}

		/**
		 * Takes the given list as its own storage and sorts it, so later appends change that list.
		 */
		public void changeItems(List<Comment> items) {
			mComments = items;
			Collections.sort(mComments, ComparatorManager.ID_ASC_COMPARATOR);
			notifyDataSetChanged();
		}

		/**
		 * Returns 0 for an empty list, which matches the first-page cursor; for ids 5, 9 and 14 it
		 * returns 14.
		 */
		public long getMaxId() {
			return mComments == null || mComments.size() == 0 ? 0 : mComments.get(mComments.size() - 1).getPrimaryId();
		}

		@Override
		public int getCount() {
			return mComments.size();
		}

		@Override
		public Object getItem(int position) {
			return mComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and binds the row views only when no recycled row is given; a recycled row
			// reuses the holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_circle_commet, null);
				holder.bindView(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.bindValue(mComments.get(position), position);
			return convertView;
		}

		/**
		 * The base holder supplies headName and the user and group ids that drive the click on the
		 * name.
		 */
		private class ViewHolder extends HeadHolder {
			public TextView tvContent;
			public TextView tvDate;
			public TextView tvLeave;
			public TextView tvDelete;

			public void bindView(View convertView) {
				headName = (TextView) convertView.findViewById(R.id.tv_name);
				prepareHeadClickListener();
				setDetailScanType(ContactDetailUtil.DetailScanType.FBlog);
				tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				tvDate = (TextView) convertView.findViewById(R.id.tv_date);
				tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
				// Deleting is not offered in this list.
				tvDelete.setVisibility(View.GONE);
				tvLeave = (TextView) convertView.findViewById(R.id.tv_leave);
				tvLeave.setOnClickListener(CircleCommentListActivity.this);
			}

			public void bindValue(Comment value, int position) {
				this.setUID(value.getUID());
				this.setGID(value.getGID());
				// The position is read back in onClick to find which comment to reply to.
				tvLeave.setTag(position);
				headName.setText(value.getUName());
				InfoCmtContent content = value.getInfoCmtContent();
				tvContent.setText(EmojiUtil.instances().transferEmoji(mActivity, content.getDesc()));
				// A comment without a date shows "-".
				if (value.getDate() != null) {
					tvDate.setText(DateFormater.toFriendlyString(value.getDate()));
				} else {
					tvDate.setText("-");
				}
			}
		}

	}
}
