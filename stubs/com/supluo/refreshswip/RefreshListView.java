// Stand-in for the com.supluo.refreshswip library (not served): a pull-to-refresh ListView; the
// list calls below pass through to getRefreshableView().
package com.supluo.refreshswip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.supluo.refreshswip.refreshlistview.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RefreshListView extends PullToRefreshBase<ListView> {
    private boolean hasMoreData = true;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The current time, for setLastUpdatedLabel. */
    public static String getStringDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    @Override
    protected boolean canPullLoad() {
        return hasMoreData && super.canPullLoad();
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public void addHeaderView(View v) {
        getRefreshableView().addHeaderView(v);
    }

    public int getHeaderViewsCount() {
        return getRefreshableView().getHeaderViewsCount();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        getRefreshableView().setOnItemLongClickListener(listener);
    }
}
