/*
 * Shows a grid that can be reordered by dragging, filled with 100 generated labels laid out in
 * three columns. A tap shows the tapped item's text in a toast. A long press puts the grid into
 * edit mode at that position, so the item can be dragged; the drag callbacks do nothing further.
 * The inner adapter inflates each cell and fills in only its title.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.fragments.UXQuickFragment;
import UCUX.APP.managers.ViewHolder;
import UCUX.APP.utils.AppUtil;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.ui.dynamicgrid.BaseDynamicGridAdapter;
import self.lucio.component.ui.dynamicgrid.DynamicGridView;

public class UXQuickActivity extends BaseFragmentActivity implements DynamicGridView.OnDragListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "UXQuickActivity";
    DynamicGridView mDGridV;
    DynamicGridViewAdapter mDGridAdapter;
    ImageView closeImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is inside the try, so a failure anywhere in setup is reported through
        // AppUtil.screenLoadError.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.fragment_ux_quick);
            findViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this,"UXQuickActivity->onCreate:", e);
        }
    }

    private void findViews() {
        closeImg = (ImageView) findViewById(R.id.closeImg);
        mDGridV = (DynamicGridView) findViewById(R.id.mGrid);

        // Labels run from "test0" to "test99", so position 7 shows "test7".
        List<String> testLst = new ArrayList<String>();
        for (int i = 0; i < 100; i++) {
            testLst.add("test" + i);
        }
        // 3 is the column count given to the base adapter.
        mDGridAdapter = new DynamicGridViewAdapter(UXQuickActivity.this, testLst, 3);

        mDGridV.setAdapter(mDGridAdapter);
        mDGridV.setOnItemLongClickListener(UXQuickActivity.this);
        mDGridV.setOnItemClickListener(UXQuickActivity.this);
        mDGridV.setOnDragListener(UXQuickActivity.this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the tapped item from the grid's adapter and shows its toString.
        Toast.makeText(UXQuickActivity.this, ((Adapter) parent.getAdapter()).getItem(position).toString(), Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns true only when startEditMode does not throw; a true result tells Android the
        // long press was consumed.
        boolean result = false;
        try {
            mDGridV.startEditMode(position);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public void onDragStarted(int position) {

    }

    /**
     * Edit mode stays on while the item is carried further; the grid ends the drag when it is let go.
     */
    @Override
    public void onDragPositionsChanged(int oldPosition, int newPosition) {
    }

    /**
     * Items are held by BaseDynamicGridAdapter; this class only builds the cell views.
     */
    private class DynamicGridViewAdapter extends BaseDynamicGridAdapter {

        public DynamicGridViewAdapter(Context context, List<?> items, int columnCount) {
            super(context, items, columnCount);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, and new ones are inflated without a parent.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.adapter_ux_quick_item, null);
            }
            ImageView view = ViewHolder.get(convertView, R.id.item_img);
            TextView itemName = ViewHolder.get(convertView, R.id.item_title);

            Object objs = getItem(position);
            // The label is the item's toString, the same text the tap toast shows.
            itemName.setText(objs.toString());

            return convertView;
        }

    }
    /**
     * Replaces whatever sits in R.id.content with a new UXQuickFragment and commits the
     * transaction.
     */
    private void showContent() {
        Fragment fragment = Fragment.instantiate(this,
                UXQuickFragment.class.getName());
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.replace(R.id.content, fragment);
        ft.commit();
    }
}
