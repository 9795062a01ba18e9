/*
 * Uploads the pictures of a public-account message and then sends the message with their server
 * addresses, reporting the outcome through IFollowMPMsgCallBack. start parses the message content
 * into image, info or info-comment content and collects its pictures. Each picture without a
 * thumbnail is compressed and uploaded asynchronously, while a picture that already has one counts
 * as done at once. The loop and the upload callbacks share the counter imageCurrentTaskIndex, and
 * checkImageTaskFinish sends the rebuilt content only when that counter reaches total. Every
 * failure marks the message with status 2 and calls onResultError.
 */
package UCUX.APP.hxchat;

import UCUX.APP.UXApp;
import UCUX.APP.biz.MPBiz;
import UCUX.APP.managers.AttachmentManager;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.CONTENT.InfoCmtContent;
import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.ENUM.AttachmentType;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.ENUM.Scence;
import UXBL.DROID.MODEL.OTHER.AttachmentApi;
import UXBL.DROID.MODEL.OTHER.AttachmentProcessInfo;
import UXBL.DROID.MODEL.OTHER.MPMsg;
import UXBL.DROID.MODEL.PB.APITResult;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import self.lucio.tools.BitmapUtil2;

public class MPSendPicThread implements Runnable {
	public interface IFollowMPMsgCallBack {
		void onSuccess(Object info, boolean requestNet);

		void onResultError(Object msg);

		void onError(Object msg);
	}

	private MPMsg lmp;

	private long mpAccountID = -1;

	private IFollowMPMsgCallBack mCallBack = null;

	BaseContent MpContent;

	AttachmentProcessInfo aMp;

	/**
	 * Pictures counted as finished, either uploaded earlier or answered by the server in this run;
	 * checkImageTaskFinish compares it with total.
	 */
	int imageCurrentTaskIndex = 0;

	int total = 0;

	/**
	 * Holds only the pictures uploaded in this run, in the order their uploads answer, which need
	 * not be the content's order.
	 */
	private List<ImageContent> mListImc = new ArrayList<>();

	/**
	 * All pictures of the content in their original order, uploaded before or in this run.
	 */
	private List<ImageContent> mAllImc;

	public MPSendPicThread(long MPAccountID, MPMsg mpMsg,
			IFollowMPMsgCallBack callBack) {
		// The account ID is only set when the message is non-null and the account ID is positive.
		lmp = mpMsg;
		this.mCallBack = callBack;
		if (mpMsg == null || MPAccountID <= 0)
			return;
		this.mpAccountID = MPAccountID;

	}

	public void run() {
		this.start();
	}

	public void start() {
		// A message the constructor rejected leaves mpAccountID at -1, so it fails here without
		// any upload.
		if (lmp == null || mpAccountID <= 0) {
			sendFailed(lmp);
			return;
		}
		try {
			final ContentType contentType = ContentType.valueOf(lmp
					.getContType());
			List<ImageContent> icList = null;
			if (lmp.getCont() != null) {
				BaseContent lBase = BaseContent.toRealContent(lmp.getCont());
				if (lBase != null) {
					// Content of any other type leaves icList null, which takes the else branch
					// below.
					switch (lBase.getType()) {
					case Image:
						MpContent = lBase;
						icList = new ArrayList<>();
						icList.add((ImageContent) MpContent);
						break;
					case Info:
						MpContent = lBase;
						icList = ((InfoContent) lBase).getImageList();
						break;
					case InfoCmt:
						MpContent = lBase;
						icList = ((InfoCmtContent) lBase).getImageList();
						break;
					}

				}
			}
			if (icList != null && icList.size() > 0) {
				initAttachProcessInfo();
				total = icList.size();
				mAllImc = icList;
				imageCurrentTaskIndex = 0;
				// Example: with three pictures where the first already has a thumbnail, the
				// counter reaches 1 here, then 2 and 3 as the two uploads answer, and only the
				// call at 3 sends the message.
				for (final ImageContent ic : icList) {
					if (!TextUtils.isEmpty(ic.getThumbImg())) {
						imageCurrentTaskIndex++;
						checkImageTaskFinish(contentType, mpAccountID);
						continue;
					}

					Bitmap bitmap = BitmapUtil2.getCorrectedCompressImageStream(
							UXApp.instance(), ic.getLocalPath(), 800, 800, 80);
					AttachmentManager.instance().uploadAttacementAsync(aMp,
							"a.jpg", bitmap,
							new AttachmentManager.ResultCallback() {

								@Override
								public void onError(Request request, Exception e) {
									sendFailed(lmp);
								}

								@Override
								public void onResponse(
										APITResult<AttachmentApi> response) {
									// The picture takes the server's thumbnail, full address and
									// size, which the serialized content then carries.
									imageCurrentTaskIndex++;
									ic.setThumbImg(response.getData()
											.getThumbUrl());
									ic.setLUrl(response.getData().getUrl());
									ic.setWidth(response.getData().getSWidth());
									ic.setHeight(response.getData()
											.getSHeight());
									mListImc.add(ic);
									checkImageTaskFinish(contentType,
											mpAccountID);
								}
							});
				}
				// The message is sent from the upload callbacks, not from this method.
				return;
			} else
				checkImageTaskFinish(contentType, mpAccountID);

		} catch (Exception e) {
			System.out.println(e);
			sendFailed(lmp);
		}
	}

	/**
	 * Built once and reused for every picture upload of this run.
	 */
	private void initAttachProcessInfo() {
		if (aMp == null) {
			aMp = new AttachmentProcessInfo();
			aMp.setResizeMode(1);
			aMp.setCreateThumb(true);
			aMp.setExtName(".jpg");
			aMp.setJpegQuality(100);
			aMp.setName("Picture");
			aMp.setsImgMaxWidth(300);
			aMp.setPath(Scence.MP.toString());
			aMp.setAttachType(AttachmentType.Picture);
		}
	}

	private void sendFailed(MPMsg info) {
		if (info != null)
			info.setStatus(2);
		// A null message is passed to onResultError without a status change.
		mCallBack.onResultError(info);
	}

	private void sendSuccess(MPMsg info) {
		// lmp, not the server reply, is marked and handed to the callback; the reply only goes to
		// ChatUtilBiz.TransDataMPMsg together with lmp and the account ID.
		lmp.setStatus(1);
		ChatUtilBiz.TransDataMPMsg(lmp, info, mpAccountID);
		mCallBack.onSuccess(lmp, true);
	}

	private void checkImageTaskFinish(ContentType tyep, long mpAccountID) {
		// Called once per finished picture but sends only when the counter equals total; with no
		// pictures both are 0, so the first call sends.
		if (imageCurrentTaskIndex == total) {
			if (mListImc != null && mListImc.size() > 0) {
				switch (MpContent.getType()) {
				case Image:
					// Image content becomes the uploaded picture; info contents get back the full
					// list in its original order, so pictures uploaded in an earlier run are kept.
					MpContent = mListImc.get(0);
					break;
				case Info:
					((InfoContent) MpContent).setImageList(mAllImc);
					break;
				case InfoCmt:
					((InfoCmtContent) MpContent).setImageList(mAllImc);
					break;

				}

			}
			// The content is written back into the message as JSON before the send.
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
