package UCUX.APP.info;

import UCUX.APP.UXApp;
import UCUX.APP.biz.DraftBoxBiz;
import UCUX.APP.biz.InfoBiz;
import UCUX.APP.managers.AttachmentManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.ENUM.AttachmentType;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.ENUM.Scence;
import UXBL.DROID.MODEL.INFO.Info;
import UXBL.DROID.MODEL.OTHER.AttachmentApi;
import UXBL.DROID.MODEL.OTHER.AttachmentProcessInfo;
import UXBL.DROID.MODEL.OTHER.DraftBox;
import UXBL.DROID.MODEL.PB.APITResult;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.okhttp.Request;

import self.lucio.tools.BitmapUtil2;

/**
 * Sends a notice (Info in "EXTRA_DATA", see InfoBiz.sendInfo) outside the screen: it is kept in
 * the draft box while sending, its local pictures are uploaded, then it is posted to
 * /Info/AddInfo. INFO_SENDING, INFO_SEND_SUCCESS and INFOSEND__FAILED report the progress on the
 * EventBus; a failed notice stays in the draft box.
 */
public class InfoSendService extends IntentService {
	public InfoSendService() {
		super(InfoSendService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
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
		AttachmentProcessInfo aInfo;
		/** Pictures finished (uploaded or already remote); the notice is posted when it reaches total. */
		int imageCurrentTaskIndex = 0;
		int total = 0;

		public InfoSendTask(Info info) {
			mInfo = info;
		}

		final void sendFailed(Exception ex) {
			mInfo.setSendErrorMsg(ExceptionUtil.getMessage(ex));
			EventCenter.InfoEvent.postSendFailedEvent(mInfo);
			if (mDraft != null && mDraft.getId() != null) {
				mDraft.setStatus(DraftBoxBiz.DRAFT_STATUS_NORMAL);
				DraftBoxBiz.update(mDraft);
			}
		}

		final void sendSuccess(Info info) {
			EventCenter.InfoEvent.postSendSuccessEvent(info);
			if (mDraft != null && mDraft.getId() != null) {
				DraftBoxBiz.delete(mDraft.getId());
			}
		}

		public void start() {
			try {
				EventCenter.InfoEvent.postSendingEvent(mInfo);
				mDraft = DraftBoxBiz.save(mInfo, true, DraftBoxBiz.DRAFT_STATUS_SENDING);
				infoContent = mInfo.getInfoContent();
				if (infoContent.getImageList() != null && infoContent.getImageList().size() > 0) {
					aInfo = new AttachmentProcessInfo();
					aInfo.setResizeMode(1);
					aInfo.setCreateThumb(true);
					aInfo.setPath(Scence.Info.name());
					aInfo.setExtName(".jpg");
					aInfo.setJpegQuality(100);
					aInfo.setName("Picture");
					aInfo.setAttachType(AttachmentType.Picture);
					total = infoContent.getImageList().size();
					if (total == 1) {
						aInfo.setsImgMaxWidth(300);
						aInfo.setSImgResizeMode(1);
					}
					for (final ImageContent ic : infoContent.getImageList()) {
						// Pictures with a thumbnail and no local file are already on the server.
						if (TextUtils.isEmpty(ic.getLocalPath()) && !TextUtils.isEmpty(ic.getThumbImg())) {
							imageCurrentTaskIndex++;
							checkImageTaskFinish();
							continue;
						}
						Bitmap bitmap = BitmapUtil2.getCorrectedCompressImageStream(UXApp.instance(), ic.getLocalPath(), 800, 800, 80);
						AttachmentManager.instance().uploadAttacementAsync(aInfo, "a.jpg", bitmap, new AttachmentManager.ResultCallback() {
							@Override
							public void onError(Request request, Exception e) {
								mInfo.setCont(FastJsonUtil.toJson(infoContent));
								mInfo.setInfoContent(infoContent);
								sendFailed(e);
							}

							@Override
							public void onResponse(APITResult<AttachmentApi> response) {
								imageCurrentTaskIndex++;
								ic.setThumbImg(response.getData().getThumbUrl());
								ic.setLUrl(response.getData().getUrl());
								// Cleared so a resent draft treats this picture as uploaded.
								ic.setLocalPath("");
								ic.setSchemaPath("");
								ic.setWidth(response.getData().getSWidth());
								ic.setHeight(response.getData().getSHeight());
								mInfo.setCont(FastJsonUtil.toJson(infoContent));
								mInfo.setInfoContent(infoContent);
								mDraft.setValue(FastJsonUtil.toJson(mInfo));
								DraftBoxBiz.update(mDraft);
								checkImageTaskFinish();
							}
						});
					}
				} else {
					checkImageTaskFinish();
				}
			} catch (Exception e) {
				sendFailed(e);
			}
		}

		final void checkImageTaskFinish() {
			if (imageCurrentTaskIndex != total) {
				return;
			}
			if (total > 0) {
				mInfo.setCont(FastJsonUtil.toJson(infoContent));
			}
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
