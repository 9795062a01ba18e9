/*
 * Uploads the voice file of a public-account message and then sends the message with the file's
 * server address, reporting the outcome through the IFollowMPMsgCallBack declared in
 * MPSendPicThread. start checks the message and account ID, parses the content as voice content
 * and uploads the file at its local path. The upload callback stores the returned address, and
 * checkVoiceTaskFinish sends the message. Failures mark the message with status 2 and call
 * onResultError.
 */
package UCUX.APP.hxchat;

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

import com.squareup.okhttp.Request;

import java.io.File;

public class MPSendVoiceThread implements Runnable {
	private MPSendPicThread.IFollowMPMsgCallBack mCallBack;

	VoiceContent MpContent;

	AttachmentProcessInfo aMp;

	int imageCurrentTaskIndex = 0;

	int total = 0;

	MPMsg lmp;

	private long mpAccountID;

	public MPSendVoiceThread(long MPAccountID, MPMsg mpMsg,
			MPSendPicThread.IFollowMPMsgCallBack callBack) {
		// The account ID is only set when the message is non-null and the account ID is positive.
		lmp = mpMsg;
		this.mCallBack = callBack;
		if (mpMsg == null || MPAccountID <= 0)
			return;
		this.mpAccountID = MPAccountID;
	}

	@Override
	public void run() {
		start();
	}

	public void start() {
		// When the constructor rejected its arguments, mpAccountID keeps its default of 0, so the
		// call fails here before any upload.
		if (lmp == null || mpAccountID <= 0) {
			sendFailed(lmp);
			return;
		}
		try {
			final ContentType contentType = ContentType.valueOf(lmp
					.getContType());
			if (lmp.getCont() != null) {
				BaseContent lBase = BaseContent.toRealContent(lmp.getCont());
				if (lBase != null) {
					// Content of another type leaves MpContent null, so the next lines throw and
					// the catch reports failure.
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
							sendFailed(lmp);
						}

						@Override
						public void onResponse(
								APITResult<AttachmentApi> response) {

							// The message is sent with the uploaded file's address.
							MpContent.setNetFilePath(response.getData().getUrl());
							checkVoiceTaskFinish(contentType, mpAccountID);
						}
					});

		} catch (Exception e) {

			sendFailed(lmp);
		}
	}

	private void initAttachProcessInfo() {
		if (aMp == null) {
			aMp = new AttachmentProcessInfo();
			aMp.setAttachType(AttachmentType.File);
			aMp.setExtName(".amr");
			aMp.setName(MpContent.getFileName());
		}
	}

	private void sendFailed(MPMsg info) {
		if (info != null)
			info.setStatus(2);
		mCallBack.onResultError(info);
	}

	private void sendSuccess(MPMsg info) {
		// Unlike the picture sender, the server's reply is marked and passed to onSuccess; lmp
		// goes only to ChatUtilBiz.TransDataMPMsg along with it.
		info.setStatus(1);
		ChatUtilBiz.TransDataMPMsg(lmp, info, mpAccountID);
		mCallBack.onSuccess(info, true);
	}

	private void checkVoiceTaskFinish(ContentType tyep, long mpAccountID) {
		// The counters never change in this class and start already required a positive account
		// ID, so every call sends the message.
		if (imageCurrentTaskIndex == total || mpAccountID > 0) {

			lmp.setCont(FastJsonUtil.toJson(MpContent));
			MPBiz.sendMPMessage(mpAccountID, lmp, new MPBiz.ISendMPMsgApiCallBack() {

				@Override
				public void onSuccess(MPMsg isSuccess, boolean requestNet) {
					sendSuccess(isSuccess);
				}

				@Override
				public void onResultError(Exception msg) {
					sendFailed(lmp);
				}

				@Override
				public void onError(Exception msg) {
					sendFailed(lmp);
				}
			});
		}
	}
}
