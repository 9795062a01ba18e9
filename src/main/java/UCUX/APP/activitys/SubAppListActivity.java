/*
 * Lists the sub-apps of one group, given by the long extra EXTRA_DATA, and lets a swipe menu
 * remove them. initDatas shows cached apps from SubAppBiz at once, then initDataAsync fetches the
 * saved list with a request tagged TAG, and onResponse replaces the adapter's rows with the
 * result. Each row gets one of four shared swipe menus, chosen by whether the row starts a new
 * type section (top divider) and whether its type is 1 (delete hidden). A successful removal sets
 * hasChanged, and finish then posts a change event on the EventBus.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.adapters.SubAppListAdapter;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.biz.SubAppBiz;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.INTERFACE.ISubAppView;
import UXBL.DROID.MODEL.OTHER.SubApp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuCreator;
import com.supluo.refreshswip.swiplistview.SwipeMenuItem;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.CustomException;

/**
 * 子应用列表
 */
public class SubAppListActivity extends BaseActivity implements View.OnClickListener,
		Response.Listener<List<SubApp>>, Response.ErrorListener, SwipeMenuListView.OnMenuItemClickListener, SwipeMenuCreator {

	private static final String TAG = "AddSubAppActivity";
	ProgressBar loading;
	SwipeMenuListView listView;
	/**
	 * These four menus are built lazily in getSwipeMenu and reused by every row of the same kind.
	 */
	SwipeMenu dividerMenu;
	SwipeMenu noDeleteDividerMenu;
	SwipeMenu noDeleteAndDividerMenu;
	SwipeMenu noDividerMenu;
	SubAppListAdapter adapter;
	ImageButton rightImgBtn;
	/**
	 * Zero means no group id was passed; initDatas rejects it.
	 */
	long gid = 0;
	/**
	 * Set by a successful swipe delete and read in finish.
	 */
	boolean hasChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_swiplistview_morebtn_loading);
			findViewById(R.id.root_layout).setBackgroundColor(getResources().getColor(R.color.bg_gray));
			findViews();
			initDatas();
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(this);
		if(hasChanged) {
			// Posted only after at least one row was removed, under the tag GROUP_SUBAPP_CHANGED.
			EventBus.getDefault().post(Integer.valueOf(68), "GROUP_SUBAPP_CHANGED");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests carrying TAG, so no response is delivered to this screen after
		// it is destroyed.
		VolleyUtil.cancleRequest(this, TAG);
	}

	private void findViews() {
		findViewById(R.id.backRLot).setOnClickListener(this);
		((TextView)findViewById(R.id.appTitle)).setText("应用");
		rightImgBtn = (ImageButton) findViewById(R.id.right_imgbtn);
		loading = (ProgressBar) findViewById(R.id.loading);
		listView = (SwipeMenuListView) findViewById(R.id.listView);
	}

	private void initDatas() throws CustomException {
		gid = getIntent().getLongExtra("EXTRA_DATA", 0);
		if(gid == 0) {
			throw new CustomException("参数错误");
		}
		// Only group managers get the add button, which opens the add-sub-app screen for this
		// group.
		if(!ContactsBiz.isGroupManager(gid)) {
			rightImgBtn.setVisibility(View.GONE);
		} else {
			rightImgBtn.setVisibility(View.VISIBLE);
			rightImgBtn.setImageResource(R.drawable.slt_add_small);
			rightImgBtn.setOnClickListener(this);
		}

		// 先加载缓存，再从网络加载
		List<ISubAppView> subApps = SubAppBiz.getGroupApps(gid, true, true);
		adapter = new SubAppListAdapter(this, subApps);
		// The activity is passed as the SwipeMenuCreator, so each row's menu comes from
		// getSwipeMenu.
		listView.setAdapter(adapter, this);
		listView.setOnMenuItemClickListener(this);
		initDataAsync();
	}

	private void initDataAsync() {
		loading.setVisibility(View.VISIBLE);
		String url = SubAppBiz.getGrpSavedSubApps(gid);
		APIListTRequest<SubApp> request = new APIListTRequest<SubApp>(
			url, null, SubApp.class, this, this);
		request.setTag(TAG);
		VolleyUtil.start(this, request);
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.backRLot) {
				finish();
			} else if (v.getId() == R.id.right_imgbtn) {
				IntentUtil.runAddSubAppActy(this, 2, gid);
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			// adapter is created in initDatas, so this branch runs only when setup failed before
			// that point.
			if(adapter == null) { // 加载缓存失败，并且网络也连接失败，才初始化空
				adapter = new SubAppListAdapter(this, null);
				listView.setAdapter(adapter, this);
			}
		} catch (Exception e) {
			;
		} finally {
			loading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResponse(List<SubApp> list) {
		try {
			loading.setVisibility(View.GONE);
			if (adapter == null) {
				if (list == null) {
					adapter = new SubAppListAdapter(this, null);
				} else {
					adapter = new SubAppListAdapter(this, new ArrayList<ISubAppView>(list));
				}
				listView.setAdapter(adapter, this);
			} else {
				// The network result replaces the cached rows shown at start.
				adapter.changeDatas(list);
			}
		} catch (Exception e) {
			;
		} finally {
			loading.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		try {
			// 删除本群组的子应用
			if(adapter.remove(position)){
				hasChanged = true;
			}
		} catch (Exception e){;}
		return false;
	}

	@Override
	public SwipeMenu getSwipeMenu(Context context, int position) {
		SwipeMenu swipeMenu = null;
		try {
			ISubAppView data = (ISubAppView) adapter.getItem(position);
			boolean isDivider = false;
			// A row starts a new section when it is the first row or its type differs from the row
			// above; types [1,1,2] give dividers on rows 0 and 2.
			if (position == 0) {
				isDivider = true;
			} else if (data.getType() != ((ISubAppView) adapter.getItem(position - 1)).getType()) {
				isDivider = true;
			}
			// 类型为1的子应用不显示删除菜单
			if (isDivider) {
				if (data.getType() == 1) {
					if (noDeleteDividerMenu == null) {
						noDeleteDividerMenu = createSwipeMenu(isDivider, false, context);
					}
					swipeMenu = noDeleteDividerMenu;
				} else {
					if (dividerMenu == null) {
						dividerMenu = createSwipeMenu(isDivider, true, context);
					}
					swipeMenu = dividerMenu;
				}
			} else {
				if (data.getType() == 1) {
					if (noDeleteAndDividerMenu == null) {
						noDeleteAndDividerMenu = createSwipeMenu(isDivider, false, context);
					}
					swipeMenu = noDeleteAndDividerMenu;
				} else {
					if (noDividerMenu == null) {
						noDividerMenu = createSwipeMenu(isDivider, true, context);
					}
					swipeMenu = noDividerMenu;
				}
			}
		} catch(Exception e) {
			// If any lookup above fails, a plain empty menu is returned so the row can still be
			// drawn.
			if (swipeMenu == null) {
				swipeMenu = new SwipeMenu(context);;
			}
		}
		return swipeMenu;
	}

	private SwipeMenu createSwipeMenu(boolean isShowDivider, boolean isShowMenu, Context context) {
		SwipeMenu menu = new SwipeMenu(context);
		menu.setShowTopDivider(isShowDivider);
		menu.setDividerColor(context.getResources().getColor(R.color.bg_gray));
		// The top divider, when shown, is a 15dp gray band separating sections.
		menu.setDividerHeight(CommonUtil.dip2Px(context, 15));
		SwipeMenuItem deleteItem = new SwipeMenuItem(context);
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
		deleteItem.setWidth(CommonUtil.dip2Px(context, 90));
		deleteItem.setIcon(R.drawable.swiprefesh_ic_delete);
		menu.addMenuItem(deleteItem);
		// The delete item is added to every menu; isShowMenu decides whether it is shown, so
		// type-1 rows keep the divider but offer no delete.
		menu.setShowMenu(isShowMenu);
		return menu;
	}

	@Override
	public int getMenuViewTypeCount() {
		// One menu view type per shared menu, so rows are reused only with a menu of the same kind.
		return 4;
	}

	@Override
	public int getMenuItemViewType(int position) {
		try {
			ISubAppView data = (ISubAppView) adapter.getItem(position);
			boolean isDivider = position == 0
					|| data.getType() != ((ISubAppView) adapter.getItem(position - 1)).getType();
			// Mirrors getSwipeMenu's choice as 0 to 3: a divider adds 2 and type 1 adds 1, e.g.
			// the first row of type 1 gives 3 and a type-2 row under another type-2 row gives 0.
			return (isDivider ? 2 : 0) + (data.getType() == 1 ? 1 : 0);
		} catch (Exception e) {
			return 0;
		}
	}

}
