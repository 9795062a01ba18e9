/*
 * Panel of chat action buttons shown in a ViewPager and built for one chat type. The constructor
 * inflates the container and finds the pager. initViewPageContent then inflates the layout for the
 * given ChatCommentState, binds its buttons to this listener, sets the adapter and stores the
 * callback. onClick turns each press into a ChatCommentState action and forwards it to the
 * callback together with the chat kind number kept in mTyep.
 */
package UCUX.APP.views.widgets;

import UCUX.APP.R;
import UCUX.APP.hxchat.ExpressionPagerAdapter;

import UXBL.DROID.ENUM.ChatCommentState;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ChatViewPage extends LinearLayout implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	ViewPager mViewPager;
	private Button btn_vote, btn_voice_call,/* 声音通话 */
	btn_video_call,/* 视频通话 */
	btn_take_picture,btn_vcard,// 名片
			btn_picture, btn_file, btn_video, btn_questionnaire;
	int columSize = 4;
	int columSpacing = 8;
	int itemWidth = 0;
	LinearLayout mIndicatorLayout;
	private Context mContext;
	private ICommentCallBack mChatComment;
	/**
	 * Chat kind sent with every callback: 1 for CHAT, 2 for GROUP, 3 for MPCHAT. It stays 0 if
	 * initViewPager matches no state.
	 */
	private int mTyep;
	/**
	 * Receives the chosen action and the chat kind number from mTyep.
	 */
	public interface ICommentCallBack {

		void onSuccess(ChatCommentState type, int index);
	}

	public ChatViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater	 inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_chat_content, this);
		mViewPager = (ViewPager) findViewById(R.id.vPager);
	}

	/**
	 * 初始化ViewPage
	 * 
	 * @param state
	 *            聊天类型（单聊，群聊，多人聊天）
	 * @param lCallBack
	 *            接口回调
	 */
	public void initViewPageContent(ChatCommentState state,
			ICommentCallBack lCallBack) {
		// onClick calls mChatComment without a null check, so this method must have run before any
		// button is pressed.
		initViewPager(state);
		setListener(lCallBack);

	}

	/**
	 * 设置ViewPage各个子布局
	 * 
	 * @param state
	 */
	private void initViewPager(ChatCommentState state) {
		try {
			List<View> views = new ArrayList<View>();
			// Each state yields at most one page. The layout index passed to getChildView differs
			// from mTyep: GROUP sets mTyep 2 but uses layout 3, and MPCHAT sets mTyep 3 but uses
			// layout 2.
			switch (state) {
			case CHAT:// 单聊
				mTyep = 1;
				View gv1 = getChildView(1);
				btn_voice_call = (Button) gv1.findViewById(R.id.btn_voice_call);
				btn_voice_call.setOnClickListener(this);
				btn_video_call = (Button) gv1.findViewById(R.id.btn_video_call);
				btn_video_call.setOnClickListener(this);
				findView(gv1);
				views.add(gv1);
				break;
			case GROUP:// 群聊
				mTyep = 2;
				View gv3 = getChildView(3);
				findView(gv3);
				views.add(gv3);
				break;
			case MPCHAT: {// 多人聊天
				mTyep = 3;
				// Multi-person chat skips findView. Only the take-picture and picture buttons get
				// this listener, and the video call button is hidden.
				View gv4 = getChildView(2);
				btn_video_call = (Button) gv4.findViewById(R.id.btn_video_call);
				btn_video_call.setVisibility(View.GONE);
				btn_take_picture = (Button) gv4
						.findViewById(R.id.btn_take_picture);
				btn_take_picture.setOnClickListener(this);
				btn_take_picture.setVisibility(View.VISIBLE);
				btn_picture = (Button) gv4.findViewById(R.id.btn_picture);
				btn_picture.setVisibility(View.VISIBLE);
				btn_picture.setOnClickListener(this);
				views.add(gv4);
			}
				break;

			default:
				break;
			}
			// For the default state the list is empty, so the pager shows no page.
			mViewPager.setAdapter(new ExpressionPagerAdapter(views));
			mViewPager.setOnPageChangeListener(this);
			mViewPager.setCurrentItem(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取聊天类型下的布局
	 * 
	 * @param index
	 * @return
	 */
	private View getChildView(int index) {
		// Index values other than 1 to 3 return null.
		View view = null;
		switch (index) {
		case 1:// 单聊
			view = View.inflate(mContext, R.layout.adapter_chat_content_view,
					null);
			break;
		case 2:// 多人聊天
			view = View.inflate(mContext, R.layout.adapter_chat_content_view2,
					null);
			break;
		case 3:// 群聊聊天
			view = View.inflate(mContext, R.layout.adapter_chat_content_view3,
					null);
			break;

		default:
			break;
		}
		return view;
	}

	// Binds the common buttons of a chat layout and registers click handling.
	private void findView(View view) {
		// All seven ids must exist in the given layout; a null lookup throws when its listener is
		// set below.
		btn_take_picture = (Button) view.findViewById(R.id.btn_take_picture);

		btn_picture = (Button) view.findViewById(R.id.btn_picture);

		btn_vote = (Button) view.findViewById(R.id.btn_vote);

		btn_file = (Button) view.findViewById(R.id.btn_file);

		btn_video = (Button) view.findViewById(R.id.btn_video);

		btn_questionnaire = (Button) view.findViewById(R.id.btn_questionnaire);

		btn_vcard = (Button) view.findViewById(R.id.btn_vcard);

		btn_take_picture.setOnClickListener(this);
		btn_picture.setOnClickListener(this);
		btn_vote.setOnClickListener(this);
		btn_file.setOnClickListener(this);
		btn_video.setOnClickListener(this);
		btn_questionnaire.setOnClickListener(this);
		btn_vcard.setOnClickListener(this);
	}



	/**
	 * Page callbacks need no work, since each chat state builds at most one page.
	 */
	public void onPageScrollStateChanged(int arg0) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageSelected(int arg0) {
	}

	public void onClick(View v) {
		// Maps the pressed button id to its action and pairs it with mTyep. For example, picture
		// in a group chat sends (PIC, 2).
		switch (v.getId()) {
		case R.id.btn_take_picture:
			mChatComment.onSuccess(ChatCommentState.TAKEPHOTO, mTyep);
			break;
		case R.id.btn_picture:
			mChatComment.onSuccess(ChatCommentState.PIC, mTyep);
			break;
		case R.id.btn_vote:
			mChatComment.onSuccess(ChatCommentState.VOTE, mTyep);
			break;
		case R.id.btn_file:
			mChatComment.onSuccess(ChatCommentState.FILE, mTyep);
			break;
		case R.id.btn_questionnaire:
			mChatComment.onSuccess(ChatCommentState.QUESTIONNAIRE, mTyep);
			break;
		case R.id.btn_video:
			mChatComment.onSuccess(ChatCommentState.VIDOE, mTyep);
			break;


		case R.id.btn_vcard:// 名片
			mChatComment.onSuccess(ChatCommentState.VCARD, mTyep);
			break;
		case R.id.btn_voice_call:// 声音通话
			mChatComment.onSuccess(ChatCommentState.VOICECALL, mTyep);
			break;
		case R.id.btn_video_call:// 视频通话
			mChatComment.onSuccess(ChatCommentState.VIDOECALL, mTyep);
			break;
		case R.id.btn_location:// 位置
			mChatComment.onSuccess(ChatCommentState.LOCATION, mTyep);
			break;
		default:
			break;
		}
	}

	private void setListener(ICommentCallBack mChatComment) {
		this.mChatComment = mChatComment;

	}

}
