package UCUX.APP.managers;

import UCUX.APP.activitys.QRResultHandlerActivity;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.biz.SDBiz;
import UCUX.APP.biz.WebViewJsBL;
import UCUX.APP.contact.ContactDetailUtil;
import UCUX.APP.contact.addmanager.JoinMPActivity;
import UCUX.APP.entity.QRResult;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.TextContent;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.OTHER.WebViewJsBridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

public class QRCodeManager {


	/**
	 * 解析JS方法并调用
	 * 
	 * @param context
	 * @param method
	 */
	public static void processJsMethod(Context context, WebViewJsBridge method) {

		// The name is upper-cased, but every test below ignores case anyway, so this only shapes
		// the text of the final toast; "vcard" still reaches showVCard.
		String methodType = method.getMethod().toUpperCase();

		if ("VCARD".equalsIgnoreCase(methodType)) {

			showVCard(context, method);

		} else if ("EVENT".equalsIgnoreCase(methodType)) {

			onEventHandle(context, method);

		} else if ("WEBURL".equalsIgnoreCase(methodType)) {

			showBrowser(context, method);

		} else if ("SENDINFO".equalsIgnoreCase(methodType)) {// 发送信息 给定发送类型
			sendInfo(context, method);
		} else if ("GETQRCODE".equalsIgnoreCase(methodType)) {

			PBIntentUtl.runQRCodeScanActy(context);

		} else if ("SENDFBLOG".equalsIgnoreCase(methodType)) {// 发动态，发布
																// 美学圈
			sendBlog(context, method);

		} else if ("VIEWFBLOG".equalsIgnoreCase(methodType)) {// 显示发布的美学圈
			viewFBlog(context, method);

		} else if ("ADDFRIEND".equalsIgnoreCase(methodType)) {
			IntentUtil.runAddFriendActy(context);

		} else if ("SENDPM".equalsIgnoreCase(methodType)) {
			// Only a missing or empty dstuid opens the session list; any given dstuid ends in the
			// toast instead.
			if (TextUtils.isEmpty(method.getParams("dstuid"))) {
				IntentUtil.runMyPMSessionList(context);
			} else {
				AppUtil.showTostMsg(context, "未能识别的操作");
			}

		} else if ("DRAFTBOX".equalsIgnoreCase(methodType)) {
			IntentUtil.runDraftBoxActivity(context, 1);
		} else if ("ADDMPACCOUNT".equalsIgnoreCase(methodType)) {
			IntentUtil.runActivity(context, JoinMPActivity.class);
			AppUtil.startActivityAnim(context);
		} else if ("GROUPCHAT".equalsIgnoreCase(methodType)) {

			// 显示群聊信息
			long gid = method.getParamsLong("gid");

			// gid takes priority and pmsid is read only when gid is zero or negative; if both are
			// zero or negative only a toast is shown. Both chat calls cast context, so this
			// command needs an Activity.
			if (gid <= 0) {// 没有gid时查找pmsid
				long pmsid = method.getParamsLong("pmsid");
				if (pmsid <= 0) {
					AppUtil.showTostMsg(context, "未查找到该群聊。");
				} else {
					// 2: 私信群聊
					IntentUtil.runChatActy((Activity) context, pmsid,
							2, null);
				}

			} else {
				// 3: 群聊
				IntentUtil.runChatActy((Activity) context, gid, 3,
						null);
			}

		} else {
			// An unmatched command name is echoed back, upper-cased, in a toast.
			AppUtil.showTostMsg(context, methodType);
		}

	}

	private static void onEventHandle(Context context, WebViewJsBridge method) {

		// Only GOTOUPDATE is recognised, and it is posted as an event through EventCenter instead
		// of opening a screen here.
		String type = method.getParams("action").toLowerCase();

		if ("GOTOUPDATE".equalsIgnoreCase(type)) {

			EventCenter.OtherEvent.postGoUpdateActivity();

		} else {
			AppUtil.showTostMsg(context, "未能识别事件操作:" + type);
		}

	}

	private static void showVCard(Context context, WebViewJsBridge method) {

		// The type is lower-cased so it can be matched with plain equals against lower-case
		// literals; an unmatched type does nothing and shows no message.
		String type = method.getParams("type").toLowerCase();

		if ("contact".equals(type)) {// 名片
			long uid = method.getParamsLong("uid");
			ContactDetailUtil.runUserDetailActy(context, uid);
		} else if ("group".equals(type)) {// 群名片
			long gno = method.getParamsLong("gid");
			ContactDetailUtil.runGroupCardDetailActy(context, gno);
		} else if ("mp".equals(type)) {// 显示公共账号
			long mpID = method.getParamsLong("mpid");
			IntentUtil.runSubscriAttribute(context, mpID, null);
		} else if ("pmgroup".equals(type)) {// 私信群名片
			long pmsid = method.getParamsLong("pmsid");
			IntentUtil.runGroupAtributeActy(context, pmsid, 1);

		} else if ("fblog".equals(type)) {
			// 显示美学圈
			long roomId = method.getParamsLong("roomid");
			IntentUtil.runRoomDetailActy(context, roomId);
		}

	}

	public static void showBrowser(Context context, WebViewJsBridge method) {
		try {

			// Both branches do the same thing: open a non-empty href in the inner browser and
			// ignore an empty one. Any exception thrown while reading the parameters becomes a
			// generic error toast.
			String methodTypeString = method.getParams("type").toUpperCase();

			if ("UCUX".equalsIgnoreCase(methodTypeString)) {

				String hrefUCUX = method.getParams("href");
				if (!TextUtils.isEmpty(hrefUCUX)) {
					PBIntentUtl.runInnerBrowser(context, hrefUCUX);
				}

			} else {

				String href = method.getParams("href");
				if (!TextUtils.isEmpty(href)) {
					PBIntentUtl.runInnerBrowser(context, href);
				}

			}
		} catch (Exception e) {
			AppUtil.showTostMsg(context, "处理扫描到的信息错误");
		}

	}

	/**
	 * Opens a one-to-one chat with dstuid; a non-empty msg is wrapped in a TextContent and handed
	 * to the chat screen, otherwise null is passed.
	 */
	public static void handlePM(Activity acty, WebViewJsBridge method) {
		long uid = method.getParamsLong("dstuid");
		String msg = method.getParams("msg");
		// 1: 单人私信
		if (!TextUtils.isEmpty(msg)) {
			BaseContent baseContent = new TextContent();
			baseContent.setDesc(msg);
			IntentUtil.runChatActy(acty, uid, 1, baseContent);

		} else {
			IntentUtil.runChatActy(acty, uid, 1, null);
		}

	}

	/**
	 * 发布美学圈
	 * 
	 * @param context
	 * @param method
	 */
	private static void sendBlog(Context context, WebViewJsBridge method) {

		// roomid is tested as text before being read as a number, so a missing roomid leads to the
		// circle selection screen instead of a lookup with ID 0.
		if (!TextUtils.isEmpty(method.getParams("roomid"))) {

			long roomID = method.getParamsLong("roomid");
			IntentUtil.runSendCircleActy(context, roomID);

		} else {
			IntentUtil.runSelectToSendCircleActivity(context);
		}

	}

	/**
	 * 浏览美学圈
	 * 
	 * @param context
	 * @param method
	 */
	private static void viewFBlog(Context context, WebViewJsBridge method) {

		long gid = method.getParamsLong("gid");
		long roomId = method.getParamsLong("roomid");

		// Zero counts as "not given"; with neither ID the user picks a circle.
		if (gid == 0 && roomId == 0) {
			IntentUtil.runSelectToSendCircleActivity(context);

		} else {
			// Lookup order is local by roomId, then local by gid, then a network fetch by roomId.
			// For example, with roomid=5 and gid=9, no local room 5 but a local room for group 9,
			// that room opens without any request.
			if (roomId != 0) {// 如果传进来的有房间ID，优先查找房间的ID
				Room room = FBlogBiz.getRoom(roomId);
				if (room == null && gid != 0) {
					room = FBlogBiz.getRoomByGid(gid);
				}
				if (room == null) {
					getRoomByRoomIDAsync(context, roomId);
				} else {
					IntentUtil.runCircleListActy(context, room);
				}

			} else {// 只有gid
				Room room = FBlogBiz.getRoomByGid(gid);
				if (room == null) {
					getRoomByGidAsync(context, gid);
				} else {
					IntentUtil.runCircleListActy(context, room);
				}
			}

		}

	}

	/**
	 * The loading dialog is shown before the request is queued, and every outcome closes it:
	 * success dismisses it, while exceptions and Volley errors go to AppUtil.toError with the
	 * dialog. A fetched room is saved through FBlogBiz.saveRoom, so the next viewFBlog call finds
	 * it locally.
	 */
	private static void getRoomByRoomIDAsync(final Context context, long roomid) {
		final SweetAlertDialog dialog = AppUtil.showLoading(context,
				"正在获取圈子信息，请稍后...");

		String urlTempl = FBlogBiz.getRoomUrl(roomid);
		APITRequest<Room> appListRequest = new APITRequest<Room>(urlTempl,
				null, Room.class, new Response.Listener<Room>() {

					@Override
					public void onResponse(Room room) {
						try {
							if (room != null) {
								FBlogBiz.saveRoom(room);
								IntentUtil.runCircleListActy(context, room);
							} else {
								AppUtil.showTostMsg(context, "圈子信息获取失败。");
							}
							dialog.dismiss();
						} catch (Exception e) {
							AppUtil.toError(dialog, e);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AppUtil.toError(dialog, error);
					}
				});
		VolleyUtil.addToQueue(context, appListRequest);
	}

	private static void getRoomByGidAsync(final Context context, long gid) {
		final SweetAlertDialog dialog = AppUtil.showLoading(context,
				"正在获取圈子信息，请稍后...");

		// Same flow as the room-ID fetch, except that the URL is built from the group ID.
		String urlTempl = PBBiz.getFBlogCompleteUrl("/FBlog/GetRoomByGrp?gID="
				+ gid, true);
		APITRequest<Room> appListRequest = new APITRequest<Room>(urlTempl,
				null, Room.class, new Response.Listener<Room>() {

					@Override
					public void onResponse(Room room) {
						try {
							if (room != null) {
								FBlogBiz.saveRoom(room);
								IntentUtil.runCircleListActy(context, room);
							} else {
								AppUtil.showTostMsg(context, "圈子信息获取失败。");
							}
							dialog.dismiss();
						} catch (Exception e) {
							AppUtil.toError(dialog, e);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AppUtil.toError(dialog, error);
					}
				});
		VolleyUtil.addToQueue(context, appListRequest);
	}

	private static void sendInfo(Context context, WebViewJsBridge method) {

		// appSDs holds the targets the user may send this info type to; their BID is compared with
		// a group ID.
		int tyep = method.getParamsInt("infotype");
		List<AppSD> appSDs = SDBiz.getAppSdListCanSend(tyep);

		// With a gid, the send screen opens only if some target's BID equals it. For example, with
		// targets of BID 3 and 7, gid=7 opens the screen for 7, while gid=5 falls through to the
		// permission toast.
		if (!TextUtils.isEmpty(method.getParams("gid"))) {// 传进来的有GID,要判断是否有该群的发送权限
			long gid = method.getParamsLong("gid");

			for (AppSD sd : appSDs) {
				if (sd.getBID() == gid) {
					IntentUtil.runSendInfoActy(context, gid, tyep);
					return;
				}
			}

			// 11: 作业
			if (tyep == 11) {
				AppUtil.showTostMsg(context, "你没有发送作业的权限。");
			} else {
				AppUtil.showTostMsg(context, "你没有发送信息的权限。");
			}

		} else {// 没传GID，可以发的为空时判断
			if (appSDs == null || appSDs.size() == 0) {
				if (tyep == 11) {
					AppUtil.showTostMsg(context, "你没有发送作业的权限。");
				} else {
					AppUtil.showTostMsg(context, "你没有发送信息的权限。");
				}

			} else {

				// With no gid and exactly one target, its BID is used directly; with several, the
				// screen is opened without a group so the user can choose.
				if (appSDs.size() == 1) {
					IntentUtil.runSendInfoActy(context, appSDs.get(0).getBID(),
							tyep);
				} else {
					IntentUtil.runSendInfoNoGidActy(context, tyep);
				}

			}

		}

	}

	public static void runToQrResultHandlerActivity(Context context,
			QRResult qrResult) {
		Intent it = new Intent(context, QRResultHandlerActivity.class);
		// QRResult goes into the Intent as an extra under "EXTRA_DATA".
		it.putExtra("EXTRA_DATA", qrResult);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	/**
	 * 处理二维码结果，链接是否内打开等
	 * 
	 * @param context
	 * @param qrStr
	 */
	public static void handleQRResult(final Context context, String qrStr) {
		QRResult qrResult = new QRResult();
		// Prefixes are matched on the lower-cased copy; every branch cuts its content from the
		// original string, so the content keeps its case.
		String smallQrStr = qrStr.toLowerCase();
		if (smallQrStr.startsWith("ucux://")
				|| (smallQrStr.startsWith("http") && smallQrStr
						.contains("ucux://"))) {
			String UCUX_STRING = "ucux://";
			int pos = smallQrStr.indexOf(UCUX_STRING);
			String encodedStr = qrStr.substring(pos + UCUX_STRING.length());
			String ucuxStr = UCUX_STRING + encodedStr;
			WebViewJsBridge mJsMethod = WebViewJsBL.getJsMethod(context,
					ucuxStr, ucuxStr);
			QRCodeManager.processJsMethod(context, mJsMethod);
		} else if (smallQrStr.startsWith("urlto:")
				|| smallQrStr.startsWith("http://")
				|| smallQrStr.startsWith("https://")
				|| smallQrStr.startsWith("www.")) {
			qrResult.qrType = QRResult.QRType.URL;
			if (smallQrStr.startsWith("urlto:")) {
				// Only text that begins with "urlto:" reaches here, so the cut stays within the
				// string; the same holds for each prefix below.
				qrResult.content = qrStr.substring("urlto:".length());
			} else {
				qrResult.content = qrStr;
			}
			PBIntentUtl.runInnerBrowser(context, qrResult.content);
		} else if (smallQrStr.startsWith("smsto:")) {
			qrResult.qrType = QRResult.QRType.SMS;
			qrResult.content = qrStr.substring("smsto:".length());
			runToQrResultHandlerActivity(context, qrResult);
		} else if (smallQrStr.startsWith("mailto:")) {
			qrResult.qrType = QRResult.QRType.MAIL;
			qrResult.content = qrStr.substring("mailto:".length());
			runToQrResultHandlerActivity(context, qrResult);
		} else if (smallQrStr.startsWith("tel:")) {
			qrResult.qrType = QRResult.QRType.TEL;
			qrResult.content = qrStr.substring("tel:".length());
			runToQrResultHandlerActivity(context, qrResult);
		} else if (smallQrStr.startsWith("geo:")) {
			qrResult.qrType = QRResult.QRType.GEO;
			qrResult.content = qrStr.substring("geo:".length());
			runToQrResultHandlerActivity(context, qrResult);
		} else if (smallQrStr.startsWith("wifi:")) {
			qrResult.qrType = QRResult.QRType.WIFI;
			qrResult.content = qrStr.substring("wifi:".length());
			runToQrResultHandlerActivity(context, qrResult);
		} else {
			// Text with no known prefix is passed on whole, typed as Other.
			qrResult.qrType = QRResult.QRType.Other;
			qrResult.content = qrStr;
			runToQrResultHandlerActivity(context, qrResult);
		}

	}

}
