/*
 * An IntentService pulls the notice out of each intent on its worker thread, one intent at a time,
 * and hands it to InfoSendTask. start() posts the sending event and saves a draft marked as
 * sending, uploads the pictures if there are any, then post() sends the notice as JSON;
 * sendSuccess or sendFailed ends every path. The task keeps the notice, its parsed content and the
 * saved draft as shared state, so start() must run first, because keepUploaded and both end
 * methods read the mDraft and infoContent it sets.
 */
package UCUX.APP.info;

import UCUX.APP.UXApp;
import UCUX.APP.biz.DraftBoxBiz;
import UCUX.APP.biz.InfoBiz;
import UCUX.APP.components.ImageCotnentSendRunnable;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.ENUM.Scence;
import UXBL.DROID.MODEL.INFO.Info;
import UXBL.DROID.MODEL.OTHER.DraftBox;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

/**
 * Sends a notice (Info in "EXTRA_DATA", see InfoBiz.sendInfo) outside the screen: it is kept in
 * the draft box while sending, its local pictures are uploaded, then it is posted to
 * /Info/AddInfo. INFO_SENDING, INFO_SEND_SUCCESS and INFOSEND__FAILED report the progress on the
 * EventBus; a failed notice stays in the draft box.
 */
public class InfoSendService extends IntentService {
	public InfoSendService() {
		// The name passed to the superclass only names the service's worker thread.
		super(InfoSendService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// Without the extra, nothing is sent and no event is posted.
			if (intent.getExtras() != null && intent.getExtras().containsKey("EXTRA_DATA")) {
				Info info = intent.getExtras().getParcelable("EXTRA_DATA");
				new InfoSendTask(info).start();
			}
		} catch (Exception e) {
		}
	}

	public static class InfoSendTask {
		Info mInfo;
		InfoContent infoContent;
		DraftBox mDraft;

		public InfoSendTask(Info info) {
			mInfo = info;
		}

		/**
		 * The reason is put on the notice before the failure event, so listeners receive it. A
		 * saved draft returns to the normal status so it can be edited or resent. A draft with no
		 * id is left alone.
		 */
		final void sendFailed(Exception ex) {
			mInfo.setSendErrorMsg(ExceptionUtil.getMessage(ex));
			EventCenter.InfoEvent.postSendFailedEvent(mInfo);
			if (mDraft != null && mDraft.getId() != null) {
				mDraft.setStatus(DraftBoxBiz.DRAFT_STATUS_NORMAL);
				DraftBoxBiz.update(mDraft);
			}
		}

		/**
		 * The event carries whatever post() passes, which is the server's reply or, when that is
		 * null, the local notice. The draft kept during sending is deleted only here.
		 */
		final void sendSuccess(Info info) {
			EventCenter.InfoEvent.postSendSuccessEvent(info);
			if (mDraft != null && mDraft.getId() != null) {
				DraftBoxBiz.delete(mDraft.getId());
			}
		}

		public void start() {
			try {
				EventCenter.InfoEvent.postSendingEvent(mInfo);
				// The draft is saved before any upload so that a failure at any later step leaves
				// the notice in the draft box.
				mDraft = DraftBoxBiz.save(mInfo, true, DraftBoxBiz.DRAFT_STATUS_SENDING);
				infoContent = mInfo.getInfoContent();
				if (infoContent.getImageList() == null || infoContent.getImageList().size() == 0) {
					post();
					return;
				}
				// Uploads the local pictures (those with only a thumbnail are on the server already).
				ImageCotnentSendRunnable upload = new ImageCotnentSendRunnable(infoContent.getImageList(), Scence.Info);
				upload.setOnImageSendListener(new ImageCotnentSendRunnable.OnImageSendListener() {
					@Override
					public void onImageSendSuccess(List<ImageContent> imageContents) {
						keepUploaded();
						// The draft is written with the uploaded pictures before posting, so a
						// failed post still keeps them.
						DraftBoxBiz.update(mDraft);
						post();
					}

					@Override
					public void onImageSendFailed(Exception e, List<ImageContent> imageContents) {
						keepUploaded();
						sendFailed(e);
					}
				});
				// run() is called directly here rather than handed to another thread.
				upload.run();
			} catch (Exception e) {
				sendFailed(e);
			}
		}

		/** The uploaded pictures (with their local paths cleared) go into the notice and its draft, so a resend skips them. */
		final void keepUploaded() {
			mInfo.setCont(FastJsonUtil.toJson(infoContent));
			mInfo.setInfoContent(infoContent);
			mDraft.setValue(FastJsonUtil.toJson(mInfo));
		}

		final void post() {
			APITRequest<Info> request = new APITRequest<Info>(com.android.volley.Request.Method.POST, InfoBiz.getAddInfoUrl(),
					FastJsonUtil.toJson(mInfo), Info.class, new Response.Listener<Info>() {
				@Override
				public void onResponse(Info out) {
					AppUtil.showTostMsg(UXApp.instance(), "发送成功。");
					sendSuccess(out == null ? mInfo : out);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AppUtil.showTostMsg(UXApp.instance(), "发送失败,原因：" + ExceptionUtil.getMessage(error));
					sendFailed(error);
				}
			});
			VolleyUtil.start(UXApp.instance(), request);
		}
	}
}
