/*
 * Sends a comment and reports the outcome through OnCommentSendListener, uploading the comment's
 * images first when it has any. run either posts the comment directly or hands the images to
 * ImageCotnentSendRunnable on the thread pool. After a successful upload, another pool task writes
 * the returned image list and its JSON into the comment and then posts it. sendCommentSync blocks
 * on a Volley RequestFuture, so it must not run on the main thread, where Volley delivers its
 * results.
 */
package UCUX.APP.components;

import UCUX.APP.UXApp;
import UCUX.APP.biz.InfoBiz;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;

import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.ENUM.Scence;
import UXBL.DROID.MODEL.INFO.Comment;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;

import java.util.List;

/** 评论发送处理 */
public class CommentSendRunnable implements Runnable{
	Comment comment;
	OnCommentSendListener listener;
	
	Scence scence;
	
	public CommentSendRunnable(Comment comment , OnCommentSendListener listener , Scence scence){
		this.comment = comment;
		this.listener = listener;
		this.scence = scence;
	}
	@Override
	public void run() {
		try{
			// 发送图片内容
			List<ImageContent> imageContents = comment.getInfoCmtContent().getImageList();
			// A null or empty image list skips the upload step.
			if(imageContents!=null&&imageContents.size()>0) {
				// 先发图片
				ImageCotnentSendRunnable imgRunnable = new ImageCotnentSendRunnable(imageContents,scence);
				imgRunnable.setOnImageSendListener(new ImageCotnentSendRunnable.OnImageSendListener() {
					@Override
					public void onImageSendSuccess(
							final List<ImageContent> imageContents) {
						// The post runs as a new pool task rather than inside the upload callback.
						TheadPoolManager.getInstance().start(new Runnable() {
							@Override
							public void run() {
								try {
									comment.getInfoCmtContent().setImageList(
											imageContents);
									// Cont is rebuilt after the image list is replaced, so the
									// posted JSON carries the images returned by the upload.
									comment.setCont(FastJsonUtil.toJson(comment.getInfoCmtContent()));
									sendCommentSync(comment);
								} catch (Exception e) {
									// On failure the comment still gets the returned image list
									// and JSON before it is handed to the listener.
									comment.getInfoCmtContent().setImageList(imageContents);
									comment.setCont(FastJsonUtil.toJson(comment.getInfoCmtContent()));
									listener.onCommentSendFailed(e,comment);
								}
							}
						});
					}

					@Override
					public void onImageSendFailed(
							Exception e , List<ImageContent> imageContents) {
						try {
							// Exceptions here, including any thrown by the listener, are
							// swallowed.
							comment.getInfoCmtContent().setImageList(imageContents);
							comment.setCont(FastJsonUtil.toJson(comment.getInfoCmtContent()));
							listener.onCommentSendFailed(e,comment);
						} catch (Exception e1) {
						}
						
					}
				});
				TheadPoolManager.getInstance().start(imgRunnable); 
			}else{
				sendCommentSync(comment);
			}
		}catch(Exception e){
			listener.onCommentSendFailed(e,comment);
		}
		
	}
	protected void sendCommentSync(Comment bean) {
		try {
			String url = InfoBiz.getAddCommentUrl();
			RequestFuture<Comment> future = RequestFuture.newFuture();
			// The future is both the success and the error listener. A Volley error comes out of
			// get() as an ExecutionException and ends in onCommentSendFailed.
			Request<?> request = new APITRequest<Comment>(
					Request.Method.POST, url, JSON.toJSONString(bean),
					Comment.class, future, future);
			VolleyUtil.addToQueue(UXApp.instance(), request);

			Comment result = future.get(); // this will block
			// Success reports the Comment returned by the server, not the one that was sent.
			listener.onCommentSendSuccess(result);
		} catch (Exception e) {
			listener.onCommentSendFailed(e,comment);
		}
	}
	/**
	 * Callbacks run directly on the thread that did the work, with no switch to the main thread.
	 */
	public static interface OnCommentSendListener {
		void onCommentSendSuccess(Comment comment);
		void onCommentSendFailed(Exception e ,Comment comment);
	
	}
}
