/*
 * The constructor listens for page changes and calls refreshDatas. refreshDatas rebuilds menus,
 * sizes the pager, sets a new MenuPagerAdapter and redraws the dots, and it is public so it can
 * run again. MenuPagerAdapter cuts menus into pages of PAGE_SIZE and gives each page a four-column
 * GridView over that slice; a tap in a grid goes to onMenuClick. onPageSelected moves the focused
 * dot, with oldPosition holding the dot to unfocus.
 */
package UCUX.APP.info;

import UCUX.APP.R;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.biz.SubAppBiz;
import UCUX.APP.biz.WebViewJsBL;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.managers.QRCodeManager;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.INTERFACE.ISubAppView;
import UXBL.DROID.MODEL.OTHER.LocalSubApp;
import UXBL.DROID.MODEL.OTHER.SubApp;
import UXBL.DROID.UTILS.BLConst;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.utils.CommonUtil;

/**
 * Menu pager at the top of a group's notice list: "send notice" and "send homework" when the user
 * may send them in this group, then the group's saved sub-apps, then "add app" for group
 * managers; pages of 8 (two rows of 4) with dot indicators. Tapping a fixed entry hands its
 * menu_img view, tagged with the entry's negative app id (SubAppBiz.TEMP_APP_ID_*), to the
 * activity's own click handler; tapping a sub-app launches it like the home menu does.
 */
public class UXGroupMenuPagerManager implements ViewPager.OnPageChangeListener {
	private static final int PAGE_SIZE = 8;

	Activity activity;
	ViewPager mViewPager;
	LinearLayout indicatorLayout;
	long gid;
	boolean isManager;
	List<ISubAppView> menus = new ArrayList<ISubAppView>();
	List<ImageView> indicators = new ArrayList<ImageView>();
	int oldPosition = 0;

	public UXGroupMenuPagerManager(Activity activity, ViewPager viewPager, LinearLayout indicatorLayout, long gid, boolean isManager) {
		this.activity = activity;
		this.mViewPager = viewPager;
		this.indicatorLayout = indicatorLayout;
		this.gid = gid;
		this.isManager = isManager;
		mViewPager.setOnPageChangeListener(this);
		refreshDatas();
	}

	public void refreshDatas() {
		menus.clear();
		// Each fixed entry is added only when its own rights check passes, and the order here is
		// the order on screen.
		if (ContactsBiz.canSendInfoInGroup(gid, 1)) {
			menus.add(new LocalSubApp(SubAppBiz.TEMP_APP_ID_SEND_INFO, gid, "发通知", R.drawable.info_sendnotice));
		}
		if (ContactsBiz.canSendInfoInGroup(gid, InfoSendBaseActivity.SEND_TYPE_HOMEWORK)) {
			menus.add(new LocalSubApp(SubAppBiz.TEMP_APP_ID_SEND_HOMEWORK, gid, "发作业", R.drawable.info_sendhomework));
		}
		List<SubApp> apps = SubAppBiz.getGroupSubApps(gid);
		if (apps != null) {
			menus.addAll(apps);
		}
		if (isManager) {
			menus.add(new LocalSubApp(SubAppBiz.TEMP_APP_ID_ADD_APP, gid, "添加应用", R.drawable.home_add));
		}
		// Height follows the entry count: none gives 0 and hides the pager, up to 4 gives one row
		// (78 dp), and more gives two rows (148 dp). For example, 9 entries get 148 dp even on the
		// second page, which shows only one.
		int height = 0;
		if (menus.size() > 0) {
			height = CommonUtil.dip2Px(activity, menus.size() <= 4 ? 78 : 148);
		}
		mViewPager.getLayoutParams().height = height;
		mViewPager.setAdapter(new MenuPagerAdapter());
		resetIndicators();
	}

	private void resetIndicators() {
		indicators.clear();
		indicatorLayout.removeAllViews();
		oldPosition = 0;
		// There is one dot per page, and with a single page or none the dots are hidden. Dot size
		// and margins are raw pixels. oldPosition was just reset to 0 to match the first dot being
		// focused.
		int count = mViewPager.getAdapter().getCount();
		if (count > 1) {
			indicatorLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(8, 8);
			lp.setMargins(2, 4, 2, 4);
			for (int i = 0; i < count; i++) {
				ImageView img = new ImageView(activity);
				img.setImageResource(i == 0 ? R.drawable.indicator_blue_focus : R.drawable.indicator_blue_default);
				indicatorLayout.addView(img, lp);
				indicators.add(img);
			}
		} else {
			indicatorLayout.setVisibility(View.GONE);
		}
	}

	private void onMenuClick(View menuImg, ISubAppView menu) {
		try {
			if (menu instanceof SubApp) {
				SubApp app = (SubApp) menu;
				// Command apps (actType 1) run a JS method, looked up once as on the home menu.
				if (app.getJsBridge() == null && app.getActType() == BLConst.SUB_APP_ACTION_TYPE_COMMAND) {
					app.setJsBridge(WebViewJsBL.getJsMethod(activity, app.getAction(), app.getAction()));
				}
				if (app.getJsBridge() != null) {
					QRCodeManager.processJsMethod(activity, app.getJsBridge());
				} else {
					QRCodeManager.handleQRResult(activity, app.getAction());
				}
				// The usage event is posted after either way of launching, and not when launching
				// throws.
				MTAManager.postSubAppEvent(activity, app);
			} else if (activity instanceof View.OnClickListener) {
				menuImg.setTag(menu.getAppID());
				((View.OnClickListener) activity).onClick(menuImg);
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(activity, e);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		try {
			// When there are no dots, as with a single page, get throws and the empty catch leaves
			// the state unchanged.
			indicators.get(oldPosition).setImageResource(R.drawable.indicator_blue_default);
			indicators.get(position).setImageResource(R.drawable.indicator_blue_focus);
			oldPosition = position;
		} catch (Exception e) {
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class MenuPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// This is the ceiling of size over PAGE_SIZE: 0 entries give 0 pages, 8 give 1 page
			// and 9 give 2 pages.
			return (menus.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridView grid = new GridView(activity);
			grid.setNumColumns(4);
			grid.setSelector(android.R.color.transparent);
			int spacing = CommonUtil.dip2Px(activity, 8);
			grid.setPadding(0, spacing, 0, spacing);
			grid.setVerticalSpacing(spacing);
			// Page 1 of 11 entries holds indexes 8 to 10. page is final so the listener maps a
			// grid position straight to its entry.
			final List<ISubAppView> page = menus.subList(position * PAGE_SIZE, Math.min(menus.size(), (position + 1) * PAGE_SIZE));
			grid.setAdapter(new MenuGridAdapter(page));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					// The tapped cell's menu_img is passed along so a fixed entry can hand it on
					// to the activity.
					onMenuClick(view.findViewById(R.id.menu_img), page.get(pos));
				}
			});
			container.addView(grid);
			return grid;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are not cached and are rebuilt when they come back into range.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private class MenuGridAdapter extends BaseAdapter {
		List<ISubAppView> items;

		MenuGridAdapter(List<ISubAppView> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The view is inflated with the parent but not attached, so the layout's own
				// params apply inside the grid.
				convertView = activity.getLayoutInflater().inflate(R.layout.view_group_app_menu, parent, false);
			}
			ISubAppView item = items.get(position);
			ImageView img = (ImageView) convertView.findViewById(R.id.menu_img);
			// A remote icon is used when one is set. Otherwise the entry's drawable is shown, or
			// the placeholder when that drawable is 0.
			if (TextUtils.isEmpty(item.getIcon())) {
				img.setImageResource(item.getDefaultIcon() == 0 ? R.drawable.placeholder_img : item.getDefaultIcon());
			} else {
				ImageLoader.getInstance().displayImage(item.getIcon(), img, ImageLoadManager.instance().getMenuOptions());
			}
			((TextView) convertView.findViewById(R.id.menu_name)).setText(item.getName());
			return convertView;
		}
	}
}
