package UCUX.APP.adapters;

import UCUX.APP.R;
import UCUX.APP.components.emojiutil.EmojiUtil;
import UCUX.APP.managers.ComparatorManager;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.views.widgets.SessionTagView;

import UXBL.DROID.ENUM.SDType;
import UXBL.DROID.INTERFACE.ISessionAdapter;
import UXBL.DROID.MODEL.INFO.AppSD;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import self.lucio.component.ui.widgets.RoundImageView;

public class SessionAdapter extends BaseAdapter {

    private boolean showUnreadFlag = true;
    private Context context;
    private List<ISessionAdapter> datas;
    /**
     * Options cache per default head resource is held weakly, so the GC may drop it; bindData
     * rebuilds it when that happens.
     */
    WeakReference<SparseArray<DisplayImageOptions>> optionsRef;

    public SessionAdapter(Context _context) {
        context = _context;
        datas = new ArrayList<ISessionAdapter>();
    }

    public SessionAdapter(Context _context, Collection<? extends ISessionAdapter> _datas) {
        context = _context;
        datas = new ArrayList<ISessionAdapter>();
        datas.addAll(_datas);
        if (datas.size() > 1) {
            // Sorted on creation so getMaxSNO can read the first item.
            Collections.sort(datas, ComparatorManager.sdAdapterComparator);
        }
    }

    /**
     * Looks for the next session after position with markType 1 and unread messages. Returns 0
     * when none is found, so callers go back to the top; it does not wrap to earlier rows.
     */
    public int getNextUnreadPosition(int position) {
        int re = 0;
        for (int i = position + 1; i < datas.size(); i++) {
            ISessionAdapter data = datas.get(i);
            if (data.getMarkType() == 1 && datas.get(i).getUnreadCnt() > 0) {
                re = i;
                break;
            }
        }
        return re;
    }

    public int getMaxSNO() {
        // Reads the first item, which depends on the comparator putting the highest SNO first; 0
        // when empty.
        return datas.size() > 0 ? datas.get(0).getSNO() : 0;
    }

    public void updateBySort() {
        //保持排序。
        if (datas.size() > 1) {
            Collections.sort(datas, ComparatorManager.sdAdapterComparator);
        }
        notifyDataSetChanged();
    }

    public void delete(AppSD sd) {
        boolean result = false;
        result = datas.remove(sd);
        if (result)
            notifyDataSetChanged();
    }

    /**
     * Same key replaces the old entry in its place; otherwise the item is appended. Then the list
     * is re-sorted either way.
     */
    public <T extends ISessionAdapter> void addItem(T sd) {
        int index = -1;
        for (int i = 0; i < datas.size(); i++) {
            ISessionAdapter data = datas.get(i);
            if (data.getKey().equals(sd.getKey())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            datas.set(index, sd);
        } else {
            datas.add(sd);
        }
        updateBySort();
    }

    public <T extends ISessionAdapter> void updateItem(T sd) {
        boolean result = false;
        if (sd != null) {
            for (int i = 0; i < datas.size(); i++) {
                ISessionAdapter data = datas.get(i);
                if (data.getKey().equals(sd.getKey())) {
                    // updateBySort runs inside the loop, but the break after it makes sure it runs
                    // only once.
                    datas.set(i, sd);
                    result = true;
                    updateBySort();
                    break;
                }
            }
            if (result == false) {
                // A new private-message session with no description text is not added.
                if (sd.getSdType() == SDType.PM) {
                    if (TextUtils.isEmpty(sd.getDesc()))
                        return;
                }
                datas.add(sd);
                updateBySort();
            }
        }
    }

    public void addItems(List<? extends ISessionAdapter> _datas) {
        datas.addAll(_datas);
        updateBySort();
    }

    public void changeItems(List<? extends ISessionAdapter> _datas) {
        datas.clear();
        datas.addAll(_datas);
        updateBySort();
    }

    public List<ISessionAdapter> getDatas() {
        return datas;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_session, null);
            holder = new ViewHolder();
            holder.root = (RelativeLayout) convertView.findViewById(R.id.root);
            holder.headImg = (RoundImageView) convertView.findViewById(R.id.headImg);
            // 未读数字或者小红点
            holder.unreadTxt = (TextView) convertView.findViewById(R.id.unreadTxt);
            holder.unreadImg = (ImageView) convertView.findViewById(R.id.unreadImg);

            holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
            holder.sessionType = (SessionTagView) convertView.findViewById(R.id.session_tag_view);
            holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
            holder.tagText = (TextView) convertView.findViewById(R.id.tagText);
            holder.detailText = (TextView) convertView.findViewById(R.id.detailText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ISessionAdapter data = datas.get(position);

        bindData(holder, data);

        return convertView;
    }

    public boolean isShowUnread() {
        return showUnreadFlag;
    }

    public void setShowUnread(boolean showUnread) {
        this.showUnreadFlag = showUnread;
    }

    void bindData(ViewHolder holder, ISessionAdapter data) {
        // A positive SNO gives the highlighted background.
        holder.root.setBackgroundResource(data.getSNO() > 0 ? R.drawable.slt_bottom_border_light_green_to_gray
                : R.drawable.selector_border_bottom_white_gray);
        // 将Options放入弱引用中。
        SparseArray<DisplayImageOptions> options = optionsRef == null ? null : optionsRef.get();
        if (options == null) {
            options = new SparseArray<DisplayImageOptions>();
            optionsRef = new WeakReference<SparseArray<DisplayImageOptions>>(options);
        }
        // One options object per default head resource id, so rows with the same default share it.
        DisplayImageOptions imgOptions = options.get(data.getDefaultHead());
        if (imgOptions == null) {
            imgOptions = ImageLoadManager.buildOptions(data.getDefaultHead(), false, Bitmap.Config.RGB_565);
            options.put(data.getDefaultHead(), imgOptions);
        }
        ImageLoader.getInstance().displayImage(data.getHeadUrl(), holder.headImg, imgOptions);
        SDType sdType = data.getSdType();
        holder.nameText.setText(data.getName());
        int nameColor = R.color.black_text;// 默认黑色
        if (sdType == SDType.MP)// 公众号
        {
            nameColor = R.color.sd_dy_text;
        }
        holder.nameText.setTextColor(holder.nameText.getContext().getResources()
                .getColor(nameColor));
        if (TextUtils.isEmpty(data.getTips())) {
            holder.sessionType.setVisibility(View.GONE);
        } else {
            holder.sessionType.setVisibility(View.VISIBLE);
            int bgColor = Color.BLACK;
            try {
                // Tips color comes without "#"; a bad value falls back to black.
                String color = "#" + data.getTipsColor();
                bgColor = Color.parseColor(color);
            } catch (Exception e) {
                Log.d("session_adapter", e.getMessage());
            }
            holder.sessionType.setValue(data.getTips(), bgColor);
        }
        holder.timeText.setText(data.getDateString());

        holder.detailText.setText(EmojiUtil.instances().transferEmoji(context,
                data.getDesc()));
        // Cast to AppSD: every item must be an AppSD or this throws.
        UnreadManager.UnreadBean unreadBean = UnreadManager.instance().getSessionBean((AppSD) data);
        // 数字未读+小红点总开关+unreadCount>0
        if (showUnreadFlag && unreadBean != null && unreadBean.unreadCount > 0) {
            // tipType 0 shows only a red dot; other types show the count, capped at 99.
            if (unreadBean.tipType == 0) {
                holder.unreadTxt.setText("");
                holder.unreadImg.setVisibility(View.VISIBLE);
                holder.unreadTxt.setVisibility(View.GONE);
            } else {
                holder.unreadTxt.setVisibility(View.VISIBLE);
                holder.unreadImg.setVisibility(View.GONE);
                int cnt = Math.min(unreadBean.unreadCount, 99);
                holder.unreadTxt.setText(String.valueOf(cnt));
            }
        } else {
            holder.unreadImg.setVisibility(View.GONE);
            holder.unreadTxt.setVisibility(View.GONE);
        }
        // tagText is always hidden.
        holder.tagText.setVisibility(View.GONE);
    }

    private static class ViewHolder {
        public RelativeLayout root;
        public RoundImageView headImg;
        public TextView nameText;
        public TextView timeText;
        public TextView detailText;
        public TextView tagText;
        public SessionTagView sessionType;
        public TextView unreadTxt;
        public ImageView unreadImg;
    }
}
