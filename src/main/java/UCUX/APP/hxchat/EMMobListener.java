/*
 * Receives SDK connection, message and group events, and holds the Activity used for UI-thread
 * work and as the context for offline handling. New and offline messages go through the same PMBiz
 * sequence: notify unless the session is muted, queue, filter, rebuild message lines and unread
 * counts, then notify SDBiz. Disconnects for a removed account or a login elsewhere trigger the
 * logout push. Destroying a group removes its local session and data, while the other group
 * callbacks do nothing.
 */
package UCUX.APP.hxchat;

import UCUX.APP.UXApp;
import UCUX.APP.biz.BasePushMsgBiz;
import UCUX.APP.biz.PMBiz;
import UCUX.APP.biz.SDBiz;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.utils.MessageTranslateUtil;

import UXBL.DROID.MODEL.CHAT.PMSessionResult;

import android.app.Activity;
import android.text.TextUtils;

import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMGroupChangeListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import com.easemob.util.NetUtils;

import io.vov.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class EMMobListener implements EMConnectionListener, EMEventListener,
		EMGroupChangeListener {

	Activity mContext;
	/**
	 * Reused for each new-message event: it is cleared and refilled, so the batch PMBiz methods
	 * receive exactly one message.
	 */
	List<EMMessage> mMessages = new ArrayList<EMMessage>();
	private String mKeyName = "PMCHAT";

	public EMMobListener(Activity context) {
		mContext = context;
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		EMMessage message = null;
		try {

			// Only a single-message payload is cast here; offline events carry a list, so message
			// stays null for them.
			if (event.getData() instanceof EMMessage) {
				message = (EMMessage) event.getData();
			}

			switch (event.getEvent()) {
			case EventNewMessage: // 普通消息
			{
				long mPmsid = MessageTranslateUtil.getPmsid(message);
				PMSessionResult lPMSession = PMBiz.getPMSessionResultByPMSID(mPmsid);
				// A system notification is raised when there is no stored session or its
				// no-disturb flag is off; the queueing steps below run regardless.
				if (lPMSession == null || !lPMSession.getNoDisturb()) {
					HXSDKHelper.getInstance().getNotifier()
							.onNewMsg(message);
				}
				// 加入通知队列
				PMBiz.tookQueueNotify(message);
				PMBiz.filterMessageNoNotify(message);
				mMessages.clear();
				mMessages.add(message);
				// 重新生成消息队列，并计算未读数，放到未读消息列表
				PMBiz.getMessageLine(mMessages,
						UXApp.mInstance, false);
				// 通知 SDBiz
				PMBiz.notifyAPPSD(mMessages,
						UXApp.mInstance);
			}
				break;
			case EventOfflineMessage: // 离线消息
			{
				// Unchecked cast of the offline batch; the notifier gets the list before the null
				// and size check.
				List<EMMessage> messages = (List<EMMessage>) event.getData();
				HXSDKHelper.getInstance().getNotifier().onNewMesg(messages);
				if (messages != null && messages.size() >= 1) {
					for (int i = 0; i < messages.size(); i++) {
						PMBiz.tookQueueNotify(messages.get(i));
						PMBiz.filterMessageNoNotify(messages.get(i));
					}
					// 重新生成消息队列，并计算未读数，放到未读消息列表
					PMBiz.getMessageLine(messages, mContext,
							false);
					// 通知 SDBiz
					PMBiz.notifyAPPSD(messages, mContext);
				}
			}
				break;
			case EventDeliveryAck: // 发送消息送达回执
				break;
			case EventReadAck: // 接收消息已读回执
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any failure while handling an event is printed and swallowed, so the SDK callback
			// never throws.
			e.printStackTrace();
		}

	}

	@Override
	public void onConnected() {
		Log.i("EMMOBL", "1111");
	}

	@Override
	public void onDisconnected(final int error) {
		// The handling is posted to the held Activity's UI thread, which is why the listener keeps
		// an Activity rather than a plain Context.
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (error == -1023) {
						// 帐号已经被移除
						BasePushMsgBiz.getLogOutPushMsg();
					} else if (error == -1014) {
						// 帐号在其他设备登录
						BasePushMsgBiz.getLogOutPushMsg();
					} else {
						NetUtils.hasNetwork(mContext);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onApplicationReceived(String groupName, String groupId,
			String applyer, String reason) {

	}

	@Override
	public void onApplicationAccept(String groupName, String groupId,
			String accepter) {

	}

	@Override
	public void onApplicationDeclined(String groupId, String groupName,
			String declineder, String reason) {

	}

	@Override
	public void onInvitationReceived(String groupId, String groupName,
			String inviter, String reason) {

	}

	@Override
	public void onInvitationAccpted(String groupId, String inviter,
			String reason) {

	}

	@Override
	public void onInvitationDeclined(String groupId, String invitee,
			String reason) {

	}

	@Override
	public void onUserRemoved(String groupId, String groupName) {

	}

	@Override
	public void onGroupDestroy(String groupId, String groupName) {
		// groupId must be numeric, because parseLong throws NumberFormatException outside any
		// catch. After the deletes, unread counts are refreshed and the open chat is told the
		// group is gone.
		if (groupId != null && !TextUtils.isEmpty(groupId)) {
			Long lGroudID = Long.parseLong(groupId);
			PMBiz.deletePMSessionByExtID(lGroudID);
			SDBiz.deleteAPPSDbyUID(lGroudID, 2L);
			UnreadManager.instance().postUpdateAllAppSD();
			EventCenter.MPorPM.deleteMPChat("当前群聊已被删除");
		}

	}
}
