/*
 * Runs one push-confirmation pass each time the service is started. It asks PushBiz to run its
 * push task. On success it shows a text notification with the returned message title through
 * XGMessageReceiver.notifyText, but only while the app is not in the foreground. Errors and
 * cancellations are only logged.
 */
package UCUX.APP.push;

import UCUX.APP.biz.PushBiz;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.MODEL.OTHER.BasePushMsg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import self.lucio.component.utils.CommonUtil;

/**
 * 推送轮询服务
 */
public class PushScheduleService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("XG_PUSH", "推送轮询任务-onCreate");
    }

    /**
     * Returning START_STICKY lets the system recreate the service after it is killed and call
     * onStartCommand again, which runs another confirmation pass.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        doPushConfirm();
        return Service.START_STICKY;
    }

    /**
     * 执行推送确认任务(指令确认任务)
     */
    private void doPushConfirm() {
        try {
            Log.d("XG_PUSH", "推送轮询任务-doPushConfirm");
            PushBiz.instance().doPushTask(false, new PushBiz.OnPushTaskComplete() {
                @Override
                public void onPushTaskSuccess(BasePushMsg msg) {
                    try {
                        Log.d("XG_PUSH", "推送轮询-数据返回(onPushTaskSuccess)");
                        // An exception from the foreground check or the notification is swallowed
                        // here, so a display problem does not propagate out of the success
                        // callback into PushBiz.
                        if (!CommonUtil.isAppRunningForeground(PushScheduleService.this)) {  //app非前台进程状态，轮询提示推送消息文本通知
                            if (msg != null && !TextUtils.isEmpty(msg.getTitle())) {
                                XGMessageReceiver.notifyText(PushScheduleService.this, msg.getTitle(), "优课优信");
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onPushTaskError(Exception ex) {
                    Log.d("XG_PUSH", "推送轮询-执行错误(onPushTaskError)：" + ex.getMessage());
                }

                @Override
                public void onPushTaskCancel() {
                    Log.d("XG_PUSH", "推送轮询-取消此次执行(onPushTaskCancel)");
                }
            });
        } catch (Exception e) {
            Log.d("XG_PUSH", ExceptionUtil.getMessage(e));
        }
    }
}
