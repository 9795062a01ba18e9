/*
 * Runs as an IntentService that uploads the voice file of a public-account message and then sends
 * the message with the file's server address, telling the user the result by toast. onHandleIntent
 * reads the message and account ID from the intent and hands the message to an MPSendTask. The
 * task's upload callback stores the returned address and triggers the send.
 */
package UCUX.APP.hxchat;

import UCUX.APP.UXApp;
import UCUX.APP.biz.MPBiz;
import UCUX.APP.managers.AttachmentManager;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.VoiceContent;
import UXBL.DROID.ENUM.AttachmentType;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.MODEL.OTHER.AttachmentApi;
import UXBL.DROID.MODEL.OTHER.AttachmentProcessInfo;
import UXBL.DROID.MODEL.OTHER.MPMsg;
import UXBL.DROID.MODEL.PB.APITResult;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.squareup.okhttp.Request;

import java.io.File;

public class MPSendVoiceService extends IntentService {
	/**
	 * Written by each handled intent and read by the task only when its upload answers, so the
	 * task uses whatever value the field holds at that moment.
	 */
	private long mpAccountID;

	public MPSendVoiceService() {
		super(MPSendVoiceService.class.getName());
	}

	public MPSendVoiceService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Any exception here is swallowed, and an intent without EXTRA_DATA does nothing.
		try {
			if (intent.getExtras() != null
					&& intent.getExtras().containsKey("EXTRA_DATA")) {
				MPMsg mpMsg = (MPMsg) intent.getExtras().getSerializable(
						"EXTRA_DATA");
				// Defaults to -1 when the extra is absent.
				mpAccountID = intent.getLongExtra("mpAccountID", -1);
				new MPSendTask(mpMsg).start();

			}
		} catch (Exception e) {
		}
	}

	public class MPSendTask {
		VoiceContent MpContent;

		AttachmentProcessInfo aMp;

		int imageCurrentTaskIndex = 0;

		int total = 0;

		MPMsg lmp;

		public MPSendTask(MPMsg lmp) {
			this.lmp = lmp;
		}

		private void initAttachProcessInfo() {
			if (aMp == null) {
				aMp = new AttachmentProcessInfo();
				aMp.setAttachType(AttachmentType.File);
				aMp.setExtName(".amr");
				aMp.setName(MpContent.getFileName());
			}
		}

		public void start() {
			try {
				final ContentType contentType = ContentType.valueOf(lmp
						.getContType());
				if (lmp.getCont() != null) {
					BaseContent lBase = BaseContent
							.toRealContent(lmp.getCont());
					if (lBase != null) {
						// Content of another type leaves MpContent null, so initAttachProcessInfo
						// throws a NullPointerException that the catch below turns into the
						// failure toast.
						if (lBase.getType() == ContentType.Voice) {
							MpContent = (VoiceContent) lBase;
						}

					}
				}
				initAttachProcessInfo();
				File lFile = new File(MpContent.getFilePath());
				AttachmentManager.instance().uploadAttacementAsync(aMp,
						MpContent.getFileName(), lFile,
						new AttachmentManager.ResultCallback() {

							@Override
							public void onError(Request request, Exception e) {
								sendFailed(e);
							}

							@Override
							public void onResponse(
									APITResult<AttachmentApi> response) {

								// Storing the server URL before checkVoiceTaskFinish is what puts
								// the address into the serialized content.
								MpContent.setNetFilePath(response.getData().getUrl());
								checkVoiceTaskFinish(contentType, mpAccountID);
							}
						});

			} catch (Exception e) {
				sendFailed(e);
			}
		}

		private void sendFailed(Exception e) {
			// 0 is Toast.LENGTH_SHORT. Shown from the main thread, as start() fails on the
			// service's worker thread, which has no looper.
			new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(UXApp.mInstance, "发送失败", 0).show());
		}

		private void sendSuccess(MPMsg info) {
			Toast.makeText(UXApp.mInstance, "发送成功", 0).show();
		}

		private void checkVoiceTaskFinish(ContentType tyep, long mpAccountID) {
			// total and imageCurrentTaskIndex both stay 0 in this task, so the condition holds on
			// every call and each successful upload sends the message once.
			if (imageCurrentTaskIndex == total || mpAccountID > 0) {

				lmp.setCont(FastJsonUtil.toJson(MpContent));
				MPBiz.sendMPMessage(mpAccountID, lmp,
						new MPBiz.ISendMPMsgApiCallBack() {

							@Override
							public void onSuccess(MPMsg isSuccess,
									boolean requestNet) {
								sendSuccess(isSuccess);
							}

							@Override
							public void onResultError(Exception msg) {
								sendFailed(msg);
							}

							@Override
							public void onError(Exception msg) {
								sendFailed(msg);
							}
						});
			}
		}

	}
}
