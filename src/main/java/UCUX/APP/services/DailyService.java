/*
 * Refreshes the current user's cached reference data in the background, once per alarm firing. An
 * AlarmManager alarm set by startDailyServiceTask starts the service, and onStartCommand begins a
 * batch unless one is still running. The batch queues the group permission, group type, member
 * type, value list and recommended room requests only when PolicyManger says they are due.
 * Followed rooms are always requested, and a user book upload is also kicked off. Every request
 * reports to onErrorResponse or OnSuccessNotify, and when the shared count reaches the batch size
 * the service stops itself.
 */
package UCUX.APP.services;

import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.biz.OtherBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.components.UserBookUploader;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.PolicyManger;
import UCUX.APP.network.VolleyUtil;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class DailyService extends Service implements Response.ErrorListener, PBBiz.OnBizSuccessNotify {
    /**
     * True while no batch is outstanding. It is cleared when a batch starts and set again only
     * when every queued request has reported back.
     */
    boolean isFinish = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeat start that arrives while requests are still outstanding does not queue a second
        // batch.
        if (isFinish) {
            isFinish = false;
            //开始拉取日常更新数据，比如分组权限，分组类型等
            initialDailyDataAsync();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化数据
     */
    private void initialDailyDataAsync() {
        List<Request<?>> requests = new ArrayList<>();
        // Each optional request is decided per UID. A false result from PolicyManger leaves that
        // request out, so total only counts requests that were actually queued.
        if (PolicyManger.isUpdateGroupPermission(AppDataManager.instance().getUID())) {
            Request<?> gpRequest = OtherBiz.getGroupPermissionAsync(this, this);
            requests.add(gpRequest);
        }
        if (PolicyManger.isUpdateGroupType(AppDataManager.instance().getUID())) {
            Request<?> gtRequest = OtherBiz.getGroupTypeRequest(this, this);
            requests.add(gtRequest);
        }
        if (PolicyManger.isUpdateMemberType(AppDataManager.instance().getUID())) {
            Request<?> mtRequest = OtherBiz.getMemberTypeRequest(this, this);
            requests.add(mtRequest);
        }
        if (PolicyManger.isUpdateValueList(AppDataManager.instance().getUID())) {
            Request<?> vlRequest = OtherBiz.getValueListRequest(this, this);
            requests.add(vlRequest);
        }
        // Added with no policy check, so the list always holds at least this request. The book
        // upload that follows is not counted in total and does not delay stopSelf.
        Request<?> myRequest = FBlogBiz.getMyFollowedRoomsAsync(this, this);
        requests.add(myRequest);
        if (PolicyManger.isUpdateRecommandRoom(AppDataManager.instance().getUID())) {
            Request<?> rrRqquest = FBlogBiz.getRecommandRoomsAsync(this, this);
            requests.add(rrRqquest);
        }
        //同步书本
        new UserBookUploader(null, null).upload(true);
        //开始请求
        startRequest(requests);
    }

    //region 开始请求
    volatile int total;
    /**
     * Counts completions of both kinds, successes and errors alike, and is compared against total
     * in both callbacks.
     */
    volatile int current;

    /**
     * An empty list restores isFinish and stops at once. Otherwise total is set before any request
     * is queued, so no callback can compare against a stale size.
     */
    private void startRequest(List<Request<?>> requests) {
        if (requests.size() == 0) {
            isFinish = true;
            stopSelf();
        } else {
            total = requests.size();
            for (Request<?> request : requests) {
                VolleyUtil.start(this, request);
            }
        }
    }
    //endregion

    //region 请求异常
    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors count the same as successes, so one failed request does not hold the service
        // open. For example, with total 3, two successes and one error bring current to 3 and stop
        // the service.
        current++;
        isFinish = (current == total);
        if (isFinish) {
            stopSelf();
        }
    }
    //endregion

    //region 请求成功
    @Override
    public void OnSuccessNotify() {
        // Mirrors onErrorResponse. Whichever callback brings current up to total is the one that
        // calls stopSelf.
        current++;
        isFinish = (current == total);
        if (isFinish) {
            stopSelf();
        }
    }
    //endregion

    //region 持续后台服务开启
    public static void startDailyServiceTask(Context context) {
        Intent intent = new Intent(context, DailyService.class);
        intent.setAction("repeating");
        // Request code 0 with the "repeating" action identifies this alarm. stopDailyServiceTask
        // builds the same intent so that its PendingIntent matches this one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(ALARM_SERVICE);
        // The first run is one second from now. Repeats come every 23 * 60 * 60 * 1000 =
        // 82,800,000 ms, which is 23 hours, and RTC_WAKEUP wakes the device for each one.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000,
                23 * 60 * 60 * 1000, pendingIntent);
    }
    //endregion

    //region 关闭后台服务
    public static void stopDailyServiceTask(Context context) {
        Intent intent = new Intent(context, DailyService.class);
        intent.setAction("repeating");
        // The component, action and request code must equal those in startDailyServiceTask, or
        // cancel will not find the scheduled alarm.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(ALARM_SERVICE);
        am.cancel(pendingIntent);
    }
    //endregion
}
