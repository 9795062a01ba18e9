/*
 * Splits a list of SubApp menu entries into pages of pageSize items and shows each page in a
 * ViewPager as a four-column GridView, with an optional "add" entry appended last. initPageDatas
 * copies the source list, appends the add entry and fills dataArray, which maps each page index to
 * its sublist. instantiateItem then builds a grid backed by a MenuGridAdapter over that sublist.
 * changeDatas sets dataChangeFlag so that getItemPosition makes the pager drop and rebuild every
 * page, and the flag is reset once the last page is built again. Taps in a grid go through
 * MenuGridAdapter.onClick to onMenuClick, which picks an action by entry kind and then posts a
 * statistics event.
 */
package UCUX.APP.adapters;

import UCUX.APP.R;
import UCUX.APP.biz.SubAppBiz;
import UCUX.APP.biz.WebViewJsBL;
import UCUX.APP.info.UXMenuPagerManager;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.managers.QRCodeManager;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.views.widgets.AlphaImageView;

import UXBL.DROID.MODEL.OTHER.SubApp;
import UXBL.DROID.MODEL.OTHER.WebViewJsBridge;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.utils.CommonUtil;

public class UXViewPagerAdapter extends PagerAdapter {
    Context context;
    long gid;
    LayoutInflater inflater;
    /**
     * After initPageDatas this field holds the copy, including the add entry.
     */
    List<SubApp> dataSource;
    /**
     * Maps a page index to the SubApps on that page. Its size is the page count.
     */
    SparseArray<List<SubApp>> dataArray;

    int topPadding = 0;
    int horizontalSpacing;
    int pageIndex = 0;
    int pageSize = 4;
    private boolean isShowAddBtn;

    public UXViewPagerAdapter(Context context, List<SubApp> menuApps, long gid, int pageSize,
                              boolean isShowAddBtn) {
        super();
        this.context = context;
        this.gid = gid;
        this.isShowAddBtn = isShowAddBtn;
        // The value is clamped to at least 1, so initPageDatas never divides by zero. A pageSize
        // of 0 becomes 1.
        this.pageSize = Math.max(1, pageSize);
        this.inflater = LayoutInflater.from(context);
        // A non-null list is copied in initPageDatas, and when isShowAddBtn is set the add item is
        // appended to that copy.
        this.dataSource = menuApps == null ? new ArrayList<SubApp>() : menuApps;
        this.dataArray = new SparseArray<List<SubApp>>();
        this.initPageDatas(this.dataSource);
        // Both the vertical padding and the cell spacing are 8 dp converted to pixels.
        this.topPadding = CommonUtil.dip2Px(context, 8f);
        this.horizontalSpacing = CommonUtil.dip2Px(context, 8f);
    }

    private void initPageDatas(List<SubApp> menuApps) {
        this.dataArray.clear();
        this.dataSource = new ArrayList<SubApp>(menuApps);

        // 添加"添加"按钮在最后
        if (isShowAddBtn) {
            this.dataSource.add(UXMenuPagerManager.LocalSubApp.getAddItem(gid));
        }

        // For example, 9 apps plus the add entry with pageSize 4 gives ceil(10/4.0) = 3 pages. An
        // empty list with no add entry gives 0 pages, so getCount returns 0.
        int pageCnt = (int) Math.ceil(this.dataSource.size() * 1.0 / this.pageSize);
        for (int i = 0; i < pageCnt; i++) {
            int end = (i + 1) * this.pageSize;
            // The clamp trims the last partial page. In the example above, page 2 covers indices 8
            // to 9.
            end = Math.min(end, this.dataSource.size());
            int start = i * this.pageSize;
            List<SubApp> page = new ArrayList<SubApp>();
            for (int j = start; j < end; j++) {
                page.add(this.dataSource.get(j));
            }
            this.dataArray.put(i, page);
        }
    }

    /**
     * The values match PagerAdapter's constants: -1 is POSITION_UNCHANGED and -2 is POSITION_NONE.
     */
    private int dataChangeFlag = -1;

    public void changeDatas(List<SubApp> menuApps) {
        this.dataSource = menuApps == null ? new ArrayList<SubApp>() : menuApps;
        // The flag is set before notifyDataSetChanged, so getItemPosition returns POSITION_NONE
        // for every existing page and the pager instantiates them all again from the new
        // dataArray.
        this.dataChangeFlag = -2;
        this.initPageDatas(this.dataSource);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.dataArray.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        GridView mGridView = new GridView(this.context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(mGridView, lp);

        // The column count is fixed at 4 and does not depend on pageSize. A pageSize of 8
        // therefore fills two rows per page.
        mGridView.setNumColumns(4);

        mGridView.setFadingEdgeLength(0);
        mGridView.setSelector(android.R.color.transparent);
        mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        mGridView.setPadding(0, this.topPadding, 0, this.topPadding);

        mGridView.setHorizontalSpacing(this.horizontalSpacing);
        mGridView.setVerticalSpacing(this.horizontalSpacing);

        // SparseArray.get returns null for an index with no page, and MenuGridAdapter turns null
        // into an empty list.
        MenuGridAdapter mAdapter = new MenuGridAdapter(this.dataArray.get(position), this.inflater);

        mGridView.setAdapter(mAdapter);
        if (position == this.getCount() - 1) {
            // Once the last page has been rebuilt, pages report POSITION_UNCHANGED again, so later
            // notifications keep them.
            this.dataChangeFlag = -1;
        }
        return mGridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The GridView returned by instantiateItem is also the key object, which is why
        // isViewFromObject compares by identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return this.dataChangeFlag;
    }

    /**
     * Adapter for one page's grid. It holds that page's sublist from dataArray directly, without
     * copying it.
     */
    private static class MenuGridAdapter extends BaseAdapter implements View.OnClickListener {
        List<SubApp> subApps;
        LayoutInflater inflater;

        public MenuGridAdapter(List<SubApp> menuApps, LayoutInflater inflater) {
            super();
            this.inflater = inflater;
            this.subApps = menuApps == null ? new ArrayList<SubApp>() : menuApps;
        }

        @Override
        public int getCount() {
            return this.subApps.size();
        }

        @Override
        public Object getItem(int position) {
            return this.subApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = this.inflater.inflate(R.layout.adapter_menu_vertical, null);
                // Both the cell root and its image get this adapter as their click listener, and
                // onClick tells them apart by view id.
                holder.bindView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SubApp item = (SubApp) this.getItem(position);
            holder.bindValue(item);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.menu_root) {
                    // The root's tag is the ViewHolder, whereas the image's tag is the SubApp
                    // itself, set in bindValue.
                    ViewHolder viewHolder = (ViewHolder) v.getTag();
                    this.onMenuClick(v.getContext(), viewHolder.subApp);
                } else if (v.getId() == R.id.menu_img) {
                    SubApp subApp = (SubApp) v.getTag();
                    this.onMenuClick(v.getContext(), subApp);
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(v.getContext(), e);
            }
        }

        private void onMenuClick(Context context, SubApp menu) {
            try {
                if (menu instanceof UXMenuPagerManager.LocalSubApp) {
                    // Only the add entry does something among LocalSubApps. A positive group id
                    // opens the add screen in mode 2 for that group, and otherwise mode 1 with
                    // group 0 is used.
                    if (menu.getAppID() == UXMenuPagerManager.LocalSubApp.ID_ADD_APP) {// 点击添加
                        if (menu.getGID() > 0) {// 点击每组菜单的添加
                            IntentUtil.runAddSubAppActy(context, 2, menu.getGID());
                        } else {// 点击桌面左右滑动的添加
                            IntentUtil.runAddSubAppActy(context, 1, 0L);
                        }

                    }
                } else if (menu.getJsBridge() != null) {
                    // An entry with a js bridge runs that method. Any other entry passes its
                    // action string to the QR result handler.
                    QRCodeManager.processJsMethod(context, menu.getJsBridge());
                } else {
                    String action = menu.getAction();
                    QRCodeManager.handleQRResult(context, action);
                }

                // 代码埋点统计
                MTAManager.postSubAppEvent(context, menu);
            } catch (Exception e) {
                AppUtil.showExceptionMsg(context, e);
            }
        }

        private class ViewHolder {
            /**
             * Kept so that a click on the root can find the entry bound to this cell.
             */
            public SubApp subApp;
            public RelativeLayout menuRoot;
            public AlphaImageView menuImg;
            public TextView menuName;

            public void bindView(View view) {
                this.menuRoot = (RelativeLayout) view.findViewById(R.id.menu_root);
                this.menuImg = (AlphaImageView) view.findViewById(R.id.menu_img);
                this.menuName = (TextView) view.findViewById(R.id.menu_name);

                this.menuRoot.setOnClickListener(MenuGridAdapter.this);
                this.menuImg.setOnClickListener(MenuGridAdapter.this);
            }

            public void bindValue(SubApp subApp) {
                this.subApp = subApp;
                this.menuImg.setTag(subApp);

                if (subApp instanceof UXMenuPagerManager.LocalSubApp) {
                    this.menuImg.setImageResource(((UXMenuPagerManager.LocalSubApp) subApp).getIconResId());
                } else if (subApp.getActType() == 1) {
                    // 内置命令类应用，图标由对应的js方法决定
                    if (subApp.getDefaultIcon() == 0) {
                        // The bridge is looked up from the action and stored on the SubApp, so
                        // later binds of the same object reuse it.
                        WebViewJsBridge jsBridge = subApp.getJsBridge();

                        if (jsBridge == null) {
                            jsBridge = WebViewJsBL.getJsMethod(this.menuImg.getContext(),
                                    subApp.getAction(), subApp.getAction());
                            subApp.setJsBridge(jsBridge);
                        }

                        if (jsBridge == null) {
                            // When no bridge is found, the placeholder_icon resource becomes the
                            // entry's default.
                            subApp.setDefResId(R.drawable.placeholder_icon);
                        } else {
                            int defId = SubAppBiz.getCmdAppDefResId(jsBridge);
                            subApp.setDefResId(defId);
                        }
                    }
                    this.menuImg.setImageResource(subApp.getDefaultIcon());
                } else {
                    // Non-command entries with no icon URL fall back to their default icon, or to
                    // placeholder_img when that is 0. This is a different placeholder from the one
                    // used for command entries.
                    if (TextUtils.isEmpty(subApp.getIcon())) {
                        this.menuImg.setImageResource(subApp.getDefaultIcon() == 0 ? R.drawable.placeholder_img
                                : subApp.getDefaultIcon());
                    } else {
                        ImageLoader.getInstance().displayImage(subApp.getIcon(), this.menuImg,
                                ImageLoadManager.instance().getMenuOptions());
                    }
                }
                this.menuName.setText(subApp.getName());
            }
        }
    }
}
