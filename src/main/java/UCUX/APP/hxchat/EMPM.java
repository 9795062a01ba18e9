/*
 * Wraps one chat SDK message behind the IPM interface so list and detail screens can read and
 * render it without touching SDK types. Most getters read the wrapped EMMessage directly and map
 * SDK enums to the integer codes the interface uses for message type, send status and chat type.
 * The handle and show methods cast the message body to the body class they expect. They then
 * either fill the given views or pass the extracted paths and values to a listener the caller
 * supplies. Custom content translated from the message is cached in mBaseContent after the first
 * non-null result, and getType and handleTextMessage both read through that cache.
 */
package UCUX.APP.hxchat;

import UCUX.APP.activitys.YYShowNormalFileActivity;
import UCUX.APP.components.emojiutil.EmojiUtil;
import UCUX.APP.utils.MessageTranslateUtil;

import UXBL.DROID.CONTENT.BaseContent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.FileUtils;
import com.easemob.util.LatLng;
import com.easemob.util.TextFormater;

import java.io.File;
import java.net.URLDecoder;

public class EMPM implements IPM {

	private Context mContext = null;
	/**
	 * Filled lazily by getBaseContent. It stays null while translation returns null, so
	 * translation is tried again on each call until it yields content.
	 */
	private BaseContent mBaseContent = null;
	/**
	 * The message this wrapper reads. A few methods check it for null, but most dereference it
	 * directly.
	 */
	public EMMessage mEmMesage = null;
	private EMConversation conversation; // 回话对象

	/**
	 * The stored context is used for emoji rendering and activity starts. The file click handler
	 * also casts it to Activity, so it needs to be an Activity there.
	 */
	public EMPM(Context mContext, EMMessage mEmMesage) {
		this.mEmMesage = mEmMesage;
		this.mContext = mContext;
	}

	@Override
	public CHAT getInitType() {
		return CHAT.HXCHAT;
	}

	@Override
	public int getType() {
		// Defaults to 1. A TXT message keeps this code when it is not a call, has no readable
		// "ucux" attribute, has no translated content, or translates to Text content.
		int type = 1;
		try {

			switch (this.mEmMesage.getType()) {
			case TXT:
				// 如果是视频通话和语音通话
				if (this.getBooleanAttribute("is_voice_call")) {
					type = 200;
					// 语音通话
				} else if (this
						.getBooleanAttribute("is_video_call")) {
					type = 201;
				} else {
					// getStringAttribute returns null when the attribute cannot be read or
					// decoded, and that skips the content mapping.
					String lucuxjphase = this
							.getStringAttribute("ucux");
					if (lucuxjphase != null) {

						BaseContent baseContent = this.getBaseContent();
						if (baseContent != null) {
							switch (baseContent.getType()) {
							case Image:
								type = 2;
								break;
							case Text:
								break;
							case Webpage:
								type = 7;
								break;
							case VCard:
								type = 11;
								break;
							case Info:// 资讯
								type = 101;
								break;
							case InfoCmt:
								type = 102;
								break;
							case PMNOTIFY:
								type = 103;
								break;
							// Any other content type falls back to 7, the same code as Webpage.
							default:
								type = 7;
								break;
							}
						}

					}
				}
				break;
			case IMAGE:
				type = 2;
				break;
			case VIDEO:
				type = 5;
				break;
			case LOCATION:
				type = 6;
				break;
			case VOICE:
				type = 3;
				break;
			case FILE:
				type = 9;
				break;
			default:
				type = 0;
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			type = 0;
		}
		return type;
	}

	/**
	 * 消息发送状tai
	 */
	@Override
	public int status() {
		// Maps SDK statuses to 1 to 3. Any other status value gives 4.
		int status = 0;
		switch (this.mEmMesage.status) {
		case SUCCESS:
			status = 1;// success
			break;
		case FAIL:
			status = 2;// fail
			break;
		case INPROGRESS:
			status = 3;// inprogress
			break;
		default:
			// 未知
			status = 4;
			break;
		}
		return status;
	}

	/**
	 * 是否接收到的消息
	 */
	@Override
	public boolean direct() {
		// Defaults to true. A direction other than RECEIVE or SEND, or an exception such as a null
		// message, reports the message as received.
		boolean tbn = true;
		try {
			switch (this.mEmMesage.direct) {
			case RECEIVE:
				tbn = true;
				break;
			case SEND:
				tbn = false;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tbn;
	}

	@Override
	public boolean getBooleanAttribute(String constant) {
		// A missing attribute reads as false because of the default passed to the SDK.
		return this.mEmMesage.getBooleanAttribute(constant, false);
	}

	@Override
	public String getDisplayText() {
		TextMessageBody txtBody = (TextMessageBody) this.mEmMesage.getBody();
		// The body must be a TextMessageBody or the cast throws. Only the plain text of the
		// emoji-expanded Spannable is returned.
		Spannable span = SmileUtils.getSmiledText(mContext,
				txtBody.getMessage());
		return span.toString();
	}

	public MessageBody getbody() {
		return this.mEmMesage.getBody();
	}

	@Override
	public String getFrom() {
		return this.mEmMesage.getFrom();
	}

	@Override
	public String getTo() {
		return this.mEmMesage.getTo();
	}

	/**
	 * 获得消息的当前类型 单聊ChatType.Chat
	 * 
	 * 群聊ChatType.GroupChat 讨论组ChatType.ChatRoom
	 */
	@Override
	public int getChatType() {
		// A null message or a single chat yields 0, a group chat 50 and a chat room 51.
		if (this.mEmMesage != null) {
			if (this.mEmMesage.getChatType() == EMMessage.ChatType.GroupChat) {
				return 50;
			} else if (this.mEmMesage.getChatType() == EMMessage.ChatType.ChatRoom) {
				return 51;
			}
		}
		return 0;
	}

	/**
	 * 获得消息发送到服务器的时间
	 */
	@Override
	public Long getMsgTime() {
		// Returns a boxed Long so that a null message can be reported as null rather than 0.
		return this.mEmMesage != null ? this.mEmMesage.getMsgTime() : null;
	}

	@Override
	public boolean isDelivered() {
		return this.mEmMesage != null ? this.mEmMesage.isDelivered() : false;
	}

	@Override
	public boolean isAcked() {
		return this.mEmMesage != null ? this.mEmMesage.isAcked() : false;
	}

	@Override
	public void setIsAcked(boolean isAcked) {
		// Sets the SDK flag in memory only. No read ack is sent here, unlike the file click
		// handler.
		this.mEmMesage.isAcked = isAcked;
	}

	@Override
	public String getMsgId() {
		return this.mEmMesage != null ? this.mEmMesage.getMsgId() : null;
	}

	@Override
	public void sendMessage(final ISendMessageListener lListener) {
		// Relays the SDK send callbacks to the listener. Success always reports the fixed string
		// "success".
		EMChatManager.getInstance().sendMessage(mEmMesage, new EMCallBack() {
			@Override
			public void onSuccess() {
				lListener.onSuccess("success");
			}

			@Override
			public void onError(int code, String error) {
				lListener.onError(code, error);
			}

			@Override
			public void onProgress(int progress, String status) {
				lListener.onprogress(progress, status);
			}
		});
	}

	@Override
	public void sendMsgInBackground(final ISendMessageListener lListener) {
		System.currentTimeMillis();
		// Sends the message and maps the callbacks the same way as sendMessage.
		EMChatManager.getInstance().sendMessage(mEmMesage, new EMCallBack() {
			@Override
			public void onSuccess() {
				lListener.onSuccess("success");
			}

			@Override
			public void onError(int code, String error) {
				lListener.onError(code, error);
			}

			@Override
			public void onProgress(int progress, String status) {
				lListener.onprogress(progress, status);
			}
		});
	}

	@Override
	public void showDownloadImageProgress(final ISendMessageListener lListener) {
		// The cast throws for any body that is not a FileMessageBody, and nothing here catches it.
		FileMessageBody msgbody = (FileMessageBody) this.mEmMesage.getBody();
		msgbody.setDownloadCallback(new EMCallBack() {

			@Override
			public void onSuccess() {
				lListener.onSuccess("success");
			}

			@Override
			public void onError(int code, String message) {
				lListener.onError(code, message);
			}

			@Override
			public void onProgress(int progress, String status) {
				lListener.onprogress(progress, status);
			}
		});
	}

	@Override
	public void handleTextMessage(TextView holder) {
		try {

			// Fills the cache through getBaseContent. If translation yields content with a
			// description, that description is shown instead of the raw body text.
			this.mBaseContent = getBaseContent();

			String lContain = null;
			// The description is used only when a view was given; otherwise the raw text body is
			// read.
			if (this.mBaseContent != null
					&& this.mBaseContent.getDesc() != null && holder != null) {
				lContain = this.mBaseContent.getDesc();
			} else {
				TextMessageBody txtBody = (TextMessageBody) this.mEmMesage
						.getBody();
				lContain = txtBody.getMessage();
			}
			Spannable span = null;
			// Null text leaves span null, so the view keeps whatever text it already shows.
			if (lContain != null) {
				span = EmojiUtil.instances().transferEmoji(this.mContext,
						lContain);
			}
			// 设置内容
			if (span != null) {
				holder.setText(span, TextView.BufferType.SPANNABLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleCallMessage(TextView textview) {
		TextMessageBody txtBody = (TextMessageBody) this.mEmMesage.getBody();
		textview.setText(txtBody.getMessage());
	}

	@Override
	public void handleImageMessage(String IMAGE_DIR,
			IHandleMessageListener lListener) {
		ImageMessageBody imgBody = (ImageMessageBody) this.mEmMesage.getBody();
		String filePath = null;
		// For received images the listener is called only when a local URL exists; otherwise
		// nothing is reported.
		if (this.mEmMesage.direct == EMMessage.Direct.RECEIVE) {
			if (imgBody.getLocalUrl() != null) {
				String remotePath = imgBody.getRemoteUrl();
				filePath = ImageUtils.getImagePath(remotePath);
				String thumbRemoteUrl = imgBody.getThumbnailUrl();
				// Example: with an empty thumbnail URL and remote URL R, both the thumbnail path
				// and the full path are derived from R.
				if (TextUtils.isEmpty(thumbRemoteUrl)
						&& !TextUtils.isEmpty(remotePath)) {
					thumbRemoteUrl = remotePath;
				}
				String thumbnailPath = ImageUtils
						.getThumbnailImagePath(thumbRemoteUrl);
				lListener
						.onSuccess(thumbnailPath, filePath, imgBody.getRemoteUrl());
			}
		} else {
			filePath = imgBody.getLocalUrl();
			// The third argument is IMAGE_DIR when the local file is missing or its path is null,
			// and null when the file exists on disk. A null local path also reaches
			// getThumbnailImagePath as null.
			if (filePath == null || !(new File(filePath).exists())) {
				// 本地图片不存在的话，从服务器下载
				lListener.onSuccess(ImageUtils.getThumbnailImagePath(filePath),
						filePath, IMAGE_DIR);
			} else {
				lListener.onSuccess(ImageUtils.getThumbnailImagePath(filePath),
						filePath, null);
			}
		}

	}

	@Override
	public int progress() {
		return this.mEmMesage.progress;
	}

	@Override
	public void handleVoiceMessage(TextView tv, ImageView iv,
			ImageView iv_read_status, Activity activity, BaseAdapter adapter,
			String username) {
		VoiceMessageBody voiceBody = ((VoiceMessageBody) this.mEmMesage
				.getBody());
		// Example: a length of 7 is shown as 7".
		tv.setText(voiceBody.getLength() + "\"");
		// Each bind installs a new click listener that receives the message, the icon, the
		// read-status view, the adapter, the activity and the user name.
		iv.setOnClickListener(new VoicePlayClickListener(this.mEmMesage, iv,
				iv_read_status, adapter, activity, username));
	}

	@Override
	public void FileMessageBody(final ISendMessageListener lListener) {
		FileMessageBody file = (FileMessageBody) this.mEmMesage.getBody();
		file.setDownloadCallback(new EMCallBack() {
			@Override
			public void onSuccess() {
				// Unlike showDownloadImageProgress, success reports an empty string.
				lListener.onSuccess("");
			}

			@Override
			public void onProgress(int progress, String status) {
				lListener.onprogress(progress, status);
			}

			@Override
			public void onError(int code, String message) {
				lListener.onError(code, message);
			}
		});
	}

	@Override
	public void handleVideoMessage(IhandleVideoMessageLner lListener) {
		VideoMessageBody videoBody = (VideoMessageBody) this.mEmMesage.getBody();
		String localThumb = videoBody.getLocalThumb();
		String thumbnailUrl = videoBody.getThumbnailUrl();
		long videoFileLength = videoBody.getVideoFileLength();
		String localUrl = videoBody.getLocalUrl();
		int lLength = videoBody.getLength();
		// Values are passed straight from the body in this order: local thumb, thumbnail URL,
		// local video path, file size, then duration.
		lListener.onSuccess(localThumb, thumbnailUrl, localUrl, videoFileLength,
				lLength);
	}

	@Override
	public boolean getChatTypeState() {
		// True for group chat and chat room. The file click handler uses this to send read acks
		// only in other chat types.
		return this.mEmMesage.getChatType() == EMMessage.ChatType.GroupChat
				|| this.mEmMesage.getChatType() == EMMessage.ChatType.ChatRoom;
	}

	@Override
	public void ImageMessageBody(Intent intent, String remote) {
		ImageMessageBody msgbody = (ImageMessageBody) this.mEmMesage.getBody();
		// The remote path extra comes from the caller, not from the body's own remote URL. Only
		// the secret is read from the message.
		intent.putExtra("secret", msgbody.getSecret());
		intent.putExtra("remotepath", remote);
	}

	@Override
	public void showVideoThumbView(Intent intent) {
		VideoMessageBody videoBody = (VideoMessageBody) this.mEmMesage.getBody();
		intent.putExtra("localpath", videoBody.getLocalUrl());
		intent.putExtra("secret", videoBody.getSecret());
		intent.putExtra("remotepath", videoBody.getRemoteUrl());
	}

	@Override
	public void LoadVideoImageTask(String localThumb, String filePath,
			ImageView imageView, Activity activity, BaseAdapter adapter) {
		// The thumbnail paths, view, activity, message and adapter are passed to the task in this
		// fixed positional order.
		new LoadVideoImageTask().execute(localThumb, filePath, imageView,
				activity, this.mEmMesage, adapter);
	}

	@Override
	public void handleLocationMessage(IHandleClickListener lListener) {
		LocationMessageBody locBody = (LocationMessageBody) this.mEmMesage
				.getBody();
		LatLng loc = new LatLng(
				locBody.getLatitude(), locBody.getLongitude());
		// Latitude and longitude are passed twice: first raw, in longitude-then-latitude order,
		// then from the LatLng in latitude-then-longitude order.
		lListener.onSuccess(locBody.getAddress(), locBody.getLongitude(),
				locBody.getLatitude(), loc.latitude, loc.longitude);
	}

	@Override
	public boolean isListened() {
		return this.mEmMesage.isListened();
	}

	@Override
	public String handleFileMessage(TextView tv_file_size,
			TextView tv_file_name, LinearLayout ll_container) {
		// Returns null without binding anything if any of the three views is null.
		if ((tv_file_size != null) && (tv_file_name != null)
				&& (ll_container != null)) {
			try {
				final NormalFileMessageBody fileMessageBody = (NormalFileMessageBody) this.mEmMesage
						.getBody();
				// Captured once at bind time, so both the click handler and the return value use
				// the path as it was when the row was bound.
				final String filePath = fileMessageBody.getLocalUrl();
				tv_file_name.setText(fileMessageBody.getFileName());
				tv_file_size.setText(TextFormater.getDataSize(fileMessageBody
						.getFileSize()));
				ll_container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {

							File file = new File(filePath);
							// An existing local file is opened directly with the context cast to
							// Activity. Otherwise the body is passed to YYShowNormalFileActivity
							// under the "msgbody" extra.
							if ((file != null) && (file.exists())) {
								FileUtils.openFile(file,
										(Activity) EMPM.this.mContext);
							} else {
								EMPM.this.mContext
										.startActivity(new Intent(
												EMPM.this.mContext,
												YYShowNormalFileActivity.class)
												.putExtra("msgbody",
														fileMessageBody));
							}
							// After either branch, a received message that is not in a group or
							// chat room and is not yet acked gets a read ack. The flag is set only
							// after the ack call returns, so a failed ack leaves the message
							// unacked for the next click.
							if (EMPM.this.direct()
									&& !EMPM.this.mEmMesage.isAcked()
									&& !EMPM.this.getChatTypeState()) {
								try {
									EMChatManager.getInstance().ackMessageRead(
											EMPM.this.mEmMesage.getFrom(),
											EMPM.this.mEmMesage.getMsgId());
									EMPM.this.mEmMesage.isAcked = true;
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				return filePath;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	@Override
	public boolean IsChatType(int chattype) {
		// Codes 2, 3 and 5 mean group chat or chat room, and code 1 means group chat only. Code 4
		// is true for every chat type. Any other code, or a chat type the code does not match,
		// gives false.
		EMMessage.ChatType chatType = EMPM.this.mEmMesage.getChatType();
		switch (chattype) {
		case 1:
			if (chatType == EMMessage.ChatType.GroupChat)
				return true;
			break;
		case 2:
			if ((chatType == EMMessage.ChatType.GroupChat)
					|| (chatType == EMMessage.ChatType.ChatRoom))
				return true;
			break;
		case 3:
			if ((chatType == EMMessage.ChatType.GroupChat)
					|| (chatType == EMMessage.ChatType.ChatRoom))
				return true;
			break;
		case 4:
			if ((chatType == EMMessage.ChatType.GroupChat)
					|| (chatType == EMMessage.ChatType.ChatRoom))
				return true;
			if ((chatType != EMMessage.ChatType.GroupChat) && (chatType != EMMessage.ChatType.ChatRoom))
				return true;
			break;
		case 5:
			if ((chatType == EMMessage.ChatType.GroupChat)
					|| (chatType == EMMessage.ChatType.ChatRoom))
				return true;
			break;
		default:
			return false;
		}
		return false;
	}

	@Override
	public void LoadImageTask(String thumbernailPath, String filePath,
			String remote, int getChatType, ImageView imageView, Activity activity) {
		// The chat type handed to the task is read from the message itself.
		new LoadImageTask().execute(thumbernailPath, filePath, remote,
				mEmMesage.getChatType(), imageView,
				activity, this.mEmMesage);
	}

	@Override
	public String getStringAttribute(String constant) {
		String value = null;
		try {
			// Values are URL-decoded as UTF-8; for example, "a%20b" becomes "a b". Any exception
			// while reading or decoding, including a missing attribute, is printed and yields
			// null.
			value = URLDecoder.decode(
					this.mEmMesage.getStringAttribute(constant), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public BaseContent getBaseContent() {
		// Translation runs only while the cache is null, so once content is parsed, later calls
		// return the same object.
		if (this.mBaseContent == null) {
			this.mBaseContent = MessageTranslateUtil
					.TranformBasecont(this.mEmMesage);
		}
		return this.mBaseContent;
	}

	@Override
	public String getHead() {
		return null;
	}

	@Override
	public void setStatus(int status) {
	}

}
