/*
 * Backs the leave-message ListView with a Comment list that is re-sorted with
 * ComparatorManager.ID_DESC_COMPARATOR after every load or append. getMinId reads the last element
 * as the paging cursor, so it relies on that sort order. getOneTopPage returns the first 20
 * entries for saving. Each row shows the author's head image, name, a friendly date, the comment
 * content through InfoHolder.InfoPBContentHolder, and the PDesc text, with views cached in a
 * ViewHolder.
 */
package UCUX.APP.info;

import UCUX.APP.R;
import UCUX.APP.managers.ComparatorManager;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.views.widgets.LinkFixedTextView;

import UXBL.DROID.CONTENT.InfoCmtContent;
import UXBL.DROID.MODEL.INFO.Comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import self.lucio.component.ui.widgets.RoundImageView;
import self.lucio.tools.DateFormater;

public class InfoLeaveAdapter extends BaseAdapter
{
	Context mContext;
	List<Comment> datas;
	
	public InfoLeaveAdapter(Context context)
	{
		mContext = context;
		datas = new ArrayList<>();
	}
	
	public InfoLeaveAdapter(Context context, List<Comment> list)
	{
		mContext = context;
		// The caller's list is kept and sorted in place, not copied, so the caller sees the new
		// order and later additions.
		datas = list == null ? new ArrayList<Comment>() : list;
		if (datas.size() > 1)
			Collections.sort(datas, ComparatorManager.ID_DESC_COMPARATOR);
	}
	
	public List<Comment> getOneTopPage()
	{
		// When there are more than 20 items, this returns a subList view of the first 20, backed
		// by the live list.
		return this.datas.size() > 20 ? this.datas.subList(0, 20) : this.datas;
	}
	
	public long getMinId()
	{
		// This takes the last element after sorting. For ids sorted as [50, 42, 37] it returns 37,
		// and 0 for an empty list.
		return this.datas.size() > 0 ? this.datas.get(this.datas.size() - 1).getCommID() : 0;
	}
	
	public void changeDatas(List<Comment> list)
	{
		this.datas = list == null ? new ArrayList<Comment>() : list;
		if (datas.size() > 1)
			Collections.sort(this.datas, ComparatorManager.ID_DESC_COMPARATOR);
		notifyDataSetChanged();
	}
	
	public void addDatas(List<Comment> comments)
	{
		// Null or empty input returns early and skips notifyDataSetChanged.
		if (comments == null || comments.size() == 0)
			return;
		this.datas.addAll(comments);
		if (datas.size() > 1)
			Collections.sort(this.datas, ComparatorManager.ID_DESC_COMPARATOR);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return this.datas.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return this.datas.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return this.datas.get(position).getCommID();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// Rows are inflated only when no recycled view exists; recycled rows reuse the ViewHolder
		// stored in their tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_info_leave, null);
			holder = new ViewHolder();
			holder.bindView(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		bindValue(holder, this.datas.get(position));
		return convertView;
	}
	
	private void bindValue(final ViewHolder holder, final Comment model)
	{
		// An empty picture URL shows the placeholder head instead of loading an image, so a
		// recycled row never keeps the previous user's image from this branch.
		if (TextUtils.isEmpty(model.getUPic()))
			holder.userHead.setImageResource(R.drawable.placeholder_head);
		else
			ImageLoader.getInstance().displayImage(model.getUPic(), holder.userHead, ImageLoadManager.instance().getHeadOptions());
		holder.nameText.setText(model.getUName());
		holder.dateText.setText(DateFormater.toFriendlyString(model.getDate()));
		
		InfoCmtContent cmtContent = model.getInfoCmtContent();
		holder.contentHolder.bindValue(cmtContent);
		holder.infoContentText.setText(model.getPDesc());
	}
	
	private static class ViewHolder
	{
		public RoundImageView userHead;
		public TextView nameText;
		public TextView dateText;
		public LinkFixedTextView infoContentText;
		public InfoHolder.InfoPBContentHolder contentHolder;
		
		public void bindView(View view)
		{
			userHead = (RoundImageView) view.findViewById(R.id.user_pic);
			nameText = (TextView) view.findViewById(R.id.user_name);
			dateText = (TextView) view.findViewById(R.id.date_text);
			infoContentText = (LinkFixedTextView) view.findViewById(R.id.info_content);
			// The content holder is built over the same row view and receives each comment's
			// InfoCmtContent in bindValue.
			contentHolder = new InfoHolder.InfoPBContentHolder(LayoutInflater.from(view.getContext()), view);
		}
	}
}// end of adapter
