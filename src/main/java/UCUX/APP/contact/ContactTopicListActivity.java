/*
 * Shows a pull-to-refresh list of topics for the user id passed in the launching intent, and opens
 * a topic's screen when a row is tapped. A pull-down requests the list with a cursor of 0 and
 * replaces the adapter's data. A pull-up requests the next page, using the smallest id the adapter
 * holds as the cursor, and appends the results. Both paths share `mAdapter` and `mRefreshView`, so
 * `findViews` must run before `initViews`.
 */
package UCUX.APP.contact;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.circle.CircleListAdapter;
import UCUX.APP.managers.ComparatorManager;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.INFO.TopicWithRoom;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.supluo.refreshswip.RefreshListView;
import com.supluo.refreshswip.refreshlistview.PullToRefreshBase;

import java.util.List;

import org.simple.eventbus.EventBus;

import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.CustomException;

public class ContactTopicListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener
{
    /**
     * Holds the activity so the anonymous listeners and runnables below can reach it, since `this`
     * inside them is the inner class.
     */
    Activity mActivity = this;
    RefreshListView mRefreshView;
    ProgressBar loading;
    CircleListAdapter mAdapter;
    /**
     * User id read from the "EXTRA_DATA" extra, 0 when absent; every load request is built from
     * it.
     */
    long uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any setup failure goes to `AppUtil.screenLoadError` instead of crashing, and the steps
        // after the failing one are skipped.
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_refresh_listview_more);

            uid = getIntent().getLongExtra("EXTRA_DATA", 0);
            // Must come before `initViews`, which uses `mRefreshView` as assigned here; reversing
            // them would throw a NullPointerException caught below.
            findViews();

            initViews();

            // Registration is the last step, so it happens only when layout and view setup
            // succeeded.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }

    }

    private void initViews() throws CustomException {
        // The adapter starts with no data and keeps items ordered by
        // `ComparatorManager.dateComparator`.
        mAdapter = new CircleListAdapter(this, null, 1, ComparatorManager.dateComparator);
        mAdapter.isShowTopicWithRoom=true;
        mRefreshView.setAdapter(mAdapter);
        // No request is issued directly from setup; the list is filled through the refresh
        // listener registered in `findViews`.
        mRefreshView.doPullRefreshing(true, 300);
        mRefreshView.setOnItemClickListener(this);
    }

    private void findViews() {
        findViewById(R.id.backRLot).setOnClickListener(this);
        ((TextView) findViewById(R.id.appTitle)).setText("更多话题");
        ((ImageButton) findViewById(R.id.right_imgbtn)).setVisibility(View.GONE);
        mRefreshView = ((RefreshListView) findViewById(R.id.list_view));
        // A transparent selector removes the default highlight drawn on pressed rows.
        mRefreshView.getRefreshableView().setSelector(android.R.color.transparent);
        mRefreshView.setPullRefreshEnabled(true);
        mRefreshView.setPullLoadEnabled(true);
        mRefreshView.setOnRefreshListener(this);
        ImageLoadManager.initScrollListener(mRefreshView.getRefreshableView());
        loading=(ProgressBar) findViewById(R.id.loading);
    }

    @Override
    public void onClick(View v)
    {
        // Only the back area is registered with this listener, so any click here closes the
        // screen.
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // When offline, a toast and a refresh-complete call are posted after 1000 ms.
            // Execution continues, so the request below is still built and started.
            if (!CommonUtil.isOnLine(this)) {

                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.showTostMsg(mActivity, "当前无网络连接，请检查您的网络设置。");
                        mRefreshView
                                .setOnRefreshComplete();
                    }
                }, 1000);
            }

            // A cursor of 0 asks for the first page.
            String url=FBlogBiz.getUserTopicsUrl(uid, 0);
            APIListTRequest<TopicWithRoom> request = new APIListTRequest<TopicWithRoom>(url, null, TopicWithRoom.class,
                    new Response.Listener<List<TopicWithRoom>>() {

                        @Override
                        public void onResponse(List<TopicWithRoom> response) {
                            try {
                                mRefreshView.setOnRefreshComplete();
                                // Replaces all rows, then turns pull-up loading back on and resets
                                // has-more. This undoes the end-of-list state a short pull-up page
                                // may have set.
                                mAdapter.changeDatas(response);
                                mRefreshView.setPullLoadEnabled(true);
                                mRefreshView.setHasMoreData(true);
                            } catch (Exception e) {
                                // The refresh is still completed so the header indicator does not
                                // stay visible after an exception.
                                AppUtil.showTostMsg(mActivity, e);
                                mRefreshView.setOnRefreshComplete();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mRefreshView.setOnRefreshComplete();
                    AppUtil.showTostMsg(mActivity, error);
                }
            }
            );
            VolleyUtil.start(this, request);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            if (!CommonUtil.isOnLine(this)) {

                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.showTostMsg(mActivity, "当前无网络连接，请检查您的网络设置。");
                        mRefreshView
                                .setOnRefreshComplete();
                    }
                }, 1000);
            }

            // Paging cursor taken from the rows already loaded; each pull-up continues from the
            // oldest loaded item.
            long lastId=mAdapter.getMinIdOfMinDate();
            String url=FBlogBiz.getUserTopicsUrl(uid,lastId);
            APIListTRequest<TopicWithRoom> request = new APIListTRequest<TopicWithRoom>(url, null, TopicWithRoom.class,
                    new Response.Listener<List<TopicWithRoom>>() {

                        @Override
                        public void onResponse(List<TopicWithRoom> response) {
                            try {
                                // Pull-up uses the footer's completion call, while pull-down uses
                                // `setOnRefreshComplete`.
                                mRefreshView.onPullUpRefreshComplete();
                                // Appends to the existing rows rather than replacing them.
                                mAdapter.addDatas(response);
                                // A null or short page (fewer than 20 items) is read as the end of
                                // the list, and pull-up loading is switched off. A later pull-down
                                // switches it back on.
                                if (response == null || response.size() < 20) {
                                    mRefreshView.setPullLoadEnabled(false);
                                    mRefreshView.setHasMoreData(false);
                                }
                            } catch (Exception e) {
                                AppUtil.showTostMsg(mActivity, e);
                                mRefreshView.onPullUpRefreshComplete();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Ends the footer indicator on network or parse failure; has-more is left
                    // unchanged, so the user can pull up again.
                    mRefreshView.onPullUpRefreshComplete();
                    AppUtil.showTostMsg(mActivity, error);
                }
            }
            );
            VolleyUtil.start(this, request);


        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            int headerViewSize1 = mRefreshView.getHeaderViewsCount();
            // `position` counts header rows too. With one header, position 3 maps to adapter index
            // 2, and a tap on the header gives -1, which the range check ignores.
            int index1 = position - headerViewSize1;
            if (index1 >= 0 && index1 < mAdapter.getCount()) {
                TopicWithRoom item = (TopicWithRoom) mAdapter.getItem(index1);
                // A positive `PID` opens the comment list for the room and topic; otherwise the
                // sub-circle list opens with the same two ids.
                if(item.PID>0)
                    IntentUtil.runCircleCommentListActivity(mActivity,item.RoomID,item.TopicID);
                else
                    IntentUtil.runSubCircleListActy(mActivity,item.RoomID,item.TopicID);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }
}
