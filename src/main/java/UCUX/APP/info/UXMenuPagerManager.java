/*
 * Builds and keeps in sync a paged menu grid: it loads the user's sub-apps from SubAppBiz, sizes
 * the ViewPager by how many there are, hands the list to a UXViewPagerAdapter, and draws one dot
 * indicator per page in the given LinearLayout. The manager registers itself as the pager's
 * page-change listener, so swiping pages moves the focused dot. refreshDatas is the single entry
 * point for both the first build and later reloads. It always resizes the pager before feeding the
 * adapter, then rebuilds the dots from the adapter's page count.
 */
package UCUX.APP.info;

import UCUX.APP.R;
import UCUX.APP.adapters.UXViewPagerAdapter;
import UCUX.APP.biz.SubAppBiz;

import UXBL.DROID.MODEL.OTHER.SubApp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.utils.CommonUtil;

/**
 * 专供Menu Pager使用
 *
 */
public class UXMenuPagerManager implements ViewPager.OnPageChangeListener {
    public static final int MENU_TEXT_SIZE = 14;//菜单字体大小 SP
    public static final int MENU_GRID_VERTICAL_SPACING = 8;//菜单纵向间隔 DP
    public static final int MENU_GRID_IMAGE_WIDTH = 40;//菜单图片宽度 DP
    public static final int MENU_GRID_TOP_MARGIN = 8;//上边距:在MenuPager中起调整作用
    public static final int MENU_ITEM_MID_MARGIN = 4;

    /**
     * 本地ID集合
     */
    public static class LocalSubApp extends SubApp {
        /**
         * Fixed ids for menu entries built on the device; getMoreItem and getAddItem use ID_MORE
         * and ID_ADD_APP.
         */
        public static long ID_CHAT = 3841;//聊天
        public static long ID_ADD_FRIEND = 3842;//添加朋友
        public static long ID_CIRCLE = 3843;//隐向圈
        public static long ID_QRCODE = 3844;//扫一扫
        public static long ID_INFO = 3845;
        public static long ID_HOME_WORK = 3846;//作业
        public static long ID_DRAFT = 3847;//草稿箱
        public static long ID_ADD_APP = 9;//添加应用
        public static long ID_MORE = 10;//更多

        /**
         * Drawable resource used as the icon of these locally built items.
         */
        private int iconResId;

        public int getIconResId() {
            return iconResId;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        public static SubApp getMoreItem() {
            LocalSubApp item = new LocalSubApp();
            item.setSubAppID(ID_MORE);
            item.setName("更多");
            item.setIconResId(R.drawable.home_more);
            item.setSNO((short) -1);
            return item;
        }

        /**
         * Unlike getMoreItem, the add entry also carries the group id passed in, through setGID.
         */
        public static SubApp getAddItem(long gid) {
            LocalSubApp item = new LocalSubApp();
            item.setGID(gid);
            item.setSubAppID(ID_ADD_APP);
            item.setName("添加应用");
            item.setIconResId(R.drawable.home_add);
            item.setSNO((short) -1);
            return item;
        }
    }

    Context context;
    ViewPager mViewPager;
    UXViewPagerAdapter mAdapter;
    List<SubApp> menus;

    int oldPosition = 0;
    List<ImageView> indicators;
    LinearLayout indicatorLayout;

    /**
     * indicators must exist before refreshDatas runs, because it ends in resetInidicators, which
     * clears and refills that list.
     */
    public UXMenuPagerManager(Context context, ViewPager viewPager,
                              LinearLayout indicatorLayout) {
        mViewPager = viewPager;
        this.context = context;
        mViewPager.setOnPageChangeListener(this);

        this.indicatorLayout = indicatorLayout;
        this.indicators = new ArrayList<ImageView>();

        refreshDatas();
    }

    public void refreshDatas() {
        menus = SubAppBiz.getMySubApps();
        //根据情况设置ViewPager的高度
        resetViewPager();

        // The adapter is created only once; later refreshes pass the new list to the same adapter,
        // so the pager keeps its adapter instance.
        if (mAdapter == null) {
            mAdapter = new UXViewPagerAdapter(context, menus, 0L, 8, true);
            mViewPager.setAdapter(mAdapter);
        } else {
            mAdapter.changeDatas(menus);
        }
        resetInidicators();
    }

    private void resetViewPager() {
        int height = 0;
        // Null or empty menus give height 0; for example, 3 items give 78dp and 4 or more give
        // 148dp, converted to pixels for the screen density.
        if (menus != null && menus.size() != 0) {
            if (menus.size() < 4) {
                height = CommonUtil.dip2Px(context, 78);
            } else {
                height = CommonUtil.dip2Px(context, 148);
            }
        }
        mViewPager.getLayoutParams().height = height;
    }


    /**
     * Rebuilds the dots from scratch on every refresh, so old views and stale ImageView references
     * never carry over.
     */
    private void resetInidicators() {
        indicators.clear();
        indicatorLayout.removeAllViews();
        oldPosition = 0;
        int count = mAdapter.getCount();
        // A single page, or none, shows no dots and leaves indicators empty.
        if (count > 1) {
            indicatorLayout.setVisibility(View.VISIBLE);
            // These sizes are raw pixels, not dp: 8x8 dots with 2px left and right gaps and 4px
            // top and bottom gaps.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(8, 8);
            lp.setMargins(2, 4, 2, 4);
            for (int i = 0; i < count; i++) {
                ImageView img = new ImageView(context);
                img.setImageResource(R.drawable.indicator_blue_default);
                indicatorLayout.addView(img, lp);
                indicators.add(img);
            }
            indicators.get(oldPosition).setImageResource(R.drawable.indicator_blue_focus);
        } else {
            indicatorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Focuses the new dot and resets the previous one. When indicators is empty, get throws and
     * the catch drops the exception, so single-page menus need no separate check.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            indicators.get(position).setImageResource(R.drawable.indicator_blue_focus);
            indicators.get(oldPosition).setImageResource(R.drawable.indicator_blue_default);
            oldPosition = position;
        } catch (Exception e) {
        }
    }
}
