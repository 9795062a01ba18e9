/*
 * Shows a multi-page item: a lead page with thumbnail and description, followed by a list of
 * further pages. setContent binds the data and installs the listeners. A click on the lead page or
 * on any row opens that page in the in-app browser. A long press reports to an IoMultiWebpageCon
 * callback. The callback sits in a field that listeners read only when pressed, so a later
 * setOnclick replaces it for presses that have already been wired.
 */
package UCUX.APP.views.widgets;

import UCUX.APP.R;
import UCUX.APP.components.emojiutil.EmojiUtil;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.CONTENT.MultiWebPageContent;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 多网页内容展示 继承LinearLayout
 */
public class MultiWebpageContentView extends LinearLayout {

	private Context mContext;

	private RelativeLayout rl_first_content;
	private ImageView iv_pic;
	private TextView tv_content;
	private LinearListView llv_show;
	private TextView timestamp;

	private MultiWebpageAdapter mMultWPAdapter;

	private LinearLayout ll_content;

	public MultiWebpageContentView(Context context) {
		this(context, null);
	}

	public MultiWebpageContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_multiwebpage_content, this);

		rl_first_content = (RelativeLayout) findViewById(R.id.rl_first_content);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		
		timestamp = (TextView) findViewById(R.id.timestamp);
		tv_content = (TextView) findViewById(R.id.tv_content);
		llv_show = (LinearListView) findViewById(R.id.llv_show);

		mContext = context;
	}

	/**
	 * 多网页设置
	 * 
	 * @param lMulWebPage
	 * @param onclick
	 */
	public void setContent(final MultiWebPageContent lMulWebPage,
			IoMultiWebpageCon onclick) {
		// Stored before the null check, so the callback is replaced even when there is no content.
		mOnclick = onclick;

		if (lMulWebPage != null) {

			String ImgUrl = lMulWebPage.getThumbImg();
			if (ImgUrl == null || TextUtils.isEmpty(ImgUrl.trim()))
				iv_pic.setImageResource(R.drawable.signin_local_gallry);
			else
				ImageLoader.getInstance().displayImage(ImgUrl, iv_pic,
						ImageLoadManager.instance().getBigOptions());
			
			// A plain click opens the lead page, converted to a single web-page content, in the
			// in-app browser.
			rl_first_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PBIntentUtl.runInnerBrowser(mContext, lMulWebPage.ToWebPageContent());
				}
			});

			// A long press on the lead page reports showMenu true at position 0, and returning
			// true stops a click from following.
			rl_first_content.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					mOnclick.onSuccess(true , true , 0);
					return true;
				}
			});
			
			// INVISIBLE rather than GONE keeps the description's space in the layout when it is
			// blank.
			if (lMulWebPage.getDesc() != null && !TextUtils.isEmpty(lMulWebPage.getDesc().trim())) {

				Spannable span = EmojiUtil.instances().transferEmoji(mContext,lMulWebPage.getDesc());
				tv_content.setText(span, TextView.BufferType.SPANNABLE);
				tv_content.setVisibility(View.VISIBLE);

			} else
				tv_content.setVisibility(View.INVISIBLE);
			
			// The row adapter is created once per view and reused.
			if (mMultWPAdapter == null) {
				mMultWPAdapter = new MultiWebpageAdapter(mContext);
			}
			
			// With no further pages the list is hidden and the adapter keeps whatever list it had
			// before.
			if ( lMulWebPage.MsgList != null && lMulWebPage.MsgList.size() > 0) {
				mMultWPAdapter.setPicurl(lMulWebPage.MsgList);
				llv_show.setVisibility(View.VISIBLE);
			} else
				llv_show.setVisibility(View.GONE);

			llv_show.setAdapter(mMultWPAdapter);

			// The position indexes MsgList directly because the adapter shows that list in the
			// same order.
			llv_show.setOnItemClickListener(new LinearListView.OnItemClickListener() {
				
				@Override
				public void onItemClick(LinearListView parent, View view,
						int position, long id) {
					
					PBIntentUtl.runInnerBrowser(mContext, lMulWebPage.MsgList.get(position));
				}
			});
			
			// A long press on a row reports showMenu false with the row's position, letting the
			// receiver tell the lead page apart from list rows.
			llv_show.setOnLongItemClickListener(new LinearListView.OnItemLongClickListener() {
				
				@Override
				public void OnItemLongClick(LinearListView parent, View view,
						int position, long id) {
					mOnclick.onSuccess(true , false , position);
				}
			});
			
		}
	}

	/**
	 * Read when a long press happens, not when the listener is installed.
	 */
	private IoMultiWebpageCon mOnclick;

	public IoMultiWebpageCon getOnclick() {
		return mOnclick;
	}

	public void setOnclick(IoMultiWebpageCon onclick) {
		this.mOnclick = onclick;
	}

	/**
	 * Receives long-press events: showDialog is always true from this view, showMenu is true only
	 * for the lead page, and position is the row index, or 0 for the lead page.
	 */
	public interface IoMultiWebpageCon {
		public void onSuccess(boolean showDialog, boolean showMenu , int position);
	}
}
