/*
 * Feeds one page of Emoji into a grid as square ImageViews of the given width, reusing recycled
 * cells. The last item is drawn from the resource id stored as its value, the delete entry from
 * EmojiUtil.getPageItems. Other items that have a value get their drawable through
 * EmojiUtil.getEmojiResId.
 */
package UCUX.APP.components.emojiutil;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class SysEmojiAdapter extends BaseAdapter {
	private List<Emoji> emojis;
	private Context context;
	private int width;
	private int padding = 0;

	public SysEmojiAdapter(Context context, List<Emoji> emojis, int width) {
		this.context = context;
		this.emojis = emojis;
		this.width = width;
		// Set to one third of the cell width.
		padding = this.width / 3;
	}

	@Override
	public int getCount() {
		return emojis.size();
	}

	@Override
	public Object getItem(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView emojImg;
		// New cells are width by width with the image centred and scaled down to fit; recycled
		// cells keep that setup.
		if (convertView == null) {
			emojImg = new ImageView(context);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					width, width);
			emojImg.setLayoutParams(layoutParams);
			emojImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			emojImg = (ImageView) convertView;
		}

		Emoji code = emojis.get(position);
		if (position == emojis.size() - 1) {
			// The last item's value must be a decimal resource id, as getPageItems sets it for the
			// delete entry when addLast is true.
			emojImg.setImageResource(Integer.parseInt(code.getValue()));
		} else {
			if (!TextUtils.isEmpty(code.getValue())) {
				// Values missing from EmojiUtil's map give id 0.
				int id = EmojiUtil.instances().getEmojiResId(code.getValue());
				emojImg.setImageResource(id);
			}
		}
		return emojImg;
	}
}
