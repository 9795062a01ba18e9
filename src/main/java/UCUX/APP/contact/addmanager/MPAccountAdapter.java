/*
 * Supplies list rows for MPAccount items. Each row shows a round head image, the account name and
 * an optional description. The items live in the rooms list, which changeDatas replaces and
 * addDatas extends, and both trigger a redraw. getView inflates a row only when no recycled row is
 * passed in, caches its child views in a ViewHolder kept as the row's tag, and fills them through
 * setHolderValue.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.R;
import UCUX.APP.managers.ImageLoadManager;

import UXBL.DROID.MODEL.RELATION.MPAccount;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.ui.widgets.RoundImageView;

public class MPAccountAdapter extends BaseAdapter {
	Context context;
	/**
	 * Never null, because both constructors and changeDatas substitute an empty list for a null
	 * argument, so getCount and getItem can call it directly.
	 */
	List<MPAccount> rooms;

	public MPAccountAdapter(Context context) {
		this.context = context;
		rooms = new ArrayList<MPAccount>();
	}

	public MPAccountAdapter(Context context, List<MPAccount> rooms) {
		this.context = context;
		this.rooms = rooms != null ? rooms : new ArrayList<MPAccount>();
	}

	/**
	 * Stores the caller's list object itself rather than a copy, so later changes to that list
	 * show up here once the view redraws.
	 */
	public void changeDatas(List<MPAccount> rooms) {
		this.rooms = rooms != null ? rooms : new ArrayList<MPAccount>();
		this.notifyDataSetChanged();
	}

	/**
	 * A null or empty batch returns early without a redraw; otherwise the items are appended after
	 * the current ones.
	 */
	public void addDatas(List<MPAccount> rooms) {
		if (rooms == null || rooms.size() == 0)
			return;
		this.rooms.addAll(rooms);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the account ID, not the position, so two rows share an id if the same
		// account appears twice.
		return rooms.get(position).getAccountID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_img_2text_arrow, null);
			holder.headImg = (RoundImageView) convertView.findViewById(R.id.head_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name); // 标题
			holder.remarkText = (TextView) convertView.findViewById(R.id.tv_remark); // 描述
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setHolderValue(holder, rooms.get(position));
		return convertView;
	}

	private void setHolderValue(ViewHolder holder, MPAccount room) {
		// The placeholder is set first because a recycled row may still show the previous
		// account's image; when the picture URL is empty, the placeholder stays.
		holder.headImg.setImageResource(R.drawable.placeholder_room);
		if (!TextUtils.isEmpty(room.getPic())) {
			ImageLoader.getInstance().displayImage(room.getPic(), holder.headImg, ImageLoadManager.instance().getImgOptions());
		}

		holder.nameText.setText(room.getName());

		// GONE lets the name take the freed space; VISIBLE must be set again because a recycled
		// row may have been hidden for an earlier item.
		if (TextUtils.isEmpty(room.getDesc())) {
			holder.remarkText.setVisibility(View.GONE);
		} else {
			holder.remarkText.setVisibility(View.VISIBLE);
			holder.remarkText.setText(room.getDesc());
		}
	}

	/**
	 * Holds the child views looked up once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	private static class ViewHolder {
		public ImageView arrow;
		public RoundImageView headImg;
		public TextView nameText;
		public TextView remarkText;

	}
}
