/*
 * Shows a swipeable full-screen viewer over the items of a ScanEntity read from the launching
 * intent, with a "current/total" indicator above the pager. initViews reveals the delete and more
 * buttons only when the entity allows them, then sets the start page. The nested adapter works
 * directly on the entity's item list, so a delete both shrinks the pager and is announced on the
 * event bus with the removed item's small data. Each page loads its small image first and then
 * layers the large one over it. The adapter tracks the visible PhotoView, which the "save to
 * local" action reads its bitmap from.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.entity.ScanEntity;
import UCUX.APP.entity.ScanItem;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.views.widgets.HackyViewPager;

import UXBL.DROID.UTILS.Util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.Date;

import org.simple.eventbus.EventBus;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.ActionSheet;
import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.BitmapUtil;
import self.lucio.tools.DateFormater;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 缩略图浏览
 */
public class ImageScanActivity extends BaseFragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener,ActionSheet.ActionSheetListener {

    HackyViewPager mPager;
    ScanPagerAdapter adapter;
    /**
     * Action strings from the entity are compared with this text in onOtherButtonClick, so only an
     * action with exactly this title triggers saving.
     */
    public static final String IMAGE_SCAN_SAVE = "保存图片到本地";
    /**
     * Created lazily on the first delete that leaves images behind, then reused for later
     * indicator refreshes.
     */
    Handler mhander;



    TextView indiText;

    /**
     * Shared with the adapter, so its item list shrinks as images are deleted.
     */
    ScanEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any setup failure goes to screenLoadError, including a missing "EXTRA_DATA" extra, which
        // leaves entity null and throws at isCanDel.
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_image_scaner);

            initViews();
        } catch (Exception ex) {
            AppUtil.screenLoadError(this,ex);
        }
    }

    private void initViews(){
        mPager = (HackyViewPager) findViewById(R.id.view_pager);
        mPager.setOnPageChangeListener(this);

        indiText = (TextView)findViewById(R.id.indic_text);

        entity = (ScanEntity)getIntent().getParcelableExtra("EXTRA_DATA");

        if(entity.isCanDel()){
            ImageButton delBtn = (ImageButton)findViewById(R.id.del_btn);
            delBtn.setOnClickListener(this);
            delBtn.setVisibility(View.VISIBLE);
        }

        if(entity.getActions() != null && entity.getActions().size() > 0){
            ImageButton moreBtn =(ImageButton)findViewById(R.id.more_btn);
            moreBtn.setOnClickListener(this);
            moreBtn.setVisibility(View.VISIBLE);
        }

        adapter = new ScanPagerAdapter(entity);

        mPager.setAdapter(adapter);

        // Selecting the page already at index 0 reports no page change, so onPageSelected would
        // not fill the indicator; that case is set by hand below.
        mPager.setCurrentItem(entity.getFirstPosition());

        if(entity.getFirstPosition() == 0){
            setIndicatorText(entity.getFirstPosition());
        }
    }


    /**
     * Shows a one-based position, so index 2 of 5 items reads "3/5".
     */
    private void setIndicatorText(int positon) {
        indiText.setText(String.format("%d/%d", positon + 1, adapter.getCount()));
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.del_btn:
                    onDelClick();
                    break;
                case R.id.more_btn:
                    onMoreClick();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    private void onMoreClick() {
        // The theme is switched before the builder runs so the sheet is created under this style.
        setTheme(R.style.ActionSheetStyleIOS7);

        // Copied in list order, so the button index passed to onOtherButtonClick maps back to the
        // same entry in getActions().
        String[] strArr = new String[entity.getActions().size()];
        entity.getActions().toArray(strArr);

        ActionSheet.createBuilder(ImageScanActivity.this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(strArr)
                .setCancelableOnTouchOutside(true)
                .setListener(ImageScanActivity.this).show();
    }

    private void onDelClick() {
        // Removal only happens in the confirm listener, and the finally block dismisses the dialog
        // whether removal succeeded or threw.
        new SweetAlertDialog(ImageScanActivity.this, 3)
                .setContentText("确定移除当前图片？").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                try {
                    int position = mPager.getCurrentItem();

                    adapter.delItem(position);

                    // Removing the last image leaves nothing to show, so the viewer closes.
                    if (adapter.getCount() <= 0) {
                        finish();
                    } else {
                        if (mhander == null) {
                            mhander = new Handler();
                        }

                        // The 100 ms delay lets the pager settle after the data change, which
                        // clamps its current item to the new count, before the indicator reads it;
                        // deleting index 4 of 5 leaves 4 items and shows "4/4".
                        mhander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setIndicatorText(mPager.getCurrentItem());
                            }
                        }, 100);
                    }
                } catch (Exception ex) {
                    AppUtil.showExceptionMsg(ImageScanActivity.this,ex);
                } finally {
                    sweetAlertDialog.dismiss();
                }
            }
        }
        ).

                show();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Keeps the indicator in step with swipes.
     */
    @Override
    public void onPageSelected(int i) {
        setIndicatorText(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean b) {

    }

    /**
     * Only the save action is handled here; any other action title is ignored.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        try{
            if(entity.getActions().get(index).equals(IMAGE_SCAN_SAVE)){
                // Reads the bitmap from the page the adapter last marked as primary; a drawable
                // that is not a BitmapDrawable makes the cast throw, and the catch shows that as a
                // toast.
                Bitmap bm = ((BitmapDrawable)adapter.getCurView().getDrawable()).getBitmap();
                if(bm != null){
                    String dirPath = Util.getImageDir(this);
                    // The file name is the image directory, a separator, the current time
                    // formatted "yyyyMMddhhmmss", then ".jpg".
                    String filePath = String.format("%s%s%s%s",dirPath, File.separator, DateFormater.format(new Date(),"yyyyMMddhhmmss"),".jpg");

                    boolean isSucc = BitmapUtil.Save2File(bm, filePath);
                    // After a successful write the path is passed to scanningPathFile and then
                    // shown in a toast; a failed write shows nothing.
                    if(isSucc){
                        CommonUtil.scanningPathFile(this, filePath);
                        AppUtil.showTostMsg(this,String.format("图片已保存在%s路径下", filePath));
                    }

                }else{
                    AppUtil.showTostMsg(this,"图片还未下载完成，无法保存.");
                }
            }

        }catch (Exception ex){
            AppUtil.showTostMsg(this,ex);
        }

    }

    /**
     * Static, so it holds no reference to the activity; it reads the entity's item list on every
     * call and has no copy of its own.
     */
    static class ScanPagerAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener {
        private ScanEntity scanEntity;
        /**
         * Set to each newly built page and corrected by setPrimaryItem to the page actually on
         * screen.
         */
        private PhotoView curView;

        DisplayImageOptions  localImageOption;
        DisplayImageOptions bigImageOptions;

        public ScanPagerAdapter(ScanEntity scanEntity) {
            this.scanEntity = scanEntity;

            // Used for sources that are empty or do not start with "http"; nothing is cached in
            // memory or on disk.
            localImageOption = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.uc_img_loading)
                    .showImageForEmptyUri(R.drawable.uc_img_loading)
                    .showImageOnFail(R.drawable.uc_img_loading)
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            // Same placeholders as the local options but cached on disk; used only when an http
            // large image is loaded after the small one failed.
            bigImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.uc_img_loading)
                    .showImageForEmptyUri(R.drawable.uc_img_loading)
                    .showImageOnFail(R.drawable.uc_img_loading)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        @Override
        public int getCount() {
            return this.scanEntity.getItems().size();
        }

        public void delItem(int position){
            // Out-of-range positions are ignored; with 3 items only 0 to 2 are removed.
            if(position < 0 || position > this.scanEntity.getItems().size() - 1){
                return;
            }

            // Posted before the removal, while the item can still be read; subscribers to
            // "IMAGE_DELETE" receive its small data.
            EventBus.getDefault().post(this.scanEntity.getItems().get(position).getSmallData(),"IMAGE_DELETE");

            this.scanEntity.getItems().remove(position);


            // Because getItemPosition returns POSITION_NONE, this makes the pager discard and
            // rebuild every page, so the pages after the removed one show their shifted items.
            notifyDataSetChanged();
        }


        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and attached to the container by hand below.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_image_scan_item, null);
            final PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_content);
            photoView.setOnPhotoTapListener(this);

            final FrameLayout loadingLayout = (FrameLayout) view.findViewById(R.id.lot_loading);

            container.addView(view);

            final ScanItem item = this.scanEntity.getItems().get(position);

            String sUrl = item.getSmallData();

            DisplayImageOptions imageOptions;

            // An empty or non-http small source uses the local options, while any "http" prefix
            // (which also matches "https") uses the manager's big options.
            if(TextUtils.isEmpty(sUrl) || !sUrl.startsWith("http")){
                imageOptions = localImageOption;
            }else{
                imageOptions =  ImageLoadManager.instance().getBigOptions();
            }


            // Loading runs in two stages: once the small image succeeds the large one is drawn
            // over it, and if it fails the large one is tried instead. The loading overlay is
            // shown only during that large stage.
            ImageLoader.getInstance().displayImage(sUrl, photoView, imageOptions,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    String lurl = item.getLargeData();
                    if (!TextUtils.isEmpty(lurl)) {

                        DisplayImageOptions largeOptions;

                        // lurl is known non-empty here, so only the http prefix decides between
                        // the disk-cached and the local options.
                        if(TextUtils.isEmpty(lurl) || !lurl.startsWith("http")){
                            largeOptions = localImageOption;
                        }else{
                            largeOptions = bigImageOptions;
                        }

                        // The overlay shows on start and is hidden on completion, failure and
                        // cancel alike, so it never stays up after a load ends.
                        ImageLoader.getInstance().displayImage(lurl, photoView, largeOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                loadingLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                loadingLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                loadingLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                loadingLayout.setVisibility(View.GONE);
                            }
                        });
                    }

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // After a successful small image, the large one is loaded with the manager's
                    // getImgOptions rather than this adapter's own options.
                    if (!TextUtils.isEmpty(item.getLargeData())) {
                        ImageLoader.getInstance().displayImage(item.getLargeData(), photoView,
                                ImageLoadManager.instance().getImgOptions(),
                                new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        loadingLayout.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        loadingLayout.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        loadingLayout.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                        loadingLayout.setVisibility(View.GONE);
                                    }
                                });
                    }

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });



            // The pager also builds neighbouring pages, so this can point at an off-screen page
            // until setPrimaryItem runs.
            curView = photoView;
            return view;
        }

        // 记录当前显示页的图片控件，供保存图片使用
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (object instanceof View) {
                curView = (PhotoView) ((View) object).findViewById(R.id.pv_content);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key.
            return view == object;
        }

        public PhotoView getCurView() {
            return curView;
        }

        @Override
        public int getItemPosition(Object object) {
            // Treating every page as gone forces a full rebuild on each notifyDataSetChanged,
            // which delItem relies on.
            return POSITION_NONE;
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            try{
                // A tap on the photo closes the hosting activity; errors are sent to uploadError.
                if(view.getContext() instanceof Activity){
                    ((Activity) view.getContext()).finish();
                }
            }catch (Exception ex){ AppUtil.uploadError(view.getContext(), ex); }

        }
    }
}
