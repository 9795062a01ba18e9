/*
 * Shows short-lived status notifications for sending info and sending circle posts. Each public
 * method picks a title and text, builds a notification that opens HomeActivity when tapped, and
 * shows it under one of two fixed IDs. Info and circle notices use different IDs, so one never
 * replaces the other. Each notice is removed 500 ms after it is posted.
 */
package UCUX.APP.managers;

import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.activitys.HomeActivity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 通知栏管理
 * 
 * 
 */
public class UXNotificationManager {
	/**
	 * The two IDs must differ, because posting under an ID first cancels whatever is showing under
	 * that ID.
	 */
	public static final int INFO_NOTIFICATION_ID = 4011;
	public static final int TOPIC_NOTIFICATION_ID = 5011;

	public static void showNotifacation(Notification notification,
			final int notiID) {
		final NotificationManager mNotiManager = (NotificationManager) UXApp
				.instance().getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling first clears any earlier status under this ID before the new one is posted.
		mNotiManager.cancel(notiID);
		mNotiManager.notify(notiID, notification);

		// 短暂显示后自动取消
		UXApp.instance().getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs on the app handler 500 ms later and removes the notice even if the user has
				// not seen it.
				mNotiManager.cancel(notiID);
			}
		}, 500);

	}

	private static Notification getNotification(String title, String content) {
		Intent notificationIntent = new Intent(UXApp.instance(),
				HomeActivity.class);
		// SINGLE_TOP reuses a HomeActivity that is already on top instead of stacking another one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 and FLAG_UPDATE_CURRENT mean that all notices share one PendingIntent,
		// which is updated in place.
		PendingIntent contentItent = PendingIntent.getActivity(UXApp
				.instance(), 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification seding = new Notification(R.drawable.cloud, content,
				System.currentTimeMillis());
		// Plain assignment replaces any other flags, leaving only auto-cancel on tap.
		seding.flags = Notification.FLAG_AUTO_CANCEL;
		seding.setLatestEventInfo(UXApp.instance(), title, content,
				contentItent);
		return seding;

	}

	private static void showInfoNotify(String title, String content) {
		Notification seding = getNotification(title, content);
		showNotifacation(seding, INFO_NOTIFICATION_ID);
	}

	private static void showTopicNotify(String title, String content) {
		Notification seding = getNotification(title, content);
		showNotifacation(seding, TOPIC_NOTIFICATION_ID);
	}

	public static void showInfoSendingNotify() {

		showInfoNotify("信息发送状态", "信息正在发送...");
	}

	public static void showInfoSendSuccessNotify() {
		showInfoNotify("信息发送状态", "信息发送成功。");
	}

	public static void showInfoSendFailedNotify() {
		showInfoNotify("信息发送状态", "信息发送失败。");
	}

	public static void showTopicSendingNotify() {

		showTopicNotify("圈子发送状态", "正在发送...");
	}

	public static void showTopicSendSuccessNotify() {
		showTopicNotify("圈子发送状态", "发送成功。");
	}

	public static void showTopicSendFailedNotify() {
		showTopicNotify("圈子发送状态", "发送失败。");
	}
}
