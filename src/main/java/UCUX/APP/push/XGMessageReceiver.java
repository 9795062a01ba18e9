/*
 * Receives Tencent XG push callbacks; only pass-through text messages are acted on, and the other
 * callbacks are empty. A text message is handed to PushBiz.processXGPush. While the app is in the
 * background it first rings the alarm and posts a notification, unless the local copy of that
 * message already has Success state. The static helpers post and cancel a single launcher
 * notification shared by all callers.
 */
package UCUX.APP.push;

import UCUX.APP.R;
import UCUX.APP.activitys.GuidActivity;
import UCUX.APP.biz.PushBiz;
import UCUX.APP.utils.AlarmUtil;

import UXBL.DROID.ENUM.SendState;
import UXBL.DROID.MODEL.OTHER.BasePushMsg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import self.lucio.component.utils.CommonUtil;

/**
 * 推送消息回调
 */
public class XGMessageReceiver extends XGPushBaseReceiver {
    /**
     * Every notification uses this one ID, so a new one replaces the previous instead of stacking,
     * and cancelNotification removes whichever is showing.
     */
    public static final int XG_NOTIFICATION_ID = 986881;

    // NOTE: 通知被打开的回调
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
    }

    // NOTE: 透传消息到达的回调
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        try {
            // The inner try keeps a failure in the notification part, such as a null title, from
            // skipping processXGPush below; the outer try catches failures in processing, such as
            // null content.
            try {
                if (!TextUtils.isEmpty(message.getTitle().trim())) {  //可以加通知栏提示
                    if (!CommonUtil.isAppRunningForeground(context)) { //app不在前台进程
                        BasePushMsg basePushMsg = JSON.parseObject(message.getContent().trim(), BasePushMsg.class);
                        if (basePushMsg != null) {
                            BasePushMsg oldMsg = PushBiz.getBasePushMsgLocal(basePushMsg.getPID());
                            // This return leaves the whole method, so a message already marked
                            // Success locally is neither notified nor processed again.
                            if (oldMsg != null && oldMsg.getState() == SendState.Success.getValue()) { //已经执行过此次推送，则不再进行文本通知
                                return;
                            }
                        }

                        AlarmUtil.instance().excuteAlarm();

                        notifyText(context, message.getTitle(), "优课优信");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //执行推送指令
            PushBiz.instance().processXGPush(0, message.getContent().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // NOTE: SDK注册的回调
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
    }

    // NOTE: SDK反注册的回调
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    // NOTE: 设置标签的回调
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    // NOTE: 删除标签的回调
    @Override
    public void onDeleteTagResult(Context doRegisterPush, int errorCode, String tagName) {
    }

    // NOTE: 通知展示的回调
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
    }

    // NOTE: text能够被通知栏显示的API
    public static void notifyText(Context context, String message, String title) {
        NotificationManager mNotiManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE); // 创建通知栏管理工具
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, GuidActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent slot each time, so
        // every tap opens GuidActivity like a launcher start; NEW_TASK is needed because the
        // context may not be an activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification seding = new Notification(R.drawable.app_icon, message,
                System.currentTimeMillis()); // 通知栏显示所用到的图片、文字、时间
        // AUTO_CANCEL clears the notification when it is tapped; the LED flashes blue with an on
        // time of 5000 ms.
        seding.flags |= Notification.FLAG_AUTO_CANCEL;
        seding.flags |= Notification.FLAG_SHOW_LIGHTS; // 指示灯
        seding.defaults = Notification.DEFAULT_LIGHTS;
        seding.ledARGB = Color.BLUE;
        seding.ledOnMS = 5000;

        // Mind the argument order: callers pass the message title as message, shown as the body
        // text, and a fixed app string as title.
        seding.setLatestEventInfo(context, title, message, pendingIntent); // 设置该通知的具体的显示信息
        mNotiManager.notify(XG_NOTIFICATION_ID, seding);
    }

    // NOTE: Cancel the XG notification
    public static void cancelNotification(Context context, long msgId) {
        NotificationManager mNotiManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotiManager.cancel(XG_NOTIFICATION_ID);
    }

    public static void cancelXGMsgNotification(Context context) {
        cancelNotification(context, XG_NOTIFICATION_ID);
    }
}
