/*
 * Supplies image cells for the info grids. Each cell loads the image's large URL into one
 * ImageView, with a gallery placeholder shown first. The list can be given in the constructor or
 * swapped later with setPicurl, and is read on every getView.
 */
package UCUX.APP.views.widgets;

import UCUX.APP.R;
import UCUX.APP.managers.ImageLoadManager;

import UXBL.DROID.CONTENT.ImageContent;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class PicsAdapter  extends BaseAdapter{

	private Context context;
	
	/**
	 * May be null, which the adapter treats as zero cells.
	 */
	List<ImageContent> picurl;
	
	public PicsAdapter(Context context) {
		super();
		this.context = context;
	}
	
	public PicsAdapter(Context context ,List<ImageContent> pic) {
		super();
		this.context = context;
		this.picurl = pic;
	}
	
	public void setPicurl(List<ImageContent> picurl) {
		this.picurl = picurl;
	}
	
	
	@Override
	public int getCount() {
		return picurl == null ? 0 : picurl.size();
	}

	@Override
	public ImageContent getItem(int position) {
		return picurl == null ? null : picurl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// New cells are inflated and their ImageView kept in a holder tag, so recycled cells
			// skip the lookup.
			convertView = View.inflate(context, R.layout.view_info_imgitem, null);
			holder = new ViewHolder();
			holder.iv_add_img = (ImageView) convertView.findViewById(R.id.iv_add_img);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (picurl != null && picurl.size() > position) {

			// The grid shows the large image URL, not the thumbnail, scaled through the head-image
			// options.
			final String urlstring = picurl.get(position).getLUrl();
			holder.iv_add_img.setTag(urlstring);
			// The placeholder is set first so a recycled cell never shows its old image while the
			// new one loads.
			holder.iv_add_img.setImageResource(R.drawable.signin_local_gallry);
			if (!TextUtils.isEmpty(urlstring) && urlstring.trim().length() > 0) {
					ImageLoader.getInstance().displayImage(urlstring, holder.iv_add_img,
							ImageLoadManager.instance().getHeadOptions());
			} else {
					holder.iv_add_img.setImageResource(R.drawable.signin_local_gallry);
			}
		}

		return convertView;
	}

	/**
	 * Holds the cell's only view for reuse through the convertView tag.
	 */
	class ViewHolder{
		ImageView iv_add_img;
	}
}
