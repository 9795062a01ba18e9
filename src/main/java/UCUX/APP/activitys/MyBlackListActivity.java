/*
 * Shows the user's blacklist in a swipe-menu list and lets each entry be opened or removed.
 * onCreate builds the views and starts a background load through UserBiz, and that result is
 * posted back to the UI thread. onResume also sets the adapter from UserBiz.getBlackList(), so the
 * list on screen is whichever setDatas call runs last. Swiping a row reveals a single remove item:
 * tapping it asks for confirmation, sends a Volley request, and on success drops the user from
 * UserBiz, the adapter list and the screen. Tapping a row opens that user's detail screen.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.adapters.MenuImg2TxtAdapter;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.contact.ContactDetailUtil;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.User;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuCreator;
import com.supluo.refreshswip.swiplistview.SwipeMenuItem;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;

import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.utils.CommonUtil;

/**
 * 所屏蔽人士列表
 *
 */
public class MyBlackListActivity extends BaseActivity implements View.OnClickListener, SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener {

    /**
     * Swipe list whose rows come from mAdapter and whose menus come from getSwipeMenu.
     */
    SwipeMenuListView mListView;
    MenuImg2TxtAdapter mAdapter;
    /**
     * Built on the first getSwipeMenu call and then shared by every row.
     */
    SwipeMenu deleteMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including starting the first data load, goes to
        // AppUtil.screenLoadError instead of crashing the screen.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_swiplistview_morebtn_loading);
            findViews();
            // Registered here and unregistered in onDestroy, so the registration lasts as long as
            // the activity.
            AppUtil.registEventBus(this);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    private void findViews() {

        findViewById(R.id.backRLot).setOnClickListener(this);
        findViewById(R.id.right_imgbtn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.appTitle)).setText("黑名单");

        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);

        // Starts with no data; rows appear once initDataAsync or onResume calls setDatas.
        mAdapter = new MenuImg2TxtAdapter(this, null);
        mListView.setAdapter(mAdapter, this);
        mListView.setMenuCreator(this);
        mListView.setOnMenuItemClickListener(this);
        // Called after the adapter is attached, because the posted callback writes into mAdapter.
        initDataAsync();
    }

    /**
     * 异步载入数据
     */
    private void initDataAsync() {
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the pool thread, and the result goes to the UI thread because
                    // adapter changes must happen there. If the load throws, the list keeps
                    // whatever it already shows.
                    final List<User> users = UserBiz.getBlackListSync();

                    MyBlackListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setDatas(users);
                        }
                    });
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit animation applies to the closing activity.
        AppUtil.finishActivityAnim(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every return to the screen, including the first resume right after onCreate,
            // so changes made elsewhere show up. A failure here is ignored and leaves the current
            // rows.
            mAdapter.setDatas(UserBiz.getBlackList());
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back area registers this listener, so any click closes the screen.
        finish();
    }

    @Override
    public SwipeMenu getSwipeMenu(Context context, int itemType) {
        // The menu is built once, and later calls return the same instance whatever itemType or
        // context they pass.
        if (deleteMenu == null) {
            deleteMenu = new SwipeMenu(context);
            deleteMenu.setShowMenu(true);
            deleteMenu.setShowTopDivider(false);
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(MyBlackListActivity.this);
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                    0x3F, 0x25)));
            // set item width
            deleteItem.setWidth(CommonUtil.dip2Px(MyBlackListActivity.this, 90));
            // set item title
            deleteItem.setTitle("移出黑名单");
            // set item id
            deleteItem.setId(0x001);
            // set item title fontsize
            deleteItem.setTitleSize(14);
            // set item title font color
            deleteItem.setTitleColor(Color.WHITE);
            // add to menu
            deleteMenu.addMenuItem(deleteItem);
        }
        return deleteMenu;
    }

    @Override
    public int getMenuViewTypeCount() {
        // One menu type, which matches the single shared delete menu.
        return 1;
    }

    @Override
    public int getMenuItemViewType(int position) {
        return 1;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        try {
            // The menu has one item, so index is not checked; the row position alone picks the
            // user to remove.
            User user = (User) mAdapter.getItem(position);
            delBlackList(user);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Adapter indexes exclude list headers. With one header, a tap at position 3 maps to
            // index 2, and a tap on the header gives a negative index that is skipped.
            int index = position - mListView.getHeaderViewsCount();
            if (index >= 0 && index <= mAdapter.getCount() - 1) {
                User user = (User) mAdapter.getItem(index);
                ContactDetailUtil.runUserDetailActy(this, user);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * 移除黑名单
     */
    private void delBlackList(final User user) {

        // Nothing changes until the user confirms; cancel only closes the dialog.
        final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
        dialog.setContentText(String.format("确定将'%s'移出黑名单？", user.getName()));
        dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                delBlackListAsync(user, dialog);
            }
        }).setCancelText("取消").show();
    }

    /**
     * 移除功能异步处理
     */
    private void delBlackListAsync(final User user, final SweetAlertDialog dialog) {

        // The confirmation dialog is reused as the progress display, so the same dialog later
        // shows the error or is dismissed on success.
        dialog.changeAlertType(5);
        dialog.setContentText("正在处理请稍后...");

        String url = UserBiz.getDeleteBlackListUrl(user.getUID());
        APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {
            @Override
            public void onResponse(APIResult apiResult) {
                try {
                    // Local removal happens only after the server call succeeds. remove(user) gets
                    // the same User object that was taken from the adapter.
                    UserBiz.removeBlackList(user.getUID());
                    mAdapter.getDatas().remove(user);
                    mAdapter.notifyDataSetChanged();
                    AppUtil.showTostMsg(MyBlackListActivity.this, "已移出");
                    dialog.dismiss();
                } catch (Exception e) {
                    AppUtil.toError(dialog, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure leaves both the local blacklist and the list unchanged and
                // reports the error through the dialog.
                AppUtil.toError(dialog, volleyError);
            }
        });
        VolleyUtil.start(this, request);
    }

}
