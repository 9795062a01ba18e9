/*
 * Base screen for searchable lists. It inflates a shared layout and binds the search view, list,
 * title, empty view and progress bar into protected fields. Back and search taps are forwarded to
 * the abstract onBackClick and onSearchClick. Subclasses set up their content by overriding
 * initViews, which onCreate calls only after the fields are bound.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.views.widgets.SearchView;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class SearchListActivity extends BaseActivity implements View.OnClickListener {

    protected SearchView mSearchView;
    protected ListView mListView;
    protected TextView mTvTitle;
    protected TextView mEmptyView;
    protected ProgressBar mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);

        findViews();
        initViews();
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    private void findViews() {
        findViewById(R.id.backRLot).setOnClickListener(this);
        mLoading = (ProgressBar) findViewById(R.id.loading);
        mSearchView = (SearchView) findViewById(R.id.search_view);
        // The search button's clicks come through this listener. onClick recognises them by
        // mSearchView.getSearchBtnId() rather than by a fixed layout id.
        mSearchView.setOnSearchClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.appTitle);
        mListView = (ListView) findViewById(R.id.listView);
        mEmptyView = (TextView) findViewById(R.id.empty_view);
    }

    protected void initViews() {

    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.backRLot) {
                // Back does not finish the activity on its own; the subclass decides what happens.
                onBackClick();
            } else if (v.getId() == mSearchView.getSearchBtnId()) {
                onSearchClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(SearchListActivity.this, e);
        }
    }

    public abstract void onBackClick();

    public abstract void onSearchClick();
}
