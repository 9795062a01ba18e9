/*
 * Shows one single-web-page item as a card with a time, a thumbnail, a title and a description.
 * The constructor inflates the layout and caches the child views. setContent then fills the
 * children from the content. The thumbnail comes from its URL through Universal Image Loader, or
 * from a local drawable when there is no URL. The title and description go through EmojiUtil and
 * are set as spannables. The time, title and description are written only when the new value is
 * non-null and non-empty, so otherwise the view keeps whatever it showed before.
 */
package UCUX.APP.views.widgets;

import UCUX.APP.R;
import UCUX.APP.components.emojiutil.EmojiUtil;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.utils.DateUtils;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.SingleWebPageContent;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.Date;

public class SingleWebpageContentView extends LinearLayout {

	private TextView tv_title;
	private TextView tv_time;
	private ImageView iv_pic_content;
	private TextView tv_text_content;
	private TextView timestamp;

	private BaseContent mBase = null;
	private SingleWebPageContent mSigWebPage;

	private Context mContext;
	
	WeakReference<SparseArray<DisplayImageOptions>> optionsRef;
	
	public SingleWebpageContentView(Context context) {
		// Delegates with null attributes so both constructors share the inflation code.
		this(context, null);
	}

	public SingleWebpageContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children directly to this
		// LinearLayout, which is why findViewById below can find them.
		inflater.inflate(R.layout.view_singlewebpage_content, this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		timestamp = (TextView) findViewById(R.id.timestamp);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_text_content = (TextView) findViewById(R.id.tv_text_content);
		iv_pic_content = (ImageView) findViewById(R.id.iv_pic_content);

	}

	public void setContent(BaseContent lBase, long time) {
		// A null content is ignored entirely and leaves every field and child view unchanged.
		if (null != lBase) { 
			mBase = lBase;
			// The cast requires a SingleWebPageContent; any other BaseContent subtype throws
			// ClassCastException here.
			mSigWebPage = (SingleWebPageContent) mBase;
			// time is in milliseconds since the epoch, as Date expects; a null formatted string
			// leaves the previous time text.
			String lTime = DateUtils.getTimestampString(new Date(time));
			if (null != lTime) {
				tv_time.setText(lTime);
			}
			String pic = mSigWebPage.getThumbImg();
			if (null != pic && !TextUtils.isEmpty(pic)) {
				ImageLoader.getInstance().displayImage(pic, this.iv_pic_content, ImageLoadManager.instance().getBigOptions());
			} else {
				// With no thumbnail URL, a bundled drawable is shown in place of a loaded image.
				this.iv_pic_content.setImageResource(R.drawable.signin_local_gallry );
			}
			String title = mSigWebPage.getTitle();
			if ((null != title) && !TextUtils.isEmpty(title)) { 
				// An empty title skips this branch, so the previous title text stays on screen.
				Spannable span =  EmojiUtil.instances().transferEmoji(mContext, title);
				this.tv_title.setText(span, TextView.BufferType.SPANNABLE);
			}
			String content = mSigWebPage.getDesc();
			if ((null != content) && !TextUtils.isEmpty(content)) {
				
				Spannable spanto =  EmojiUtil.instances().transferEmoji(mContext, content);
				this.tv_text_content.setText(spanto, TextView.BufferType.SPANNABLE);
			} 
		}
	}
}
