/*
 * Inflates a layout holding a DynamicGridView and fills it with the user's sub-apps from SubAppBiz
 * through a three-column QuickAdapter. A long press puts the grid into edit mode so items can be
 * dragged, and drag events come back to this fragment through OnDragListener. Tapping the close
 * image finishes the hosting activity.
 */
package UCUX.APP.fragments;

import UCUX.APP.R;
import UCUX.APP.biz.SubAppBiz;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.ViewHolder;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.INTERFACE.ISubAppView;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import self.lucio.component.ui.dynamicgrid.BaseDynamicGridAdapter;
import self.lucio.component.ui.dynamicgrid.DynamicGridView;

/**
 * The user's quick apps in a three-column grid; a long press starts dragging one to another
 * place, and the close image closes the hosting screen.
 */
public class UXQuickFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, DynamicGridView.OnDragListener {

    DynamicGridView mGrid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ux_quick, container, false);
        view.findViewById(R.id.closeImg).setOnClickListener(this);
        mGrid = (DynamicGridView) view.findViewById(R.id.mGrid);
        // A failure loading the sub-apps is shown to the user and leaves the grid without an
        // adapter; the listeners below are still attached.
        try {
            mGrid.setAdapter(new QuickAdapter(getActivity(), SubAppBiz.getMySubApps()));
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
        mGrid.setOnItemLongClickListener(this);
        mGrid.setOnDragListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        getActivity().finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Edit mode begins at the pressed item; returning true consumes the long press so no item
        // click follows it.
        mGrid.startEditMode(position);
        return true;
    }

    @Override
    public void onDragStarted(int position) {
    }

    @Override
    public void onDragPositionsChanged(int oldPosition, int newPosition) {
    }

    /**
     * Passes 3 to BaseDynamicGridAdapter as the column count; every item must be an ISubAppView,
     * since getView casts it.
     */
    private static class QuickAdapter extends BaseDynamicGridAdapter {

        QuickAdapter(Context context, List<?> items) {
            super(context, items, 3);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated without a parent and reused when the grid hands back a
            // convertView, so every field below is set again on each call.
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_ux_quick_item, null);
            ImageView img = ViewHolder.get(convertView, R.id.item_img);
            TextView title = ViewHolder.get(convertView, R.id.item_title);
            ISubAppView app = (ISubAppView) getItem(position);
            title.setText(app.getName());
            // An empty or null icon URL falls back to the app's default resource, and a default of
            // 0 falls back to placeholder_icon; for example, icon "" with default 0 shows
            // placeholder_icon.
            if (TextUtils.isEmpty(app.getIcon())) {
                int resId = app.getDefaultIcon();
                img.setImageResource(resId == 0 ? R.drawable.placeholder_icon : resId);
            } else {
                ImageLoader.getInstance().displayImage(app.getIcon(), img,
                        ImageLoadManager.instance().getMenuOptions());
            }
            return convertView;
        }
    }
}
