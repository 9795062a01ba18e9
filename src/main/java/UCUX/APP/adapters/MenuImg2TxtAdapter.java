/*
 * Shows menu items as rows with an image loaded from the item's URL, a title, an optional subtitle
 * and an optional right arrow. The constructor and the Collection methods fill the list by
 * copying, while setDatas(List) adopts the caller's list. Subclasses can override showHead to
 * change how the image is shown.
 */
package UCUX.APP.adapters;

import UCUX.APP.R;
import UCUX.APP.managers.ImageLoadManager;

import UXBL.DROID.INTERFACE.IMenuWithImg;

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
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class MenuImg2TxtAdapter extends BaseAdapter {

	protected Context context;
	protected List<IMenuWithImg> datas;

	public MenuImg2TxtAdapter(Context context,
			List<? extends IMenuWithImg> list) {
		this.context = context;

		datas = new ArrayList<IMenuWithImg>();
		if (list != null)
			addAll(list);
	}

	/**
	 * Appends the items in argument order and redraws.
	 */
	public void addAll(IMenuWithImg... items) {
		Collections.addAll(datas, items);
		notifyDataSetChanged();
	}

	public void addAll(Collection<? extends IMenuWithImg> items) {
		datas.addAll(items);
		notifyDataSetChanged();
	}

	public List<IMenuWithImg> getDatas() {
		return datas;
	}

	/**
	 * Keeps the given list itself. A List<IMenuWithImg> argument picks this overload, while a list
	 * of a subtype picks the copying Collection overload below.
	 */
	public void setDatas(List<IMenuWithImg> datas) {
		this.datas = datas == null ? new ArrayList<IMenuWithImg>(0) : datas;
		notifyDataSetChanged();
	}

	/**
	 * Clears the current list and copies the items into it. If the adapter holds a list that was
	 * passed to setDatas(List), that caller's list is emptied and refilled too.
	 */
	public void setDatas(Collection<? extends IMenuWithImg> datas) {
		clear();
		if (datas != null)
			addAll(datas);
		else
			notifyDataSetChanged();
	}

	/**
	 * This does not notify the list; the setDatas overload above notifies whether or not the new
	 * list is null.
	 */
	public void clear() {
		datas.clear();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		IMenuWithImg data = (IMenuWithImg) datas.get(position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_img_2text_arrow, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.head_img);// 头像
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_name);// 姓名
			holder.descTv = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);// 箭头

			// Line limits come from the item that inflates the row and stay with the view when it
			// is recycled. A value of zero or less means one line, and exactly one also ellipsizes
			// at the end.
			int descMax = data.getDescMaxLines();
			holder.descTv.setMaxLines(descMax > 0 ? descMax : 1);
			if (descMax == 1) {
				holder.descTv.setSingleLine(true);
				holder.descTv.setEllipsize(TextUtils.TruncateAt.END);
			}
			// The holder is stored under the view_holder key rather than as the plain tag.
			convertView.setTag(R.id.view_holder, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.view_holder);
		}

		holder.titleTv.setText(data.getTitle());
		String desc = data.getSubTitle();
		// An empty subtitle hides the view, and a recycled row that hid it shows it again for the
		// next item that has text.
		if (TextUtils.isEmpty(desc)) {
			holder.descTv.setVisibility(View.GONE);
		} else {
			holder.descTv.setVisibility(View.VISIBLE);
			holder.descTv.setText(data.getSubTitle());
		}

		showHead(holder.imageView, data);

		// 选择是否显示 右边箭头
		if (data.showRightArrow()) {
			holder.arrow.setVisibility(View.VISIBLE);
		} else {
			holder.arrow.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Loads picUrl with the shared menu options from ImageLoadManager.
	 */
	protected void showHead(ImageView imgV, IMenuWithImg data) {
		ImageLoader.getInstance().displayImage(data.getPicUrl(), imgV,
				ImageLoadManager.instance().getMenuOptions());
	}

	private static class ViewHolder {
		public TextView descTv;
		public TextView titleTv;
		public ImageView imageView;
		public ImageView arrow;
	}

}
