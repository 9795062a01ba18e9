/*
 * Feeds the extra web-page rows of a multi-page item. Each row shows a page thumbnail and an
 * emoji-rendered title. The last row gets a rounded background and no divider line. setPicurl
 * stores the list and getView reads it on every bind; a holder kept in each row's tag spares
 * repeated findViewById calls on recycled rows.
 */
package UCUX.APP.views.widgets;

import UCUX.APP.R;
import UCUX.APP.components.emojiutil.EmojiUtil;
import UCUX.APP.managers.ImageLoadManager;

import UXBL.DROID.CONTENT.WebPageContent;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class MultiWebpageAdapter  extends BaseAdapter{

	private Context context;
	
	/**
	 * Set by setPicurl; while null the adapter reports no rows.
	 */
	List<WebPageContent> mWPageCont;
	
	public void setPicurl(List<WebPageContent> picurl) {
		this.mWPageCont = picurl;
	}
	
	public MultiWebpageAdapter(Context context) {
		super();
		this.context = context;
	}
	@Override
	public int getCount() {
		return mWPageCont == null ? 0 : mWPageCont.size();
	}

	@Override
	public Object getItem(int position) {
		return mWPageCont == null ? null : mWPageCont.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// A fresh row is inflated and its child views are cached in the holder; recycled rows
			// take the holder back from the tag.
			convertView = View.inflate(context, R.layout.view_multiwebpage_item, null);
			holder = new ViewHolder();
			holder.iv_content_pic = (ImageView) convertView.findViewById(R.id.iv_content_pic);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.ll_content_bg = (LinearLayout) convertView.findViewById(R.id.ll_content_bg);
			holder.v_line = convertView.findViewById(R.id.v_line);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The bounds check lets a stale position bind nothing instead of throwing.
		if (mWPageCont != null && mWPageCont.size() > position) {
			WebPageContent lWPCont = mWPageCont.get(position);
			String imgUrl = lWPCont.getThumbImg();
			holder.iv_content_pic.setTag(imgUrl);
			// A blank or whitespace-only URL shows the local gallery drawable rather than loading.
			if (imgUrl == null || TextUtils.isEmpty(imgUrl.trim())) {
				holder.iv_content_pic.setImageResource(R.drawable.signin_local_gallry);
			} else {
				ImageLoader.getInstance().displayImage(imgUrl, holder.iv_content_pic,
					ImageLoadManager.instance().getBigOptions());
			}
			String lDesc = lWPCont.getTitle();
			// A blank title leaves the text already in a recycled row.
			if(lDesc != null && !TextUtils.isEmpty(lDesc.trim())){
				Spannable span = EmojiUtil.instances().transferEmoji(context, lDesc);
				holder.tv_content.setText(span, TextView.BufferType.SPANNABLE);
			}
		}
		
		// Only the final row, e.g. position 2 of 3, gets the rounded selector and hides v_line;
		// every other row shows the divider.
		if(mWPageCont.size()-1 == position){
			holder.ll_content_bg.setBackgroundResource(R.drawable.selector_white_gray_button_radio);
			holder.v_line.setVisibility(View.GONE);
		}else{
			holder.ll_content_bg.setBackgroundResource(R.drawable.selector_white_gray_bg);
			holder.v_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
