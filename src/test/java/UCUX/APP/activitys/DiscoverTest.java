/*
 * Exercises the sub-app features reached from the home screen against the backend's seeded data.
 * It covers the discover tab's list of found apps and what each row starts, and the UX tab's paged
 * app menu with the add screen that edits it. It also covers a group's app list with its
 * manager-only add button, the quick grid's drag reordering, and the dynamic discover menus
 * fetched through Volley. Private helpers read names out of adapters, wait for asynchronous lists
 * and toasts, and read the backend's saved rows by owner id.
 */
package UCUX.APP.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import UCUX.APP.AppTest;
import UCUX.APP.R;
import UCUX.APP.biz.DiscoverMenuBiz;
import UCUX.APP.biz.SubAppBiz;
import UCUX.APP.browser.InnerBrowser;
import UCUX.APP.contact.addmanager.JoinMPActivity;
import UCUX.APP.entity.InnerBrowserEntity;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.zxing.QRCodeScannerActivity;
import UXBL.DROID.MODEL.OTHER.DiscoverDynamicMenu;
import UXBL.DROID.MODEL.OTHER.DiscoverMenuBase;
import UXBL.DROID.MODEL.OTHER.SubApp;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The app tab, launching sub-apps, the user's and groups' sub-apps, the quick grid, the discover menus. */
public class DiscoverTest extends AppTest {

    /**
     * The app tab lists the found apps after the scan row; the scan row, an app command and
     * a web app open; a found app marked new (as a push does) marks the tab until it is opened.
     */
    @Test
    public void appTabListsFoundAppsAndLaunchesThem() {
        login("13800000001", "123456");
        // Marks found app 3003 as new, as a push would; the tab badge appears once the looper
        // runs.
        SubAppBiz.addFoundAppNewTip(3003);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.discUnRead).getVisibility());
        ListView list = appTab();
        // Position 0 of the list's adapter is the scan row, which names() skips by starting at the
        // header count, so the found apps follow it.
        View scan = list.getAdapter().getView(0, null, list);
        assertEquals("扫一扫", ((TextView) scan.findViewById(R.id.text1)).getText().toString());
        assertEquals("订阅号 成绩查询 校园新闻", names(list));
        scan.performClick();
        waitForStart(QRCodeScannerActivity.class);
        // Position 1 is the first found app, which opens a join screen; position 2 is the web app,
        // which opens the in-app browser on its address.
        click(list, 1);
        waitForStart(JoinMPActivity.class);
        click(list, 2);
        Intent it = waitForStart(InnerBrowser.class);
        assertEquals("http://app.ucux.example/score.html", ((InnerBrowserEntity) it.getParcelableExtra("EXTRA_DATA")).getHomeUrl());
        // Advancing the looper by 600 ms runs the work queued by the launch, after which the tab's
        // new-app mark is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, home.findViewById(R.id.discUnRead).getVisibility());
    }

    /** The UX tab's apps open; the add entry changes them, keeping at least three. */
    @Test
    public void userChangesAppsOfUxMenu() {
        login("13800000001", "123456");
        final ViewPager menu = (ViewPager) home.findViewById(R.id.vp_menu_groups);
        assertEquals("发通知 扫一扫 草稿箱 添加应用", menuNames(menu));
        menuItem(menu, "扫一扫").performClick();
        waitForStart(QRCodeScannerActivity.class);
        menuItem(menu, "添加应用").performClick();
        AddSubAppActivity add = waitForActivity(AddSubAppActivity.class);
        // The add screen lists five candidates, and + marks those already on the user's menu.
        ListView list = candidates(add, 5);
        assertEquals("发通知+ 发作业 扫一扫+ 草稿箱+ 成绩查询", ticks(list));
        // Unticking two of the three ticked apps leaves one, below the minimum of three, so saving
        // is refused with a toast.
        tap(list, "扫一扫", "草稿箱");
        add.findViewById(R.id.headRightTxt).performClick();
        assertEquals("个人应用最少需要选择3个。", toastText());
        // Ticking two more makes three again, which saves as ids 2001, 2002 and 2005.
        tap(list, "发作业", "成绩查询");
        add.findViewById(R.id.headRightTxt).performClick();
        waitForToast("应用修改成功。");
        // The ids appear in the order of the backend's rows for UID 1001.
        assertEquals("2001 2002 2005", saved("UserSubApps", "UID", 1001));
        // The menu reloads asynchronously after saving, so the test polls until the new apps show
        // with the add entry still last.
        waitFor("UX menu refreshed", new Callable<Boolean>() {
            public Boolean call() {
                return "发通知 发作业 成绩查询 添加应用".equals(menuNames(menu));
            }
        });
    }

    /** A manager adds apps to a class; which apps a group may add depends on its type. */
    @Test
    public void managerChoosesGroupApps() {
        login("13800000001", "123456");
        // The logged-in user manages group 2002, so the list shows the add button that opens the
        // add screen.
        IntentUtil.runSubAppActy(home, 2002);
        SubAppListActivity apps = waitForActivity(SubAppListActivity.class);
        apps.findViewById(R.id.right_imgbtn).performClick();
        AddSubAppActivity add = waitForActivity(AddSubAppActivity.class);
        ListView list = candidates(add, 4);
        assertEquals("发通知 发作业 成绩查询 班级相册", ticks(list));
        // The group starts with nothing ticked; the two taps save ids 2001 and 2006 for GID 2002,
        // and the local store then holds those two as well.
        tap(list, "发通知", "班级相册");
        add.findViewById(R.id.headRightTxt).performClick();
        waitForToast("应用修改成功。");
        assertEquals("2001 2006", saved("GrpSubApps", "GID", 2002));
        assertEquals(2, SubAppBiz.getGroupSubApps(2002).size());
        // Type 2 with a group id reopens the add screen for that group: 2002 shows its two saved
        // apps ticked, and group 2004 is offered only two candidates.
        IntentUtil.runAddSubAppActy(home, 2, 2002);
        assertEquals("发通知+ 发作业 成绩查询 班级相册+", ticks(candidates(waitForActivity(AddSubAppActivity.class), 4)));
        IntentUtil.runAddSubAppActy(home, 2, 2004);
        assertEquals("发通知 班级相册", ticks(candidates(waitForActivity(AddSubAppActivity.class), 2)));
        IntentUtil.runSubAppActy(home, 2002);
        final ListView saved = (ListView) waitForActivity(SubAppListActivity.class).findViewById(R.id.listView);
        // The list loads asynchronously; its adapter has no header here, so names start at 0.
        waitFor("group apps listed", new Callable<Boolean>() {
            public Boolean call() {
                return "发通知 班级相册".equals(names(saved.getAdapter(), 0));
            }
        });
    }

    /** A member who doesn't manage the group sees no add button. */
    @Test
    public void memberCannotAddGroupApps() {
        // This account belongs to the group but doesn't manage it.
        login("13800000003", "123456");
        IntentUtil.runSubAppActy(home, 2002);
        assertEquals(View.GONE, waitForActivity(SubAppListActivity.class).findViewById(R.id.right_imgbtn).getVisibility());
    }

    /** A long press starts a drag; moving over another cell moves the item there, and moving on carries it further. */
    @Test
    public void quickGridReordersByDrag() {
        // The quick screen is built directly, without a login, and its grid holds items test0,
        // test1 and test2.
        Activity quick = Robolectric.buildActivity(UXQuickActivity.class).setup().get();
        GridView grid = (GridView) quick.findViewById(R.id.mGrid);
        shadowOf(Looper.getMainLooper()).idle();
        // A long press on cell 0 starts the drag. Moving to cell 1 swaps the first two items, and
        // moving on to cell 2 carries test0 to the end.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        move(grid, grid.getChildAt(1));
        assertEquals("test1 test0 test2", grid.getItemAtPosition(0) + " " + grid.getItemAtPosition(1) + " " + grid.getItemAtPosition(2));
        move(grid, grid.getChildAt(2));
        assertEquals("test1 test2 test0", grid.getItemAtPosition(0) + " " + grid.getItemAtPosition(1) + " " + grid.getItemAtPosition(2));
    }

    /** The dynamic menus the stand-in gives the user are stored and read back by group and order. */
    @Test
    @SuppressWarnings("unchecked")
    public void dynamicMenusFollowUserGroups() {
        login("13800000001", "123456");
        // A one-slot array lets the anonymous listeners hand back either the list or the error;
        // the wait ends on whichever arrives.
        final Object[] answer = new Object[1];
        VolleyUtil.addToQueue(home, new APIListTRequest<DiscoverDynamicMenu>(DiscoverMenuBiz.getDynamicMenuGetUrl(home), null,
                DiscoverDynamicMenu.class, new Response.Listener<List<DiscoverDynamicMenu>>() {
            public void onResponse(List<DiscoverDynamicMenu> menus) {
                answer[0] = menus;
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                answer[0] = error;
            }
        }));
        waitFor("menus", new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        });
        // Saving replaces the stored menus, and reading them back gives the two menus from the
        // backend.
        DiscoverMenuBiz.saveDynamicMenusByClear((List<DiscoverDynamicMenu>) answer[0]);
        StringBuilder sb = new StringBuilder();
        for (DiscoverMenuBase m : DiscoverMenuBiz.getAllDynamicMenuList()) {
            sb.append(sb.length() > 0 ? " " : "").append(m.getName());
        }
        assertEquals("活动报名 教师研修", sb.toString());
    }

    /**
     * Sends one ACTION_MOVE with down and event time 0 at the centre of the target cell, the point
     * the grid's drag handling uses to pick where the item goes.
     */
    private static void move(GridView grid, View to) {
        grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to.getLeft() + to.getWidth() / 2f, to.getTop() + to.getHeight() / 2f, 0));
    }

    /** The names of the UX menu's apps, page by page. */
    private static String menuNames(ViewPager menu) {
        StringBuilder sb = new StringBuilder();
        // Each ViewPager child is one GridView page, and the names are joined page by page in
        // child order.
        for (int p = 0; p < menu.getChildCount(); p++) {
            Adapter page = ((GridView) menu.getChildAt(p)).getAdapter();
            sb.append(sb.length() > 0 ? " " : "").append(names(page, 0));
        }
        return sb.toString();
    }

    /**
     * Only the first page is searched, and an absent name throws an AssertionError carrying that
     * name.
     */
    private static View menuItem(ViewPager menu, String name) {
        GridView page = (GridView) menu.getChildAt(0);
        for (int i = 0; i < page.getAdapter().getCount(); i++) {
            if (name.equals(((SubApp) page.getAdapter().getItem(i)).getName())) {
                return page.getAdapter().getView(i, null, page);
            }
        }
        throw new AssertionError(name);
    }

    /** The add screen's list once the stand-in's candidates (count of them) are shown. */
    private static ListView candidates(Activity add, final int count) {
        final ListView list = (ListView) add.findViewById(R.id.listView);
        final TextView empty = (TextView) add.findViewById(R.id.empty_view);
        // The empty view gets this text once loading ends, even when items follow, so it marks
        // loading done, and the count is then checked.
        waitFor("candidates", new Callable<Boolean>() {
            public Boolean call() {
                return "当前无可添加的应用信息。".equals(empty.getText().toString());
            }
        });
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }

    /** The names of the add screen's apps, the chosen ones marked with "+". */
    private static String ticks(ListView list) {
        StringBuilder sb = new StringBuilder();
        // The + comes from each SubApp's selected flag as the adapter holds it now.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SubApp app = (SubApp) list.getAdapter().getItem(i);
            sb.append(sb.length() > 0 ? " " : "").append(app.getName()).append(app.isSelected() ? "+" : "");
        }
        return sb.toString();
    }

    /** Taps the rows of those apps. */
    private static void tap(ListView list, String... names) {
        // Every row with a matching name is tapped once per name given, and a name with no row
        // taps nothing.
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(((SubApp) list.getAdapter().getItem(i)).getName())) {
                    list.getAdapter().getView(i, null, list).performClick();
                }
            }
        }
    }

    private static void waitForToast(final String text) {
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(toastText());
            }
        });
    }

    /** The ids of the sub-apps the stand-in keeps for that user or group. */
    private String saved(String list, String key, long owner) {
        StringBuilder sb = new StringBuilder();
        // The backend keeps rows as JSONObjects: key names the owner field (UID or GID), and the
        // SubAppID of each matching row is collected in row order.
        for (JSONObject row : backend.store().<JSONObject>list(list)) {
            if (row.getLongValue(key) == owner) {
                sb.append(sb.length() > 0 ? " " : "").append(row.getLongValue("SubAppID"));
            }
        }
        return sb.toString();
    }

    private ListView appTab() {
        home.findViewById(R.id.tabDisc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab's fragment is tagged with the tab id as a string, the same lookup HomeTest uses.
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tabDisc));
        return (ListView) f.getView().findViewById(R.id.mListV);
    }

    private static String names(ListView list) {
        return names(list.getAdapter(), list.getHeaderViewsCount());
    }

    private static String names(Adapter adapter, int from) {
        StringBuilder sb = new StringBuilder();
        // A null adapter gives an empty string. Every item is cast to ISubAppView for its name, so
        // items of another type throw.
        for (int i = from; adapter != null && i < adapter.getCount(); i++) {
            Object app = adapter.getItem(i);
            sb.append(sb.length() > 0 ? " " : "").append(((UXBL.DROID.INTERFACE.ISubAppView) app).getName());
        }
        return sb.toString();
    }

    private static void click(ListView list, int position) {
        // The item id passed is the position itself.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
