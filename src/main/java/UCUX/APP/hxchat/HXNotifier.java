/*
 * Posts a status-bar notification for a new chat message and then triggers the user's alarm,
 * unless a chat screen is open or AlarmUtil reports alerts off. Every notification uses one id, so
 * each replaces the last. onNewMesg funnels a batch into onNewMsg, and any failure inside is
 * logged rather than thrown to the caller.
 */
package UCUX.APP.hxchat;

import UCUX.APP.R;
import UCUX.APP.activitys.HomeActivity;
import UCUX.APP.utils.AlarmUtil;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * Tells the user of new chat messages: a status bar notification (opening the home screen) and
 * the bell or vibration of the user's message setting. Nothing while a chat screen is open or
 * outside the hours the user allows.
 */
public class HXNotifier {

    private static final int NOTIFY_ID = 341;

    private final Context appContext;

    HXNotifier(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Synchronized so that messages arriving on several threads build and post their notifications
     * one at a time.
     */
    public synchronized void onNewMsg(EMMessage message) {
        if (message == null) {
            return;
        }
        HXSDKHelper helper = HXSDKHelper.getInstance();
        // A null helper fails the instanceof test, so notification still goes ahead before the
        // helper exists.
        if (helper instanceof YYHXSDKHelper && ((YYHXSDKHelper) helper).hasChatActivity()) {
            return;
        }
        try {
            AlarmUtil alarm = AlarmUtil.instance();
            if (!alarm.isAlarm()) {
                return;
            }
            String digest = CommonUtils.getMessageDigest(message, appContext);
            Intent it = new Intent(appContext, HomeActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 0 and refreshes it with
            // the latest intent; FLAG_IMMUTABLE is required for PendingIntents on newer Android
            // versions.
            PendingIntent pi = PendingIntent.getActivity(appContext, 0, it,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new Notification.Builder(appContext)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(appContext.getString(R.string.app_name))
                    .setContentText(digest)
                    .setTicker(digest)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentIntent(pi)
                    .build();
            ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, notification);
            // Runs only after notify succeeded; an exception anywhere above also skips the sound
            // or vibration.
            alarm.excuteAlarm();
        } catch (Exception e) {
            Log.e("HXNotifier", "new message notification failed", e);
        }
    }

    /** Messages received while offline: one notification, for the newest. */
    public void onNewMesg(List<EMMessage> messages) {
        if (messages != null && !messages.isEmpty()) {
            onNewMsg(messages.get(messages.size() - 1));
        }
    }
}
