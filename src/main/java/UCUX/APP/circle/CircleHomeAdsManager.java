/*
 * Runs a banner of ad images that slide across the full screen width. initAdsHeader must run
 * first: it finds the views, sizes the pager and registers this object as the page listener, and
 * every other method depends on those views. setAds then refreshes the pager's adapter and
 * rebuilds a row of dot indicators, one per ad. onPageSelected moves the enabled dot as pages
 * change. The nested adapter builds one image page per AD, and a tap passes that AD's url to
 * QRCodeManager.handleQRResult. Auto-scroll runs only while there are at least two ads.
 */
package UCUX.APP.circle;

import UCUX.APP.R;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.QRCodeManager;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.MODEL.OTHER.AD;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.ui.widgets.AutoScrollViewPager;

public class CircleHomeAdsManager implements ViewPager.OnPageChangeListener {

    AutoScrollViewPager adsViewPager;
    RelativeLayout adsIndicatorLayout;
    LinearLayout adsIndicatorContainer;
    CircleHomeAdsViewPagerAdapter adapter;
    LinearLayout.LayoutParams indiLp;
    /**
     * Index of the indicator child that is currently enabled, so onPageSelected can disable it
     * again.
     */
    private int oldPosition = 0;
    /**
     * Pool of dot views kept across setAds calls; it grows when more ads arrive and is never
     * trimmed.
     */
    List<ImageView> indicators;
    private int currentPosition = 0;
    /**
     * Width-to-height ratio of the banner.
     */
    float headScale = 2.5f;
    View adsLayoutView;
    /**
     * Stored so that setInicatorViews restarts auto-scroll with the latest interval set through
     * setIntervalTime.
     */
    private int autoIntervalMilSec = 5000;

    Context context;

    public CircleHomeAdsManager(Context c) {
        this.context = c;
    }

    public void initAdsHeader(View v) {
        adsLayoutView = v.findViewById(R.id.lot_circle_ads);

        adsViewPager = (AutoScrollViewPager) adsLayoutView.findViewById(R.id.adsViewPager);

        int width = context.getResources().getDisplayMetrics().widthPixels;
        // For a 1080 px wide screen, 1080 / 2.5 gives a 432 px tall pager.
        int height = (int) (width / headScale);


        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(width, height);
        adsViewPager.setLayoutParams(lParams);
        adsViewPager.setInterval(autoIntervalMilSec);
        adsViewPager.setOnPageChangeListener(this);

        adsIndicatorLayout = (RelativeLayout) adsLayoutView.findViewById(R.id.ads_indicator_layout);
        adsIndicatorContainer = (LinearLayout) adsLayoutView.findViewById(R.id.ads_container);
    }

    public View getContentView() {
        return adsLayoutView;
    }

    /**
     * adsViewPager is used directly, so initAdsHeader must already have run.
     */
    public void setIntervalTime(int milSec) {
        this.autoIntervalMilSec = milSec;
        adsViewPager.setInterval(milSec);
    }

    public void startUpdate() {
        adsViewPager.startAutoScroll();
    }

    public void stopUpdate() {
        adsViewPager.stopAutoScroll();
    }

    public void setAds(List<AD> datas) {
        setViewPagerView(datas);
        setInicatorViews(datas);
    }

    private void setViewPagerView(List<AD> datas) {
        if (datas != null && datas.size() > 0) {
            showView();
        } else {
            hideView();
        }

        // The adapter is built only once, and a null list becomes an empty one; later calls swap
        // the data through changeDatas, so the pager keeps the same adapter.
        if (adapter == null) {
            adapter = new CircleHomeAdsViewPagerAdapter(context, datas == null ? new ArrayList<AD>() : datas);
            adsViewPager.setAdapter(adapter);
            currentPosition = adsViewPager.getCurrentItem();
        } else {
            adapter.changeDatas(datas);
        }
    }

    public void hideView() {
        adsViewPager.setVisibility(View.GONE);
    }

    public void showView() {
        adsViewPager.setVisibility(View.VISIBLE);
    }

    private void setInicatorViews(List<AD> datas) {
        if (indicators == null) {
            indicators = new ArrayList<>();
            indiLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            indiLp.rightMargin = 5;
        }
        // The container is emptied before dots are re-added, because a view can have only one
        // parent.
        adsIndicatorContainer.removeAllViews();

        // With no ads, the dots are hidden and the method returns early, leaving auto-scroll in
        // whatever state it was.
        if (datas == null || datas.size() == 0) {
            this.adsIndicatorContainer.setVisibility(View.GONE);
            return;
        }
        adsIndicatorContainer.setVisibility(View.VISIBLE);

        // More ads than pooled dots: only the difference is created, starting disabled.
        if (datas.size() > indicators.size()) {
            int count = datas.size() - indicators.size();

            for (int i = 0; i < count; i++) {
                ImageView symbolIv = new ImageView(context);
                symbolIv.setBackgroundResource(R.drawable.slt_point_indicator_enable);
                symbolIv.setEnabled(false);
                symbolIv.setLayoutParams(indiLp);
                indicators.add(symbolIv);
            }
        } else {
            // With 5 pooled dots and 3 ads, count is 2, so indices 2 to 4 are hidden; the loop
            // below then shows 0 to 2 again, leaving 3 and 4 hidden and outside the container.
            int count = indicators.size() - datas.size();
            for (int i = count; i < indicators.size(); i++) {
                indicators.get(i).setVisibility(View.GONE);
            }
        }
        // Exactly one dot per ad is added, in ad order, all disabled at first.
        for (int j = 0; j < datas.size(); j++) {
            ImageView iv = indicators.get(j);
            iv.setVisibility(View.VISIBLE);
            iv.setEnabled(false);
            adsIndicatorContainer.addView(iv);

        }

        // With two or more ads, the first dot is enabled, both positions are reset to 0 and
        // auto-scroll restarts. A single ad shows no dots and stops scrolling.
        if (datas.size() > 1) {
            indicators.get(0).setEnabled(true);
            currentPosition = 0;
            oldPosition = 0;
            adsIndicatorContainer.setVisibility(View.VISIBLE);
            adsViewPager.startAutoScroll(autoIntervalMilSec);

        } else {
            adsIndicatorContainer.setVisibility(View.GONE);
            adsViewPager.stopAutoScroll();
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // currentPosition wraps by the ad count, for example position 4 with 3 ads gives 1. The
        // indicator children below are addressed by the raw position.
        currentPosition = position % adapter.getCount();
        // The previous dot is disabled before the new one is enabled, so only one dot is on at a
        // time.
        adsIndicatorContainer.getChildAt(oldPosition).setEnabled(false);
        adsIndicatorContainer.getChildAt(position).setEnabled(true);
        oldPosition = position;
    }

    /**
     * Pager adapter whose pages are ImageViews built on demand; each page view is also its own key
     * object.
     */
    private static class CircleHomeAdsViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

        private Context context;
        private List<AD> adsDatas;
        /**
         * Returned from getItemPosition: -2 is PagerAdapter.POSITION_NONE and -1 is
         * POSITION_UNCHANGED.
         */
        private int dataChangeFlag = -1;
        private int itemWidth;
        private int itemHeight;
        private float scale = 2.8f;

        public CircleHomeAdsViewPagerAdapter(Context context, List<AD> datas) {
            super();
            this.context = context;
            this.adsDatas = datas;
            this.itemWidth = context.getResources().getDisplayMetrics().widthPixels;
            this.itemHeight = (int) (itemWidth / scale);

        }

        public void changeDatas(List<AD> list) {
            // A null list becomes empty here, as a null first list does before the first adapter
            // is built.
            this.adsDatas = list == null ? new ArrayList<AD>() : list;
            // POSITION_NONE makes the following notifyDataSetChanged destroy and rebuild every
            // existing page, so old images do not stay after the data changes.
            dataChangeFlag = -2;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.adsDatas.size();
        }


        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView);
            AD ad = adsDatas.get(position);
            // The thumbnail loads asynchronously through Universal Image Loader into the view that
            // was just added.
            ImageLoader.getInstance().displayImage(ad.getThumb(), imageView, ImageLoadManager.instance().getBigOptions());
            // The AD is stored on the view so onClick can find it again without knowing the
            // position.
            imageView.setTag(adsDatas.get(position));
            imageView.setOnClickListener(this);
            // After the last position is built, the flag returns to POSITION_UNCHANGED, so later
            // unrelated refreshes keep the existing pages.
            if (position == (getCount() - 1)) {
                dataChangeFlag = -1;
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // The same flag is returned for every object, so pages are either all rebuilt or all
            // kept.
            return dataChangeFlag;
        }

        @Override
        public void onClick(View v) {
            try {
                AD ad = (AD) v.getTag();

                String url = ad.getUrl();
                // An AD with an empty url does nothing on tap; any exception, such as a tag that
                // is not an AD, is shown as a message.
                if (!TextUtils.isEmpty(url)) {
                    QRCodeManager.handleQRResult(v.getContext(), url);
                }

            } catch (Exception e) {
                AppUtil.showExceptionMsg(v.getContext(), e);
            }
        }
    }
}
