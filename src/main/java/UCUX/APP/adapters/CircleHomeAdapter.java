/*
 * Backs a sticky-header list of rooms from one flat list: followed rooms come first, then
 * recommended ones, and each item's isRecommand flag tells which group it belongs to.
 * changeMyRooms and changeRecommandRooms each split the current list by that flag, replace one
 * part and rebuild the list through merge. merge drops recommended rooms whose id is already
 * present. updateRoomDetail swaps in a changed room and keeps its group. The header for each row
 * comes from the item's own getHeadId and getHeadTitle.
 */
package UCUX.APP.adapters;

import UCUX.APP.R;
import UCUX.APP.managers.ImageLoadManager;

import UXBL.DROID.INTERFACE.ICircleHomeView;
import UXBL.DROID.MODEL.INFO.Room;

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

import self.lucio.component.ui.sticklistview.StickyListHeadersAdapter;

/**
 * Rooms of the circle home: the followed rooms first (header 0, "我的圈子"), then the recommended
 * ones (header 1, "推荐圈子"). A recommended room that is also followed is listed once, as
 * followed.
 */
public class CircleHomeAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    Context mContext;
    /**
     * Order matters: merge always puts the followed part before the recommended part, so each
     * header's rows sit together.
     */
    List<ICircleHomeView> datas = new ArrayList<ICircleHomeView>();

    public CircleHomeAdapter(Context context) {
        this(context, null);
    }

    public CircleHomeAdapter(Context context, List<? extends ICircleHomeView> datas) {
        this.mContext = context;
        if (datas != null)
            this.datas.addAll(datas);
    }

    /**
     * Replaces everything as given, with no check for repeated ids and no reordering.
     */
    public void changeDatas(List<? extends ICircleHomeView> datas) {
        this.datas.clear();
        if (datas != null)
            this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /** Replaces the followed rooms and keeps the recommended ones that are not followed. */
    public void changeMyRooms(List<Room> rooms) {
        // Keeps only items flagged recommended; the new followed list then goes first in merge.
        List<ICircleHomeView> recommands = new ArrayList<ICircleHomeView>();
        for (ICircleHomeView item : datas) {
            if (item.isRecommand())
                recommands.add(item);
        }
        merge(rooms, recommands);
    }

    /** Replaces the recommended rooms and keeps the followed ones. */
    public void changeRecommandRooms(List<Room> rooms) {
        // Keeps the items not flagged recommended, so they stay ahead of the new recommended
        // rooms.
        List<ICircleHomeView> mine = new ArrayList<ICircleHomeView>();
        for (ICircleHomeView item : datas) {
            if (!item.isRecommand())
                mine.add(item);
        }
        merge(mine, rooms);
    }

    /**
     * Followed rooms are added as they are, then each recommended room only if its id is not in
     * the list yet. This also drops a repeated id within the recommended list. For example,
     * followed ids [5, 7] and recommended [7, 9, 9] give [5, 7, 9].
     */
    private void merge(List<? extends ICircleHomeView> mine, List<? extends ICircleHomeView> recommands) {
        datas.clear();
        if (mine != null)
            datas.addAll(mine);
        if (recommands != null) {
            for (ICircleHomeView item : recommands) {
                // indexOf scans the list as it is being built, so each check is linear and the
                // whole merge is quadratic in size.
                if (indexOf(item.getPrimaryId()) < 0)
                    datas.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /** Puts the changed room in place of the row with the same id, under the same header. */
    public void updateRoomDetail(Room room) {
        // A room whose id is not listed is ignored, so this never adds a row.
        int index = indexOf(room.getPrimaryId());
        if (index >= 0) {
            // Copying the old flag keeps the row under its header and on the same side when the
            // list is split again later.
            room.setRecommand(datas.get(index).isRecommand());
            datas.set(index, room);
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan by primary id; it returns the first match or -1.
     */
    private int indexOf(long id) {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getPrimaryId() == id)
                return i;
        }
        return -1;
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
    public long getHeaderId(int position) {
        // Rows report their header id through the item, so a row's group depends on the item's
        // getHeadId.
        return datas.get(position).getHeadId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_stickylist_header_gray, null);
        TextView headerText = (TextView) convertView.findViewById(R.id.section_text);
        headerText.setText(datas.get(position).getHeadTitle());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_circle_home, null);
            holder = new ViewHolder();
            holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.detailTv = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ICircleHomeView item = datas.get(position);
        // The default picture is set first, so a recycled row does not show the previous room's
        // image when pic is empty or while the new one loads.
        holder.headImg.setImageResource(item.getDefaultPic());
        if (!TextUtils.isEmpty(item.getPic()))
            ImageLoader.getInstance().displayImage(item.getPic(), holder.headImg,
                    ImageLoadManager.instance().getMenuOptions());
        holder.nameTv.setText(item.getName());
        holder.detailTv.setText(item.getDetail());
        holder.dateTv.setText(item.getDateString());
        return convertView;
    }

    private static class ViewHolder {
        ImageView headImg;
        TextView nameTv;
        TextView detailTv;
        TextView dateTv;
    }
}
