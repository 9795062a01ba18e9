/*
 * Lets the user pick album images up to a limit read from the intent ("EXTRA_INTEGER", default 4),
 * optionally starting from images passed in "EXTRA_DATA", and returns the selection as the result.
 * The selection itself lives in the ImageSelectManager singleton. The activity seeds that
 * singleton, shows a folder list fragment, and swaps in a grid fragment when a folder event
 * arrives. A bottom grid mirrors the chosen images and is refreshed by bus events, which is why
 * the activity registers on EventBus in onCreate and unregisters in onDestroy.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.entity.Image;
import UCUX.APP.entity.ImageFolder;
import UCUX.APP.fragments.ImgSelectGridFragment;
import UCUX.APP.fragments.ImgSelectListFragment;
import UCUX.APP.managers.ImageSelectManager;
import UCUX.APP.utils.AppUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 选择相片
 */
public class ImageSelectActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public static final int MAX_CNT_4 = 4;
    public static final int MAX_CNT_9 = 9;
    private TextView backTxt, appTitle;
    private GridView bottomGrid;
    private Button okBtn;

    /**
     * Created on the first folder event and reused afterwards, with only its data switched.
     */
    ImgSelectGridFragment gridFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Registered before setup so the subscriber methods below can receive events from the
            // start.
            EventBus.getDefault().register(this);

            setContentView(R.layout.activity_img_select);

            // Must be read before initViews, because initBottomGrid sizes the bottom grid from it.
            maxImgCnt = getIntent().getIntExtra("EXTRA_INTEGER", MAX_CNT_4);

            findViews();

            initViews();

            initExtras();
        } catch (Exception ex) {
            AppUtil.screenLoadError(this,ex);
        }
    }

    private void initExtras() {
        // Images passed in "EXTRA_DATA" become the starting selection; otherwise the manager
        // starts with only the limit.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("EXTRA_DATA")) {
            ArrayList<Image> imgs = getIntent().getParcelableArrayListExtra("EXTRA_DATA");

            ImageSelectManager.instance().init(maxImgCnt, imgs);
        } else {
            ImageSelectManager.instance().init(maxImgCnt);
        }
    }

    @Override
    protected void onDestroy() {
        AppUtil.unregistEventBus(this);

        super.onDestroy();

    }


    private void findViews() {
        RelativeLayout backRLot = (RelativeLayout) findViewById(R.id.backRLot);
        backRLot.setOnClickListener(this);

        backTxt = (TextView) findViewById(R.id.backTxt);
        appTitle = (TextView) findViewById(R.id.appTitle);
        appTitle.setText("相册");

        TextView headRightTxt = (TextView) findViewById(R.id.headRightTxt);
        headRightTxt.setText("取消");
        headRightTxt.setOnClickListener(this);

    }

    private void initViews() {
        initBottomGrid();

        okBtn = (Button) findViewById(R.id.okBtn);
        okBtn.setOnClickListener(this);

        showContentFragment(new ImgSelectListFragment(), false);

    }

    int maxImgCnt = 0;


    private void initBottomGrid() {
        bottomGrid =(GridView) findViewById(R.id.bottomGrid);

        // Each cell is a sixth of the screen width; on a 1080-pixel screen with a limit of 4 that
        // gives 180-pixel cells, a 744-pixel-wide grid (4×180 + 3×8) and a height of 188.
        int itemWidth = getResources().getDisplayMetrics().widthPixels / 6;

        int allWidth = maxImgCnt * itemWidth + (maxImgCnt - 1) * 8;

        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(allWidth, itemWidth + 8);
        bottomGrid.setLayoutParams(lllp);

        bottomGrid.setNumColumns(maxImgCnt);
        bottomGrid.setColumnWidth(itemWidth);
        bottomGrid.setVerticalSpacing(8);
        bottomGrid.setHorizontalSpacing(8);

        bottomGrid.setOnItemClickListener(this);

    }

    /**
     * Built on the first bottom-change event and bound straight to the manager's selected list, so
     * later changes need only notifyDataSetChanged.
     */
    ImgSelectGridFragment.ImgGridAdapter bottomAdapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks on an existing selected image count; the image is removed, the manager is
        // told, and a visible folder grid is refreshed to match.
        if (position < ImageSelectManager.instance().getSelectedDatas().size()) {
            ImageSelectManager.instance().getSelectedDatas().remove(position);

            ImageSelectManager.instance().onSelectedCntChange();

            if (gridFrag != null && gridFrag.isVisible()) {
                gridFrag.refresh();
            }
        }

    }

    /**
     * The event carries the text for the OK button; the first event also creates the bottom
     * adapter.
     */
    @Subscriber(tag = "EVENT_TAG_BOTTOM_CHANGE")
    private void onOkBtnStrChange(String okStr) {
        okBtn.setText(okStr);
        if (bottomAdapter == null) {
            int itemWidth = getResources().getDisplayMetrics().widthPixels / 6;

            bottomAdapter = new ImgSelectGridFragment.ImgGridAdapter(this, ImageSelectManager.instance().getSelectedDatas(), itemWidth, false);

            bottomGrid.setAdapter(bottomAdapter);
        } else {
            bottomAdapter.notifyDataSetChanged();
        }


    }

    /**
     * The payload is an index into the manager's folder list.
     */
    @Subscriber(tag = "EVENT_TAG_FOLDER_CLICK")
    private void onFolderClick(int position) {
        try {
            appTitle.setText(ImageSelectManager.instance().getFolders().get(position).getName());
            backTxt.setText("相册");
            if (gridFrag == null) {
                Bundle bundle = new Bundle();
                bundle.putInt("EXTRA_INTEGER", position);
                gridFrag = (ImgSelectGridFragment) Fragment.instantiate(this, ImgSelectGridFragment.class.getName(), bundle);
            } else {
                gridFrag.updateData(position);
            }

            // Added to the back stack so Back returns to the folder list.
            showContentFragment(gridFrag, true);
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    private void showContentFragment(Fragment fragment, boolean addToStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fs = fm.beginTransaction();
        fs.replace(R.id.contentLot, fragment);
        if (addToStack) {
            fs.addToBackStack(null);
        }

        fs.commit();
    }

    @Override
    public void onBackPressed() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            // A successful pop means the grid was showing, so the header goes back to the list
            // state; otherwise Back leaves the activity.
            if (fm.popBackStackImmediate()) {
                backTxt.setText("返回");
                appTitle.setText("相册");
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.backRLot) {
                onBackPressed();
            } else if (v.getId() == R.id.okBtn) {
                Intent it = new Intent();
                // Returns the manager's selected images under "EXTRA_DATA" with RESULT_OK; the
                // cancel text finishes without setting a result.
                it.putParcelableArrayListExtra("EXTRA_DATA", (ArrayList<? extends Parcelable>) ImageSelectManager.instance().getSelectedDatas());
                setResult(RESULT_OK, it);
                finish();
            } else if (v.getId() == R.id.headRightTxt) {
                finish();
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }
}
