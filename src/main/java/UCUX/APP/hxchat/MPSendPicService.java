/*
 * Sends an MPMsg taken from the "EXTRA_DATA" extra, first uploading any of its pictures that have
 * no thumbnail URL yet. MPSendTask parses the content, starts one asynchronous upload per such
 * picture and counts finished pictures in imageCurrentTaskIndex against total.
 * checkImageTaskFinish writes the content back into the message and calls MPBiz.sendMPMessage once
 * the count reaches total. The outcome is posted on EventBus under "NOTIFY_VIEW" with status 1 or
 * 2.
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
import UXBL.DROID.MODEL.OTHER.AttachmentApi;
import UXBL.DROID.MODEL.OTHER.AttachmentProcessInfo;
import UXBL.DROID.MODEL.OTHER.MPMsg;
import UXBL.DROID.MODEL.PB.APITResult;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import self.lucio.tools.BitmapUtil2;

public class MPSendPicService extends IntentService {

	public MPSendPicService() {
		super(MPSendPicService.class.getName());
	}

	public MPSendPicService(String name) {
		super(name);
	}

	/**
	 * Set from the "mpAccountID" extra (-1 when absent) before each task starts; the task and its
	 * callbacks read this outer field, not a copy.
	 */
	private long mpAccountID = -1;
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// Intents without "EXTRA_DATA" are ignored, and nothing is posted for them.
			if (intent.getExtras() != null && intent.getExtras().containsKey("EXTRA_DATA")) {
				MPMsg mpMsg = (MPMsg) intent.getExtras().getSerializable("EXTRA_DATA");
				this.mpAccountID = intent.getLongExtra("mpAccountID", -1);
                new MPSendTask(mpMsg).start();
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	
public class MPSendTask{
	/**已完成的图片任务数
	 * 
	 */
	int imageCurrentTaskIndex=0;	
	/**多媒体内容
	 * 
	 */
	BaseContent MpContent;
	/**图片适配信息
	 * 
	 */
	AttachmentProcessInfo attachProcessInfo;
	/**图片上传/生成缩率图的总任务数
	 * 
	 */
	int total=0;
	/**
	 * Only pictures uploaded in this run, in the order their uploads answered.
	 */
	private List<ImageContent> mListImc = new ArrayList<>();
	/**
	 * All pictures of the content in their original order, uploaded before or in this run.
	 */
	private List<ImageContent> mAllImc;
	public MPSendTask(MPMsg lmp) {
		this.lmp=lmp;
	}
	MPMsg lmp ;
	//初始化适配图片
	private void initAttachProcessInfo(){
		if(attachProcessInfo == null){
			attachProcessInfo = new AttachmentProcessInfo();
			attachProcessInfo.setResizeMode(1);
			attachProcessInfo.setCreateThumb(true);
			attachProcessInfo.setExtName(".jpg");
			attachProcessInfo.setJpegQuality(100);
						
			attachProcessInfo.setName("Picture");	
			attachProcessInfo.setAttachType(AttachmentType.Picture);
		}
	}
	public void start() {
		try {
			ContentType contentType = ContentType.valueOf(lmp.getContType().intValue());
			List<ImageContent> icList =null;
            if (lmp.getCont() != null) {
                BaseContent lBase = BaseContent.toRealContent(lmp.getCont());
                if (lBase != null) {
                    // Only Image, Info and InfoCmt contents supply pictures; for Image the list
                    // holds the content object itself.
                    switch (lBase.getType()) {
                        case Image:
                        	MpContent = lBase;
                        	icList = new ArrayList<ImageContent>();
                        	icList.add((ImageContent)MpContent);
                            break;
                        case Info:
                        	MpContent = lBase;
                        	icList=((InfoContent) lBase).getImageList();
                            break;
                        case InfoCmt:
                        	MpContent = lBase;
                            icList=((InfoCmtContent) lBase).getImageList();
                            break;
                        default:
                            break;
                    }
                }
            }
            
            // With no pictures, total and the counter are both 0, so the else branch sends at
            // once.
            if(icList!=null && icList.size()>0){
            	initAttachProcessInfo();
            	total = icList.size();
            	mAllImc = icList;
            	imageCurrentTaskIndex = 0;
            	for (final ImageContent ic : icList) {
					// A picture with a thumbnail URL counts as done without uploading. Example:
					// three pictures, one already uploaded, give a counter of 1 against a total of
					// 3, and the two uploads raise it to 3.
					if(!TextUtils.isEmpty(ic.getThumbImg())){
						imageCurrentTaskIndex++;
						checkImageTaskFinish(contentType, mpAccountID);
					}else{
						// The local file is recompressed through BitmapUtil2 with arguments 800,
						// 800 and 80, and that bitmap is what gets uploaded.
						Bitmap bitmap =  BitmapUtil2.getCorrectedCompressImageStream(UXApp.instance(), ic.getLocalPath(), 800, 800, 80);
						
						AttachmentManager.instance().uploadAttacementAsync(
								attachProcessInfo, "a.jpg", bitmap,
								new AttachmentManager.ResultCallback() {
									@Override
									public void onError(Request request,
											Exception e) {
										// A failed upload never raises the counter, so the message
										// is not sent; each failed picture posts the failure on
										// its own.
										sendFailed(lmp);
									}

									@Override
									public void onResponse(
											APITResult<AttachmentApi> response) {
										// The counter rises only after an upload succeeds, so the
										// send waits until every upload has answered.
										imageCurrentTaskIndex++;
										// The upload's URLs and size are written onto the same
										// ImageContent objects held in mAllImc and MpContent.
										ic.setThumbImg(response.getData()
												.getThumbUrl());
										ic.setLUrl(response.getData().getUrl());
										ic.setWidth(response.getData()
												.getSWidth());
										ic.setHeight(response.getData()
												.getSHeight());
										mListImc.add(ic);
										checkImageTaskFinish(contentType,
												mpAccountID);
									}
								});
					}
				}
            }else{
            	checkImageTaskFinish(contentType, mpAccountID);
            }
		} catch (Exception e) {
			System.out.println(e);
			sendFailed(lmp);
		}
	}
	private void sendFailed(MPMsg info) {
		// Status 2 marks failure and status 1 success; views receive the same MPMsg through
		// "NOTIFY_VIEW".
		info.setStatus(2);
		// 发送结果通知
		EventBus.getDefault().post(info, "NOTIFY_VIEW");
	}
	private void sendSuccess(MPMsg info) {
		info.setStatus(1);
		// Receives both the original message and the one returned by the server, along with the
		// account id.
		ChatUtilBiz.TransDataMPMsg(lmp, info,mpAccountID);
		EventBus.getDefault().post(info, "NOTIFY_VIEW");
	}
	private void checkImageTaskFinish(ContentType tyep ,long mpAccountID) {
		// Equality, not >=, so the send happens once, when the last picture completes.
		if (imageCurrentTaskIndex == total) {
			if (mListImc != null && mListImc.size() > 0) {
				switch (MpContent.getType()) {
				case Image:
					// For Image content this is the same object already held, now carrying the
					// upload results.
					MpContent = mListImc.get(0);
					break;
				case Info:
					((InfoContent)MpContent).setImageList(mAllImc);
					break;
				case InfoCmt:
					((InfoCmtContent)MpContent).setImageList(mAllImc);
					break;
				default:
					break;
				}
			}
			
			// The message's content is replaced by the updated content serialized as JSON before
			// it is sent.
			lmp.setCont(FastJsonUtil.toJson(MpContent));
			
			MPBiz.sendMPMessage(mpAccountID, lmp,
					new MPBiz.ISendMPMsgApiCallBack() {
						@Override
						public void onSuccess(MPMsg isSuccess,
								boolean requestNet) {
							// Success posts the message returned by MPBiz, while both error paths
							// post lmp.
							sendSuccess(isSuccess);
						}
						@Override
						public void onResultError(Exception msg) {// 业务错误
							sendFailed(lmp);
						}
						@Override
						public void onError(Exception msg) {// 传输错误
							sendFailed(lmp);
						}
					});
		}
	}
}
}
