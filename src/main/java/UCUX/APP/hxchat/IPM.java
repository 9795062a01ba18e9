/*
 * Declares the contract a chat message object offers to the UI, whichever CHAT value getInitType
 * reports. Read accessors expose the sender, recipient, type, time, delivery and read flags,
 * status and named attributes. The send and download calls report through ISendMessageListener
 * with a message id, a progress value with status text, or an error code and text. The handle
 * methods each take one message kind: text, call, file and voice messages are drawn into the given
 * views, while image, video and location messages pass their paths, sizes or coordinates to a
 * callback.
 */
package UCUX.APP.hxchat;

import UXBL.DROID.CONTENT.BaseContent;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public interface IPM {
	/**
	 * The two values an implementation can report from getInitType.
	 */
	enum CHAT{
		HXCHAT,XGCHAT;
	}
	CHAT getInitType();
	/**
	 * 进度
	 * @return
	 */
	int  progress();
	/**
	    获取消息状态
	    @return 消息状态
	 */
	 int status();
	 void setIsAcked(boolean isAcked);
	 void setStatus(int status);
	 boolean getBooleanAttribute(String key);
	 String getStringAttribute(String key);
	 String getTo();
	 boolean isAcked();
	 String getFrom();
	 int getType();
	 String getDisplayText();
	 String getMsgId();
	 Long getMsgTime();
	 boolean isDelivered();
	 /**
	  * Direction flag of the message as a plain boolean; callers must know which value means sent
	  * and which means received.
	  */
	 boolean direct();
	 boolean isListened();
	 boolean getChatTypeState();
	 int getChatType();
	 BaseContent getBaseContent();
 /** Head image of the message's sender, or null when the backend keeps none. */
 String getHead();
	 interface ISendMessageListener{
		 void onSuccess(String messageId);
		 void onprogress(int progress,String status);
		 void onError(int code,String err);
	 }
	/**
	 * Tests this message's chat type against the given value, next to getChatType which returns it
	 * directly.
	 */
	boolean IsChatType(int type);
	 void sendMsgInBackground(ISendMessageListener listener);
	 void sendMessage(ISendMessageListener listener);
	void showDownloadImageProgress(ISendMessageListener listener);
	

	/**
	 * Binds a voice message to its length label, unread marker and playing icon, and uses the
	 * activity, adapter and account id passed in.
	 */
	void handleVoiceMessage(TextView tvlen,ImageView imgUnread,ImageView imgvStard,Activity act,BaseAdapter adapter,String accountID);

	interface IHandleClickListener{
		void onSuccess(String addressName,double latitude,double longitude,double weight,double height);
	}
	void handleLocationMessage(IHandleClickListener listener);
	
	void handleTextMessage(TextView tv);
	void handleCallMessage(TextView tv);
	
	/**
	 * Fills the file name, size and container views, and returns a String to the caller.
	 */
	String handleFileMessage(TextView text,TextView size,LinearLayout linearLayout1);
	 interface IHandleMessageListener{
		void  onSuccess(String localPath, String thumbnailLocalPath, String remotePath);
	}
	void handleImageMessage(String accountID,IHandleMessageListener listener);
	
	 interface IhandleVideoMessageLner{
		void  onSuccess(String localThumb, String thumbnailLocalPath, String remotePath,long videoSize,int videoLength);
	}
	void handleVideoMessage(IhandleVideoMessageLner listener);
	 void ImageMessageBody(Intent intent,String accountID);
	 void LoadVideoImageTask(final String thumbNailPath, final String thumbRemoteUrl, final ImageView iv,final Activity act,final BaseAdapter adapter);
	  void LoadImageTask(final String attachId, final String remoteUrl, String localFullSizePath,int localFullSize,final ImageView iv,final Activity act);
	  void FileMessageBody(ISendMessageListener listener);
	   void showVideoThumbView(Intent intent);
}
