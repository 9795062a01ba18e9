/*
 * Feeds a ListView of favourites from one in-memory list. setBeans replaces that list and addBeans
 * extends it, and each change ends in a notify so the list redraws. getView binds a row from the
 * Favorite at its position, reusing inflated rows through a ViewHolder kept in the view's tag, and
 * loads both pictures through the shared ImageLoader. getMinId scans the same list, so its result
 * reflects exactly what has been added so far.
 */
package UCUX.APP.adapters;

import UCUX.APP.R;
import UCUX.APP.components.emojiutil.EmojiUtil;
import UCUX.APP.managers.ImageLoadManager;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.MODEL.INFO.Favorite;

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

import self.lucio.tools.DateFormater;

/**
 * 我的收藏列表: who published the favourite, when it was saved, and its title or text with the
 * thumbnail. Pages come newest first; getMinId gives the id to page on from.
 */
public class CollctionsAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Kept in the order pages were added; positions in getView index straight into it.
     */
    List<Favorite> beans = new ArrayList<Favorite>();

    public CollctionsAdapter(Context context) {
        this.mContext = context;
    }

    public void setBeans(List<Favorite> datas) {
        // Clearing first and then going through addBeans means a null list empties the adapter and
        // still triggers one redraw.
        beans.clear();
        addBeans(datas);
    }

    public void addBeans(List<Favorite> datas) {
        if (datas != null)
            beans.addAll(datas);
        notifyDataSetChanged();
    }

    public void remove(Favorite fav) {
        // Matches by equals on Favorite; if nothing matches, the list stays as it was but a redraw
        // still happens.
        beans.remove(fav);
        notifyDataSetChanged();
    }

    /** Smallest favourite id loaded, 0 when the list is empty. */
    public long getMinId() {
        // 0 doubles as "nothing seen yet", so the first id always replaces it; for ids 30, 12, 25,
        // min goes 30, 12, 12 and 12 is returned.
        long min = 0;
        for (Favorite fav : beans) {
            if (min == 0 || fav.getFavID() < min)
                min = fav.getFavID();
        }
        return min;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the id, so ids do not stay with an item across setBeans or
        // remove.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already holds its ViewHolder in its tag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_mine_collction, null);
            holder = new ViewHolder();
            holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.thumbImg = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Favorite fav = beans.get(position);
        ImageLoader.getInstance().displayImage(fav.getBUPic(), holder.headImg,
                ImageLoadManager.instance().getHeadOptions());
        holder.nameTv.setText(fav.getBUName());
        holder.dateTv.setText(DateFormater.toFriendlyString(fav.getDate()));

        BaseContent content = fav.getContent();
        // A non-empty title wins, otherwise the description is shown; a favourite without content
        // shows empty text.
        String text = content == null ? "" : (TextUtils.isEmpty(content.getTitle()) ? content.getDesc() : content.getTitle());
        holder.contentTv.setText(EmojiUtil.instances().transferEmoji(mContext, text));
        // Visibility is set on both branches because a recycled row may still carry the state of
        // the favourite it showed before.
        if (content == null || TextUtils.isEmpty(content.getThumbImg())) {
            holder.thumbImg.setVisibility(View.GONE);
        } else {
            holder.thumbImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(content.getThumbImg(), holder.thumbImg,
                    ImageLoadManager.instance().getImgOptions());
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView headImg;
        TextView nameTv;
        TextView dateTv;
        TextView contentTv;
        ImageView thumbImg;
    }
}
