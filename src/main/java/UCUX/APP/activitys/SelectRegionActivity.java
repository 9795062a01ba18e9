/*
 * Hosts a RegionListFragment for picking a region and keeps the header in step with it. The
 * fragment receives the launching intent's extras plus a title. The header back and right controls
 * are forwarded to the fragment's onBackClick and onRightClick. Page changes arrive over EventBus
 * under EVENT_BUS_TAG, carrying a title and whether to show the right control. The activity
 * registers in onCreate, and in onDestroy it unregisters and cancels the Volley requests tagged
 * with TAG.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.fragments.RegionListFragment;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SelectRegionActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String TAG = "SelectRegionActivity";
    public static final int REQUEST_CODE_REGION = 0xFF01;
    public static final String EVENT_BUS_TAG = "on_page_change";
    RegionListFragment regionFrag;
    protected TextView appTitle, headRightTxt;
    protected RelativeLayout backRLot;
    protected ProgressBar loading;
    protected boolean directReturn = false; // 是否是直接返回，不用进入选择区域了

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_select_region);
            EventBus.getDefault().register(this);

            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(SelectRegionActivity.this, "SelectRegionActivity->onCreate:", e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    protected void onDestroy() {
        try {
            AppUtil.unregistEventBus(this);
            // Failures during cleanup are ignored so that super.onDestroy always runs.
            VolleyUtil.getInstance(this).getRequestQueue().cancelAll(TAG);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Subscriber(tag = EVENT_BUS_TAG)
    private void onPageChange(Object[] title) {
        try {
            String titleStr = (String) title[0];
            appTitle.setText(titleStr);
            boolean isShowRight = (boolean) title[1];
            if (isShowRight && !directReturn) {
                headRightTxt.setVisibility(View.VISIBLE);
            } else {
                headRightTxt.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    private void findViews() {
        backRLot = (RelativeLayout) findViewById(R.id.backRLot);
        backRLot.setOnClickListener(this);
        appTitle = (TextView) findViewById(R.id.appTitle);
        headRightTxt = (TextView) findViewById(R.id.headRightTxt);
        headRightTxt.setOnClickListener(this);

        loading = (ProgressBar) findViewById(R.id.loading);
    }

    private void initViews() {
        // 是否是直接返回，不用进入选择区域了
        directReturn = getIntent().getBooleanExtra("EXTRA_BOOLEAN", false);

        appTitle.setText("所在地");
        headRightTxt.setText("其他区域");
        // The right control is hidden when EXTRA_TYPE is absent or 0, or when directReturn is
        // true. Otherwise it stays visible until the first page event decides.
        if (getIntent().getByteExtra("EXTRA_TYPE", (byte) 0) == 0 || directReturn) {
            headRightTxt.setVisibility(View.GONE);
        }

        Bundle extras = getIntent().getExtras();

        // Missing extras are replaced with an empty Bundle so that the fragment always receives
        // EXTRA_TITLE. EXTRA_STRING changes only the header title; the fragment's EXTRA_TITLE is
        // still the fixed value.
        if (extras == null) {
            extras = new Bundle();
        } else {
            String name = extras.getString("EXTRA_STRING");
            if (!TextUtils.isEmpty(name)) {
                appTitle.setText(name);
            }
        }
        extras.putString("EXTRA_TITLE", "所在地");

        // The bundle becomes the fragment's arguments. Using replace means any fragment already in
        // R.id.content is swapped out.
        regionFrag = (RegionListFragment) Fragment.instantiate(this, RegionListFragment.class.getName(), extras);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fs = fm.beginTransaction();
        fs.replace(R.id.content, regionFrag);
        fs.commit();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.backRLot:
                    // What back does is left to the fragment; the activity does not call finish
                    // here itself.
                    regionFrag.onBackClick();
                    break;
                case R.id.headRightTxt:
                    regionFrag.onRightClick();
                    break;
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(SelectRegionActivity.this, e);
        }
    }
}
