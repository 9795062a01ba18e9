/*
 * Shows a list of ISubAppView entries as rows with an icon and a name, and builds the swipe-menu
 * wrappers that a SwipeMenuListView puts around each row. Rows are inflated once, their views are
 * cached in a ViewHolder, and bindValues fills them on every getView call. createMenuLayout pairs
 * a row's content view with a menu view from createMenuView, which registers this adapter as the
 * menu's click listener. Menu taps therefore come back through onItemClick, which passes them on
 * to the listener set with setOnMenuItemClickListener.
 */
package UCUX.APP.adapters;

import UCUX.APP.R;
import UCUX.APP.managers.ImageLoadManager;

import UXBL.DROID.INTERFACE.ISubAppView;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuLayout;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;
import com.supluo.refreshswip.swiplistview.SwipeMenuView;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.ui.widgets.RoundImageView;

/**
 * 子应用列表适配器,有右滑出现菜单功能
 */
public class SubAppListAdapter extends BaseAdapter implements WrapperListAdapter,
        SwipeMenuView.OnSwipeItemClickListener {

    public static final String TAG = "SwipeMenuAdapter";

    private Context mContext;
    /**
     * The constructor keeps the caller's list itself when it is non-null, so changeDatas and
     * remove also change that list.
     */
    private List<ISubAppView> datas;
    private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener;

    public SubAppListAdapter(Context mContext) {
        this(mContext, new ArrayList<ISubAppView>());
    }

    public SubAppListAdapter(Context ctx, List<ISubAppView> datas) {
        this.mContext = ctx;
        this.datas = datas == null ? new ArrayList<ISubAppView>() : datas;
    }

    public <T extends ISubAppView> void changeDatas(List<T> datas) {
        // The copy is taken before clear, so passing in the very list this adapter holds does not
        // empty it before addAll. Unlike remove, this method does not call notifyDataSetChanged,
        // so the caller must trigger the refresh.
        List<T> copy = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
        this.datas.clear();
        this.datas.addAll(copy);
    }

    public boolean remove(int position) {
        boolean flag = false;
        // Valid positions are 0 to size-1. With 3 items, position 3 or -1 returns false and no
        // refresh happens.
        if (position >= 0 && position <= datas.size() - 1) {
            datas.remove(position);
            this.notifyDataSetChanged();
            flag = true;
        }

        return flag;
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
        // The id is the position, so ids of later rows shift down by one after remove.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View normalView = inflater.inflate(R.layout.adapter_subapp_common, null);
            normalView = inflater.inflate(R.layout.adapter_subapp_common, null);
            convertView = normalView;

            holder.appImage = (RoundImageView) normalView.findViewById(R.id.app_img);
            holder.nameText = (TextView) normalView.findViewById(R.id.app_name);
            holder.checkBox = (CheckBox) normalView.findViewById(R.id.check_box);
            // Every row created here has its check box hidden.
            holder.checkBox.setVisibility(View.GONE);

            // The holder is stored as the tag so that a recycled convertView reuses its cached
            // child views.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // bind value
        ISubAppView curData = datas.get(position);
        bindValues(holder, curData);

        return convertView;
    }

    private void bindValues(ViewHolder holder, ISubAppView subApp) {
        // A null or empty icon URL falls back to the item's default icon resource, and a resource
        // id of 0 falls back to the placeholder. Otherwise ImageLoader loads the URL
        // asynchronously with the shared menu options.
        if (TextUtils.isEmpty(subApp.getIcon())) {
            int resId = subApp.getDefaultIcon();
            holder.appImage.setImageResource(resId == 0 ? R.drawable.placeholder_icon : resId);
        } else {
            ImageLoader.getInstance().displayImage(subApp.getIcon(), holder.appImage,
                    ImageLoadManager.instance().getMenuOptions());
        }
        holder.nameText.setText(subApp.getName());
    }

    public SwipeMenuLayout createMenuLayout(int position, View contentView, ViewGroup parent, int menuViewType) {
        SwipeMenuView menuView = createMenuView(parent, position);
        // The parent must be a SwipeMenuListView, or this cast throws ClassCastException. The
        // layout's open and close animations use that list's interpolators.
        SwipeMenuListView listView = (SwipeMenuListView) parent;
        SwipeMenuLayout layout = new SwipeMenuLayout(contentView, menuView, listView.getCloseInterpolator(),
                listView.getOpenInterpolator());
        layout.setPosition(position);
        layout.setMenuViewType(menuViewType);
        return layout;
    }

    public SwipeMenuView createMenuView(ViewGroup listViewGroup, int position) {
        SwipeMenu swipeMenu = new SwipeMenu(mContext);

        // getItemViewType is not overridden here, so BaseAdapter's default type of 0 is used. The
        // SwipeMenu is left without any items.
        swipeMenu.setViewType(getItemViewType(position));

        SwipeMenuView menuView = new SwipeMenuView(swipeMenu, (SwipeMenuListView) listViewGroup);
        // This registration is what routes taps on the menu to onItemClick.
        menuView.setOnSwipeItemClickListener(SubAppListAdapter.this);
        return menuView;
    }

    private int dp2px(int dp) {
        // The result is scaled by the display density and truncated, so 10 dp at density 1.5 gives
        // 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources()
                .getDisplayMetrics());
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        // 状态是Close是true
        if (onMenuItemClickListener != null && !SwipeMenuListView.isOpen()) {
            // The position comes from the menu view, which createMenuLayout set through the
            // layout.
            onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }
    }

    public void setOnMenuItemClickListener(SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        // This adapter wraps nothing, so it returns itself.
        return this;
    }

    private static class ViewHolder {
        public RoundImageView appImage;
        public TextView nameText;
        public CheckBox checkBox;

        public SwipeMenuLayout swipeMenuLayout;
    }
}
