/*
 * Lists sub-apps, each with an icon, a name and a tick box, and lets the user pick several.
 * Selection is stored on each SubApp through setSelected, not in the adapter, so getSelectedApps
 * just scans the current list. Only views inflated while canSelect is true get the row click
 * listener. Each row's holder points at the SubApp it currently shows, which lets the click
 * handler find it.
 */
package UCUX.APP.adapters;

import UCUX.APP.R;
import UCUX.APP.managers.ImageLoadManager;

import UXBL.DROID.MODEL.OTHER.SubApp;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-apps with a tick box each. With canSelect, tapping a row flips its selection, and
 * getSelectedApps returns the ticked ones in list order; without it the boxes are hidden.
 */
public class AddSubAppAdapter extends BaseAdapter implements View.OnClickListener {

    Activity mActivity;
    /**
     * The adapter's own list; the caller's list is copied in, so later changes to that list are
     * not seen. The SubApp objects are shared, though, so their selected flags are too.
     */
    List<SubApp> datas = new ArrayList<SubApp>();
    /**
     * Fixed at construction; every inflated row follows it, so recycled rows never mix ticked and
     * plain modes.
     */
    boolean canSelect;

    public AddSubAppAdapter(Activity activity, List<SubApp> datas, boolean canSelect) {
        this.mActivity = activity;
        this.canSelect = canSelect;
        if (datas != null)
            this.datas.addAll(datas);
    }

    /**
     * A null list empties the adapter instead of failing.
     */
    public void changeDatas(List<SubApp> list) {
        datas.clear();
        if (list != null)
            datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns a new list each call, in display order; it is empty when nothing is ticked.
     */
    public List<SubApp> getSelectedApps() {
        List<SubApp> selecteds = new ArrayList<SubApp>();
        for (SubApp app : datas) {
            if (app.isSelected())
                selecteds.add(app);
        }
        return selecteds;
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
        ViewHolder holder;
        if (convertView == null) {
            // Listener and tick box visibility are set only here, once per inflated view; binding
            // a recycled view later keeps them.
            convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_add_subapp, null);
            holder = new ViewHolder();
            holder.appImg = (ImageView) convertView.findViewById(R.id.app_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.app_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.checkBox.setVisibility(canSelect ? View.VISIBLE : View.GONE);
            if (canSelect)
                convertView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubApp app = datas.get(position);
        // Updated on every bind, so after recycling a click changes the item the row now shows,
        // not the one it was inflated for.
        holder.app = app;
        if (TextUtils.isEmpty(app.getIcon())) {
            int resId = app.getDefaultIcon();
            // A default icon id of 0 counts as none, so the placeholder drawable is used.
            holder.appImg.setImageResource(resId == 0 ? R.drawable.placeholder_icon : resId);
        } else {
            ImageLoader.getInstance().displayImage(app.getIcon(), holder.appImg,
                    ImageLoadManager.instance().getMenuOptions());
        }
        holder.nameTv.setText(app.getName());
        // Rebinding sets the box from the model, which removes any state left from the row's
        // previous item.
        holder.checkBox.setChecked(app.isSelected());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag set in getView is the holder, so the clicked row leads straight to its SubApp
        // and box.
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.app.setSelected(!holder.app.isSelected());
        // The box is updated in place without notifyDataSetChanged, so only this row is redrawn.
        holder.checkBox.setChecked(holder.app.isSelected());
    }

    private static class ViewHolder {
        ImageView appImg;
        TextView nameTv;
        CheckBox checkBox;
        SubApp app;
    }
}
