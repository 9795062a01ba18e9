/*
 * Lists saved drafts sorted with ComparatorManager.ID_DESC_COMPARATOR, showing each draft's tag,
 * name, friendly creation date and description. The list is held by reference, so sorting and
 * removal also change the caller's list.
 */
package UCUX.APP.adapters;

import UCUX.APP.R;
import UCUX.APP.components.emojiutil.EmojiUtil;
import UCUX.APP.managers.ComparatorManager;

import UXBL.DROID.MODEL.OTHER.DraftBox;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import self.lucio.tools.DateFormater;

public class DraftBoxAdapter extends BaseAdapter {

    List<DraftBox> draftBoxs;
    Context mContext;

    public DraftBoxAdapter(Context context, List<DraftBox> drafts) {
        this.mContext = context;
        // Null becomes an empty list, and sorting happens only when there are two or more drafts.
        this.draftBoxs = drafts == null ? new ArrayList<DraftBox>() : drafts;
        if (this.draftBoxs.size() > 1)
            Collections.sort(this.draftBoxs, ComparatorManager.ID_DESC_COMPARATOR);
    }

    /**
     * Replaces the list, sorts it and redraws; null becomes an empty list, which skips the sort.
     */
    public void changeDatas(List<DraftBox> datas) {
        this.draftBoxs = datas == null ? new ArrayList<DraftBox>() : datas;
        if (this.draftBoxs.size() > 1)
            Collections.sort(datas, ComparatorManager.ID_DESC_COMPARATOR);
        notifyDataSetChanged();
    }

    /**
     * Removes the draft by equality and does not notify, so the caller must call
     * notifyDataSetChanged.
     */
    public void removeItem(DraftBox raft) {
        if (raft != null) {
            draftBoxs.remove(raft);
        }
    }

    /**
     * Uses the index overload of List.remove, so an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        draftBoxs.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return draftBoxs.size();
    }

    @Override
    public Object getItem(int position) {
        return draftBoxs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_draft, null);
            holder.bindView(convertView);
            convertView.setTag(holder);
            // Logs whether the row was inflated or recycled.
            Log.i("草稿箱-View", "新建");
        } else {
            holder = (ViewHolder) convertView.getTag();
            Log.i("草稿箱-View", "重用");
        }
        final DraftBox box = draftBoxs.get(position);
        bindValue(holder, box);
        return convertView;
    }

    private void bindValue(ViewHolder holder, final DraftBox draft) {
        holder.tvTag.setText(draft.getTag());
        holder.tvType.setText(draft.getName());

        // The creation date is formatted with DateFormater.toFriendlyString, and the description
        // is passed through EmojiUtil.transferEmoji before display.
        holder.tvDate.setText(DateFormater.toFriendlyString(draft.getCreateDate()));
        holder.tvContent.setText(EmojiUtil.instances().transferEmoji(mContext, draft.getDesc()));
    }

    private static class ViewHolder {
        public TextView tvTag;
        public TextView tvType;
        public TextView tvDate;
        public TextView tvContent;

        public void bindView(View v) {
            tvTag = (TextView) v.findViewById(R.id.tv_mark);//标签
            tvType = (TextView) v.findViewById(R.id.tv_type);
            tvDate = (TextView) v.findViewById(R.id.tv_date);
            tvContent = (TextView) v.findViewById(R.id.tv_content);
        }


    }
}
