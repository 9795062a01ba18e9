/*
 * Supplies the rows of an Android list that shows a menu, where each entry has a text label and an
 * optional icon. The adapter holds a list of items that expose a name, an icon resource and an
 * icon flag. getView inflates or reuses a row, fills in the icon and label, then picks a
 * background drawable and divider visibility from the row's position: one style for a lone row,
 * and others for the first, last and middle rows. changeBeans swaps in a new list and refreshes
 * attached views.
 */
package UCUX.APP.adapters;

import UCUX.APP.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MoreMenuAdapter extends BaseAdapter {

    Context context;

    List<IMoreMenuAdapterItem> menuItems;

    public MoreMenuAdapter(Context c, List<IMoreMenuAdapterItem> list) {
        context = c;
        // A null list becomes an empty list, so getCount and getView never dereference null. A
        // non-null list is kept by reference, so changes the caller makes to it show on the next
        // refresh.
        menuItems = list == null ? new ArrayList<IMoreMenuAdapterItem>() : list;
    }

    /**
     * Replaces the list the same way the constructor does, then notifies so attached list views
     * redraw with the new items.
     */
    public void changeBeans(List<IMoreMenuAdapterItem> list) {
        menuItems = list == null ? new ArrayList<IMoreMenuAdapterItem>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {

        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is just the position, so ids do not follow an item when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when there is no recycled view. A reused row keeps its earlier icon
            // visibility, background and divider, which is why every branch below sets all of them
            // again.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_inner_browser_menu, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.iconImgV);
        TextView name = (TextView) convertView.findViewById(R.id.nameTxt);
        IMoreMenuAdapterItem bean = menuItems.get(position);
        // The icon is shown with its resource only when the item asks for it; otherwise it is
        // GONE, so the label takes the space.
        if (bean.isShowIcon()) {
            img.setVisibility(View.VISIBLE);
            img.setImageResource(bean.getResId());
        } else {
            img.setVisibility(View.GONE);
        }
        name.setText(bean.getName());
        View dividerView = convertView.findViewById(R.id.divider_view);
        // Example with three items: position 0 gets the top background and a divider, position 1
        // the middle background and a divider, and position 2 the bottom background with no
        // divider. A single item gets its own background and no divider.
        if (menuItems.size() == 1) {
            convertView.setBackgroundResource(R.drawable.slt_conner_dark_theme_blue);
            dividerView.setVisibility(View.GONE);
        } else {
            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.slt_conner_top_dark_theme_blue);
                dividerView.setVisibility(View.VISIBLE);
            } else if (position == menuItems.size() - 1) {
                convertView.setBackgroundResource(R.drawable.slt_conner_bottom_dark_theme_blue);
                dividerView.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundResource(R.drawable.slt_deep_theme_to_theme_blue);
                dividerView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }


    public static interface IMoreMenuAdapterItem {
        int getResId();

        boolean isShowIcon();

        String getName();
    }

    public static class MoreMenuItem implements IMoreMenuAdapterItem {

        String name;
        boolean isShowIcon;
        int defResId;

        /**
         * An item built with a resource id always shows its icon.
         */
        public MoreMenuItem(String name, int resId) {
            this.name = name;
            this.isShowIcon = true;
            this.defResId = resId;
        }

        /**
         * A name-only item hides its icon and reports resource id 0.
         */
        public MoreMenuItem(String name) {
            this.name = name;
            this.isShowIcon = false;
            defResId = 0;
        }

        @Override
        public int getResId() {
            return defResId;
        }

        @Override
        public boolean isShowIcon() {
            return isShowIcon;
        }

        @Override
        public String getName() {
            return name;
        }
    }

}
