/*
 * Logs the current user into the chat SDK, using the UID as the user name and an MD5 of UID plus
 * key as the password. On success it resets the shared retry counter, stores the key and password
 * on the app object, and loads groups and conversations. On failure, a retryable error sleeps for
 * a growing delay and runs the login again. Bad credentials, a missing key or too many attempts
 * instead post a message to EventBus under EVENT_HXERROR_LOG. The static counter is shared by
 * every instance and guarded by the class lock.
 */
package UCUX.APP.hxchat;

import UCUX.APP.UXApp;
import UCUX.APP.managers.AppDataManager;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import org.simple.eventbus.EventBus;

import self.lucio.tools.EncryptionUtility;

public class HXLoginThread implements Runnable {

	/**
	 * Shared static retry counter, reset to 1 when a login succeeds or gives up (other than on a missing key).
	 */
	public static int EVENT_HXLOGIN_ERROR = 1;

	/**
	 * EventBus tag under which the give-up message is posted.
	 */
	public static String EVENT_HXERROR_LOG = "EVENT_HXERROR_LOG";

	@Override
	public void run() {
		// ************************自动登陆环信***************************
		if (AppDataManager.instance().getUser() != null) {
			// Nothing happens, and no error is reported, when no user is logged in.
			long lUid = AppDataManager.instance().getUser().getUID();
			final String lHxKey = AppDataManager.instance().getUser().getKey();
			if (lHxKey == null || TextUtils.isEmpty(lHxKey.trim())) {
				// 反馈请求错误信息
				onErrorEventDeal("lHxKey == null");
			}
			// 密码为UID+KEY的MD5
			try {
				// Example: UID 42 with key "k" hashes the string "42k".
				final String mPassWord = EncryptionUtility
						.getMD5Str(String.valueOf(lUid) + (lHxKey));
				EMChatManager.getInstance().login(String.valueOf(lUid),
						mPassWord, // 密码
						new EMCallBack() {
							@Override
							public void onError(int code, String error) {
								onErrorEventDeal(error);
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onSuccess() {
								// Success resets the shared counter under the same class lock that
								// onErrorEventDeal takes.
								synchronized (HXLoginThread.class) {
									EVENT_HXLOGIN_ERROR = 1;
								}
								try {
									UXApp.mInstance.setUserName(lHxKey);
									UXApp.mInstance.setPassword(mPassWord);
									// Groups and conversations are loaded only after login
									// succeeds. A failure here is printed and does not trigger a
									// retry.
									EMGroupManager.getInstance().loadAllGroups();
									EMChatManager.getInstance().loadAllConversations();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	// 可重试的错误延时后重新登录，否则通过EventBus通知登录失败
	private void onErrorEventDeal(String error) {
		boolean lGiveUp;
		long lDelay;
		synchronized (HXLoginThread.class) {
			// Gives up on bad credentials, a missing key, or a counter that has reached 5.
			// Starting from 1, retryable failures raise the counter to 2, 3, 4 and 5, with delays
			// of 2, 3, 4 and 5 seconds. The fifth consecutive failure then gives up.
			lGiveUp = error.contains("invalid user or password")
					|| EVENT_HXLOGIN_ERROR == 5 || error.contains("lHxKey == null");
			if (lGiveUp) {
				if (!error.contains("lHxKey == null"))
					EVENT_HXLOGIN_ERROR = 1;
			} else {
				EVENT_HXLOGIN_ERROR++;
			}
			lDelay = EVENT_HXLOGIN_ERROR * 1000L;
		}
		if (lGiveUp) {
			// 反馈请求错误信息
			String events = "连接聊天系统失败，请和客服人员联系";
			EventBus.getDefault().post(events, EVENT_HXERROR_LOG);
		} else {
			try {
				// Retries by sleeping and calling run again on the thread that delivered the
				// error. An interrupt during the sleep abandons the retry without posting the
				// give-up message.
				Thread.sleep(lDelay);
				this.run();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
}
