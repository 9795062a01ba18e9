/*
 * Connects one chat screen to the chat SDK: it loads and pages a conversation's messages, builds
 * and queues outgoing text, image, video, voice, file and location messages, and reacts to
 * incoming SDK events. The constructor fixes the peer ID, chat kind and session, initControls
 * subscribes this instance to SDK events, and stopControls(0) undoes that. Every send path first
 * passes getPMSStatus, tags the message through Attribute with a URL-encoded JSON Forward under
 * the "ucux" attribute, adds it to the conversation and posts a NOTIFY_CHAT_VIEW map on EventBus.
 * onConversationInit(true, ...) must run first, because several send methods and paging cases 3
 * and 4 use conversation without a null check. mPmsid and mContent carry state from forwardMessage
 * into sendText.
 */
package UCUX.APP.hxchat;

import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.activitys.UXchatActivity;
import UCUX.APP.biz.PMBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.MessageTranslateUtil;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.ENUM.PMSStatus;
import UXBL.DROID.MODEL.CHAT.Forward;
import UXBL.DROID.MODEL.CHAT.PMSessionResult;
import UXBL.DROID.MODEL.INFO.AppSD;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.EMEventListener;
import com.easemob.EMGroupChangeListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

import self.lucio.tools.UriUtil;

public class HxChatClass implements EMEventListener, ChatTransmission {
    /**
     * Page size for database loads, used both by the initial top-up and by paging case 3.
     */
    private static final int pagesize = 20;
    /**
     * Reused result list; cases 2 and 3 clear and refill it, so a list returned earlier changes
     * contents on later calls.
     */
    private List<IPM> mIPM;
    /**
     * Single map reused by notifyView, cleared before each post, so every event carries this same
     * instance.
     */
    private HashMap<String, Object> mHashMap;
    /**
     * chatType is compared against these constants; any other value leaves conversation unset
     * during init, and the following markAllMessagesAsRead then throws.
     */
    public static final int CHATTYPE_SINGLE = 0;
    public static final int CHATTYPE_GROUP = 1;
    public static final int CHATTYPE_CHATROOM = 3;
    private Context mContext;
    private int chatType;
    public EMGroup group;
    public EMChatRoom room;
    private GroupListener groupListener;
    private boolean GROUP_HOME;
    @SuppressWarnings("unused")
    private boolean IsShowMsg;
    /**
     * Last page loaded by case 3, possibly null or empty; case 5 reads it to decide whether to
     * return mIPM.
     */
    private List<EMMessage> mHasMsg;
    private String toChatUserID;
    private String toChatUsername;
    /**
     * Returned as-is by getInitType; independent of chatType.
     */
    private int mChatype;
    /**
     * Set by the init branch according to chatType; the send, resend and remove methods operate on
     * it.
     */
    private EMConversation conversation;
    private EMMessage[] messages = null;
    /**
     * Fetched by ID only in case 1 and read only by case 2.
     */
    private EMConversation mConversation;
    /**
     * Scratch list holding just the latest incoming message for the PMBiz calls.
     */
    List<EMMessage> mMessages = new ArrayList<EMMessage>();
    private AppSD mAppSD;
    private PMSessionResult mPMSession;
    /**
     * Session ID stamped on outgoing messages; sendText overwrites it whenever it gets a PMSID
     * other than -1.
     */
    private long mPmsid;
    /**
     * Decoded "ucux" attribute of a forwarded text; sendText copies it when called with -1 and
     * clears it after sending.
     */
    private String mContent = null;
    
    private ChatTransmission.IOnEventMsgListener mListener;

    public HxChatClass() {
    }

    /**
     * pmsession must be non-null, since its PMSID is read immediately and a null would throw
     * NullPointerException.
     */
    public HxChatClass(Context lContext, int chatType, String toChatUserID,
	    String toChatUsername, int mChatype, PMSessionResult pmsession) {
	super();
	this.mContext = lContext;
	this.chatType = chatType;
	this.toChatUserID = toChatUserID;
	this.toChatUsername = toChatUsername;
	this.mChatype = mChatype;
	this.mPMSession = pmsession;
	this.mPmsid = mPMSession.getPMSID();
    }

    @Override
    public int getInitType() {
	return mChatype;
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
	try {
	    switch (event.getEvent()) {
	    case EventNewMessage: // 接收到新消息
		EMMessage message = (EMMessage) event.getData();
		String username = null;
		PMBiz.tookQueueNotify(message);
		PMBiz.filterMessageNoNotify(message);

		// The PMSID is read from the incoming message itself and may differ from the session this
		// screen opened with, so it is kept local and does not change mPmsid.
		long lPmsid = MessageTranslateUtil.getPmsid(message);

		// 群组消息
		if (message.getChatType() == ChatType.GroupChat
			|| message.getChatType() == ChatType.ChatRoom) {
		    // For group and chat-room messages the recipient is the group ID, which is what
		    // toChatUserID holds for those chats.
		    username = message.getTo();
		} else {
		    // 单聊消息
		    username = message.getFrom();
		}
		// Only messages carrying a positive PMSID reach the session and notification handling;
		// others can still trigger the code-2 callback below.
		if(lPmsid>0){
		    boolean seflesh = false;
		    if (username.equals(toChatUserID.toLowerCase()))
			seflesh = true;
		    mMessages.clear();
		    mMessages.add(message);
		    PMSessionResult lPMSession = PMBiz.getPMSessionResultByPMSID(lPmsid);
		    // 免打扰或当前会话的消息不弹通知
		        if(lPMSession == null || !lPMSession.getNoDisturb()){
			    if(!seflesh)
			    	HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
		        }
		    PMBiz.getMessageLine(mMessages, UXApp.mInstance, seflesh);// 处理消息列表
		    // 通知首页 消息列表 更新
		    PMBiz.notifyAPPSD(mMessages, UXApp.mInstance);
		}
		
		// The peer ID is lower-cased before comparing; a match tells the open screen to refresh
		// with code 2.
		if (username.equals(toChatUserID.toLowerCase()))
		    if (getmListener() != null)
			getmListener().onSuccess(2);

		break;
	    // The acknowledged message is read from the event but not used; the listener only gets the
	    // generic code 1.
	    case EventReadAck: // 获取到已读回执
		EMMessage data = (EMMessage) event.getData();
		if (getmListener() != null)
		    getmListener().onSuccess(1);
		break;
	    case EventDeliveryAck: // 获取到已送达回执
		data = (EMMessage) event.getData();
		if (getmListener() != null)
		    getmListener().onSuccess(1);
		break;
	    case EventOfflineMessage: // 获取到离线消息
		if (getmListener() != null)
		    getmListener().onSuccess(1);
		break;
	    default:
		break;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public IOnEventMsgListener getmListener() {
	return mListener;
    }

    public void setmListener(IOnEventMsgListener mListener) {
	this.mListener = mListener;
	
    }

    /**
     * Subscribes to exactly the four event kinds handled in onEvent.
     */
    private void registerEventListener() {
	EMChatManager
		.getInstance()
		.registerEventListener(
			this,
			new EMNotifierEvent.Event[] {
				EMNotifierEvent.Event.EventNewMessage,
				EMNotifierEvent.Event.EventOfflineMessage,
				EMNotifierEvent.Event.EventDeliveryAck,
				EMNotifierEvent.Event.EventReadAck});
    }

    private void unregisterEventListener() {
	EMChatManager.getInstance().unregisterEventListener(this);
    }

    @Override
    public List<IPM> onConversationInit(boolean init, int type) {
	int msgCount = 0;
	List<IPM> list = null;
	try {
	    if (init) {
		// 获取conversation对象
		if (chatType == CHATTYPE_SINGLE)
		    conversation = EMChatManager.getInstance()
			    .getConversationByType(toChatUserID,
				    EMConversation.EMConversationType.Chat);
		else if (chatType == CHATTYPE_GROUP)
		    conversation = EMChatManager.getInstance()
			    .getConversationByType(toChatUserID,
				    EMConversation.EMConversationType.GroupChat);
		else if (chatType == CHATTYPE_CHATROOM)
		    conversation = EMChatManager.getInstance()
			    .getConversationByType(toChatUserID,
				    EMConversation.EMConversationType.ChatRoom);
		// 将所有消息标为已读
		conversation.markAllMessagesAsRead();

		// 当前已加载的消息
		List<EMMessage> msgs = conversation.getAllMessages();
		if (msgs != null)
		    msgCount = msgs.size();
		// 已加载的消息不足一页时从数据库补充加载
		if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
		    String msgId = null;
		    if (msgs != null && msgs.size() > 0) {
			msgId = msgs.get(0).getMsgId();
		    }
		    // Single chats use the single-chat loader; group and chat-room conversations both use
		    // the group loader.
		    if (chatType == CHATTYPE_SINGLE)
			conversation.loadMoreMsgFromDB(msgId, pagesize);
		    else
			conversation.loadMoreGroupMsgFromDB(msgId, pagesize);
		}

	    } else {
		switch (type) {
		case 1:
		    if (toChatUserID != null
			    && !TextUtils.isEmpty(toChatUserID))
			mConversation = EMChatManager.getInstance()
				.getConversation(toChatUserID);
		    break;
		case 2:
		    // Needs case 1 to have run first; if mConversation is null the exception is caught and
		    // null is returned.
		    this.messages = (EMMessage[]) mConversation.getAllMessages().toArray(
			    new EMMessage[mConversation.getAllMessages().size()]);
		    for (int i = 0; i < messages.length; i++) {
			mConversation.getMessage(i);
		    }
		    if (mIPM == null)
			mIPM = new ArrayList<IPM>();
		    else
			mIPM.clear();
		    for (int j = 0; j < messages.length; j++) {
			mIPM.add(new EMPM(mContext, messages[j]));
		    }
		    list = mIPM;
		   break;
		case 3:
		    // Anchors on the oldest loaded message; an empty conversation throws here, which is
		    // caught and gives null.
		    EMMessage firstMsg = conversation.getAllMessages().get(0);
		    List<EMMessage> moreMsgs;
		    if (chatType == CHATTYPE_SINGLE)
			moreMsgs = conversation.loadMoreMsgFromDB(firstMsg.getMsgId(), pagesize);
		    else
			moreMsgs = conversation.loadMoreGroupMsgFromDB(
				firstMsg.getMsgId(), pagesize);
		    // Recorded even when null or empty, so case 5 sees the outcome of the latest page
		    // request.
		    mHasMsg = moreMsgs;
		    // When the page is null or empty, mIPM keeps its earlier contents and is still
		    // returned; otherwise it holds only the new page.
		    if (moreMsgs != null ) {
			if(moreMsgs.size() > 0 ){
			    if(mIPM == null)
				mIPM = new ArrayList<IPM>();
			    else
				mIPM.clear();
			    for ( int j = 0 ; j < moreMsgs.size() ; j ++)
				mIPM.add(new EMPM(mContext, moreMsgs.get(j)));
			}
		    }
		    list = mIPM == null ? null:mIPM;
		    break;
		case 4:
		    // Returns null for an empty conversation; otherwise it returns mIPM, creating it empty
		    // if needed.
		    if(conversation.getAllMessages().size() != 0){
			if(mIPM == null)
			    mIPM = new ArrayList<IPM>();
			list = mIPM;
		    }
		    break;
		case 5:
		    if(mHasMsg!= null && mHasMsg.size() >= 1)
			list = mIPM;
		    break;
		default:
		    list = mIPM;
		    break;
		}
	    }
	} catch (Exception e) {
	    Log.e("oninitConversation", e.toString());
	    e.printStackTrace();
	}
	return list;

    }

    @Override
    public void forwardMessage(String forward_msg_id, long PMSID) {
	// 需要转发的消息
	EMMessage forward_msg = EMChatManager.getInstance().getMessage(
		forward_msg_id);

	EMMessage.Type type = forward_msg.getType();
	switch (type) {
	case TXT:
	    // 获取消息内容，发送消息
	    String content = ((TextMessageBody) forward_msg.getBody())
		    .getMessage();
	    try {
		// Reset first so an attribute left over from an earlier forward cannot be reused.
		mContent = null;
		mContent = forward_msg.getStringAttribute("ucux", null);
		if (mContent != null)
		    mContent = URLDecoder.decode(mContent, "utf-8");
		if (mContent != null && !TextUtils.isEmpty(mContent. trim()))
		    sendText(content,-1);
		else
		    sendText(content,PMSID);
		
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    break;
	case IMAGE:
	    // 发送图片
	    String filePath = ((ImageMessageBody) forward_msg.getBody())
		    .getLocalUrl();
	    // A null local URL sends nothing; a missing full-size file falls back to the thumbnail
	    // path.
	    if (filePath != null) {
		File file = new File(filePath);
		if (!file.exists()) {
		    // 不存在大图发送缩略图
		    filePath = ImageUtils.getThumbnailImagePath(filePath);
		}
		sendPicture(filePath);
	    }
	    break;
	default:
	    break;
	}
	// Runs after any send, so a chat-room source causes that room to be left.
	if (forward_msg.getChatType() == ChatType.ChatRoom) {
	    EMChatManager.getInstance().leaveChatRoom(forward_msg.getTo());
	}
    }

    /**
     * Puts the session ID under "em_apns_ext" on the message and returns a Forward with the
     * current user's picture, name and UID. Without a logged-in user the Forward has no sender
     * fields; callers then fill in Cont and PMSID.
     */
    private Forward Attribute(EMMessage message) {
	if(message != null)
	    message.setAttribute("em_apns_ext", String.valueOf(mPMSession.getPMSID()));

	Forward mForward = new Forward();
	// 添加扩展属性
	if (AppDataManager.instance().getUser() != null) {
	    if(AppDataManager.instance().getUser().getHead() != null)
		mForward.setHead(AppDataManager.instance().getUser().getPic());
	    // Refreshing from the store also changes what later getPMSStatus calls check.
	    PMSessionResult lStored = PMBiz.getPMSessionResultByPMSID(mPMSession.getPMSID());
	    if (lStored != null)
		mPMSession = lStored;
	    // The session nickname takes priority over the account name.
	    if (mPMSession.getMyNickName() != null)
		mForward.setName(mPMSession.getMyNickName());
	    else if(AppDataManager.instance().getUser().getName() != null)
		mForward.setName(AppDataManager.instance().getUser().getName());
	    mForward.setUID(AppDataManager.instance().getUser().getUID());
	}
	return mForward;
    }

    @Override
    public void sendText(String content,long PMSID) {
	if(getPMSStatus()){
	    if (PMSID != -1)
		mPmsid = PMSID;
	    try {
		if (content.length() > 0) {
		    EMMessage message = EMMessage.createSendMessage(Type.TXT);
		    Forward mForward = Attribute(message);
		    mForward.setPMSID(mPmsid);
		    mForward.setCont("");
		    if (chatType == CHATTYPE_GROUP)
			message.setChatType(ChatType.GroupChat);
		    else if (chatType == CHATTYPE_CHATROOM)
			message.setChatType(ChatType.ChatRoom);
		    TextMessageBody txtBody = new TextMessageBody(content);
		    if(PMSID == -1 && mContent != null)
			message.setAttribute("ucux",mContent);
		    else{
			mForward.setPMSID(PMSID);
			message.setAttribute("ucux",
				URLEncoder.encode(JSON.toJSONString(mForward), "utf-8"));
		    }
		    message.addBody(txtBody);
		    // 设置要发给谁,用户username或者群聊groupid
		    message.setReceipt(toChatUserID);
		    if (conversation != null)
			// 把messgage加到conversation中
			conversation.addMessage(message);
		    // 通知adapter有消息变动，adapter会根据加入的这条message显示消息和调用sdk的发送方法
		    notifyView("NOTIFY_CHAT_VIEW", true);
		    // Cleared after a send so the next plain text does not reuse the forwarded attribute.
		    mContent = null;
		}
	    } catch (Exception e) {
		Log.e("HxChatClassSentText", e.toString());
	    }
	}
    }

    @SuppressWarnings("unused")
    @Override
    public void sendPicture(String filePath) {
	if(getPMSStatus()){
	    try {
		if (filePath.length() > 0) {
		    String to = null;
		    to = toChatUserID;
		    EMMessage message = EMMessage
			    .createSendMessage(Type.IMAGE);
		    if (chatType == CHATTYPE_GROUP)
			message.setChatType(ChatType.GroupChat);
		    else if (chatType == CHATTYPE_CHATROOM)
			message.setChatType(ChatType.ChatRoom);

		    Forward mForward = Attribute(message);
		    mForward.setCont("");
		    mForward.setPMSID(mPmsid);
		    message.setAttribute("ucux",  URLEncoder.encode(
			    JSON.toJSONString(mForward), "utf-8"));
		    message.setReceipt(to);

		    ImageMessageBody body = new ImageMessageBody(new File(
			    filePath));
		    message.addBody(body);
		    if (conversation != null)
			conversation.addMessage(message);
		    
		    notifyView("NOTIFY_CHAT_VIEW", false);
		}
	    } catch (UnsupportedEncodingException e) {
		Log.e("HXChatClassSendPicture", e.toString());
	    }
	}
    }

    @Override
    public void sendVideo(String filePath, String thumbPath, int length) {
	if (getPMSStatus()) {
	    @SuppressWarnings("unused")
	    String to = null;
	    File videoFile = new File(filePath);
	    // A missing video file is skipped silently.
	    if (videoFile.exists()) {
		try {
		    EMMessage message = EMMessage
			    .createSendMessage(Type.VIDEO);
		    if (chatType == CHATTYPE_GROUP)
			message.setChatType(ChatType.GroupChat);
		    else if (chatType == CHATTYPE_CHATROOM)
			message.setChatType(ChatType.ChatRoom);

		    to = toChatUserID;

		    Forward mForward = Attribute(message);
		    mForward.setCont("");
		    mForward.setPMSID(mPmsid);
		    message.setAttribute("ucux", URLEncoder.encode(
			    JSON.toJSONString(mForward), "utf-8"));
		    message.setReceipt(to);

		    // 未给出时长时按文件大小估算
		    Long len = videoFile.length() / 100000L;
		    if(length == 0 && len != null)
			length = len.intValue();
		    VideoMessageBody body = new VideoMessageBody(videoFile,
			    thumbPath, length, videoFile.length());
		    message.addBody(body);
		    if (conversation != null)
			conversation.addMessage(message);

		    notifyView("NOTIFY_CHAT_VIEW", false);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }

	}
    }

    @SuppressWarnings("static-access")
    @Override
    public void sendPicByUri(Uri selectedImage) {
	if (getPMSStatus()) {
	    Cursor cursor = mContext.getContentResolver().query(selectedImage,
		    null, null, null, null);
	    String st8 = mContext.getResources().getString(
		    R.string.cant_find_pictures);
	    if (cursor != null) {
		int columnIndex = cursor.getColumnIndex("_data");
		String picturePath = null;
		if (cursor.moveToFirst() && columnIndex >= 0)
		    picturePath = cursor.getString(columnIndex);
		cursor.close();
		cursor = null;
		if (picturePath == null || picturePath.equals("null")) {
		    Toast toast = Toast.makeText(mContext, st8,Toast.LENGTH_SHORT);
		    toast.setGravity(Gravity.CENTER, 0, 0);
		    toast.show();
		    return;
		}
		sendPicture(picturePath);
	    } else {
		File file = new File(selectedImage.getPath());
		if (!file.exists()) {
		    Toast toast = Toast.makeText(mContext, st8,Toast.LENGTH_SHORT);
		    toast.setGravity(Gravity.CENTER, 0, 0);
		    toast.show();
		    return;

		}
		sendPicture(file.getAbsolutePath());
	    }

	}

    }

    @Override
    public void sendFile(Uri uri) {
	if (getPMSStatus()) {
	    String filePath = UriUtil.getPath(mContext, uri);
	    File file = filePath == null ? null : new File(filePath);
	    if (file == null || !file.exists()) {
		String st7 = mContext.getResources().getString(
			R.string.File_does_not_exist);
		Toast.makeText(mContext, st7, 0).show();
		return;
	    }
	    if (file.length() > 10 * 1024 * 1024) {
		String st6 = mContext.getResources().getString(
			R.string.The_file_is_not_greater_than_10_m);
		Toast.makeText(mContext, st6, 0).show();
		return;
	    }

	    try {
		// 创建一个文件消息
		EMMessage message = EMMessage.createSendMessage(Type.FILE);
		if (chatType == CHATTYPE_GROUP)
		    message.setChatType(ChatType.GroupChat);
		else if (chatType == CHATTYPE_CHATROOM)
		    message.setChatType(ChatType.ChatRoom);

		message.setReceipt(toChatUserID);
		Forward mForward = Attribute(message);
		mForward.setCont("");
		mForward.setPMSID(mPmsid);
		message.setAttribute("ucux", URLEncoder.encode(
			JSON.toJSONString(mForward), "utf-8"));
		// 设置消息body
		NormalFileMessageBody body = new NormalFileMessageBody(
			new File(filePath));
		message.addBody(body);
		// Needs onConversationInit(true, ...) to have run, as there is no null check here.
		conversation.addMessage(message);

		notifyView("NOTIFY_CHAT_VIEW", false);
	    } catch (UnsupportedEncodingException e) {
		Log.e("HXChatClassSendPicture", e.toString());
		e.printStackTrace();
		AppUtil.showTostMsg(mContext, ExceptionUtil.getMessage(e));
	    }
	}
    }

    @Override
    public void sendVoice(String filePath, String fileName, String length,
	    boolean isResend) {
	if (getPMSStatus()) {
	    if (!(new File(filePath).exists())) {
		return;
	    }
	    try {
		@SuppressWarnings("unused")
		String to = null;
		EMMessage message = EMMessage
			.createSendMessage(EMMessage.Type.VOICE);
		if (chatType == CHATTYPE_GROUP)
		    message.setChatType(ChatType.GroupChat);
		else if (chatType == CHATTYPE_CHATROOM)
		    message.setChatType(ChatType.ChatRoom);
		to = toChatUserID;
		message.setReceipt(to);
		int len =  Integer.parseInt(length);
		VoiceMessageBody body = new VoiceMessageBody(new File(filePath),
			len);
		message.addBody(body);
		Forward mForward = Attribute(message);
		mForward.setCont("");
		mForward.setPMSID(mPmsid);
		message.setAttribute("ucux", URLEncoder.encode(
			JSON.toJSONString(mForward), "utf-8"));
		conversation.addMessage(message);

		notifyView("NOTIFY_CHAT_VIEW", false);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    @Override
    public void sendLocationMsg(double latitude, double longitude,
	    String imagePath, String locationAddress) {
	if (getPMSStatus()) {
	    try {
		@SuppressWarnings("unused")
		String to = null;
		EMMessage message = EMMessage
			.createSendMessage(EMMessage.Type.LOCATION);
		if (chatType == CHATTYPE_GROUP)
		    message.setChatType(ChatType.GroupChat);
		else if (chatType == CHATTYPE_CHATROOM)
		    message.setChatType(ChatType.ChatRoom);
		LocationMessageBody locBody = new LocationMessageBody(
			locationAddress, latitude, longitude);
		message.addBody(locBody);
		Forward mForward = Attribute(message);
		mForward.setCont("");
		mForward.setPMSID(mPmsid);
		message.setAttribute("ucux",URLEncoder.encode(
			JSON.toJSONString(mForward), "utf-8"));
		to = toChatUserID;
		message.setReceipt(to);
		conversation.addMessage(message);

		notifyView("NOTIFY_CHAT_VIEW", false);
	    } catch (UnsupportedEncodingException e) {
		Log.e("HXChatClassSendPicture", e.toString());
		e.printStackTrace();
	    }
	}
    }

    @Override
    public void onGroupViewCreation() {
	group = EMGroupManager.getInstance().getGroup(toChatUserID);
	groupListener = new GroupListener();
	EMGroupManager.getInstance().addGroupChangeListener(groupListener);
    }

    @Override
    public void contentType() {

    }

    @Override
    public boolean isConnected() {
	return EMChatManager.getInstance().isConnected();
    }

    @Override
    public void initControls() {
	YYHXSDKHelper sdkHelper = (YYHXSDKHelper) YYHXSDKHelper.getInstance();
	sdkHelper.pushActivity((UXchatActivity) mContext);
	registerEventListener();
    }

    @Override
    public void stopControls(int type) {
	switch (type) {
	case 0:
	    YYHXSDKHelper sdkHelper = (YYHXSDKHelper) YYHXSDKHelper
		    .getInstance();
	    sdkHelper.popActivity((UXchatActivity) mContext);
	    unregisterEventListener();

	    break;
	case 1:
	    if (groupListener != null) {
		EMGroupManager.getInstance().removeGroupChangeListener(
			groupListener);
	    }
	    break;
	case 2:
	    EMChatManager.getInstance().leaveChatRoom(toChatUserID);
	    break;
	case 3:
	    EMChatManager.getInstance().clearConversation(toChatUserID);
	    break;
	default:
	    break;
	}
    }

    @Override
    public void notifyView(String type, boolean notify) {
	if (mHashMap == null)
	    mHashMap = new HashMap<String, Object>();
	else
	    mHashMap.clear();
	mHashMap.put("NOTIFY_EDITTEXT_NULL", notify);
	mHashMap.put("NOTIFY_CHAT_VIEW", type);

	EventBus.getDefault().post(mHashMap, "NOTIFY_CHAT_VIEW");
    }

    @Override
    public void transtale(String lBaseContentJson, long pmsid, String toChatID) {
	if(lBaseContentJson.length() >0){
	    BaseContent lBaseCont = BaseContent.toRealContent(lBaseContentJson);
	    if (lBaseCont.getType() == ContentType.Text)
		sendText(lBaseCont.getDesc(),pmsid);
	    else if(lBaseCont.getType() == ContentType.Image && ((ImageContent) lBaseCont).getLocalPath() != null)
		sendPicture(((ImageContent)lBaseCont).getLocalPath());
	    else{
		try {
		    EMMessage message = EMMessage.createSendMessage(Type.TXT);
		    if (chatType == CHATTYPE_GROUP)
			message.setChatType(ChatType.GroupChat);
		    else if (chatType == CHATTYPE_CHATROOM)
			message.setChatType(ChatType.ChatRoom);
		    // The body is a single space; the real payload travels in the "ucux" attribute.
		    TextMessageBody txtBody = new TextMessageBody(" ");
		    Forward lForward = Attribute(message);
		    lForward.setCont(lBaseContentJson);
		    lForward.setPMSID(pmsid);
		    String content =  URLEncoder.encode(
				JSON.toJSONString(lForward), "utf-8");
     		    message.setAttribute("ucux",content);
		    message.addBody(txtBody);
		    message.setReceipt(toChatID);
		    conversation.addMessage(message);
		    notifyView("NOTIFY_CHAT_VIEW", true);
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}
	    }
	}

    }

    @Override
    public void resendMessage(int position, IOnEventMsgListener lListener) {
	EMMessage msg = conversation.getMessage(position);
	msg.status = EMMessage.Status.CREATE;
	lListener.onSuccess(position);

    }

    @Override
    public void removeMessage(String msgId, IOnEventMsgListener lListener) {
	conversation.removeMessage(msgId);
	lListener.onSuccess(0);

    }
    
    /////////////////////////////////////////////////////////////
    
    /**
     * 检查当前会话是否允许发送消息，不允许时提示原因
     */
    private boolean getPMSStatus(){
	boolean status = true;
	if(mPMSession != null){
	    String toMsg = null;
	    switch (PMSStatus.valueOf(mPMSession.getStatus())) {
	    case Normal: // 沟通中
		break;
	    case Close:// 关闭
		toMsg = "关闭";
		break;
	    case AllForbid:// 全员禁言
		if(mPMSession.getCUID() != AppDataManager.instance().getUser().getUID())
		    toMsg = "管理员设置了全员禁言";
		break;
	    case InMyBlackList:// 在我的黑名单
		toMsg = "对方已被你拉至黑名单";
		break;
	    case InHisBlackList:// 我在对方的黑名单
		toMsg = "我在对方的黑名单";
		break;
	    default:
		break;
	    }
	    if(toMsg != null){
		Toast.makeText(mContext,toMsg, 0).show();
		status = false;
		}
	}
	return status;
    }
    
    
    /////////////////////////////////////////////////////////////
    
    /*****
     * 群监听
     * 
     ******/
    class GroupListener implements EMGroupChangeListener {

	@Override
	public void onUserRemoved(String groupId, String groupName) {
	    // 提示用户被T了，demo省略此步骤
	    ((UXchatActivity) mContext).runOnUiThread(new Runnable() {
		public void run() {
		    if (GROUP_HOME) {
		    }
		}
	    });
	}

	@Override
	public void onInvitationReceived(String groupId, String groupName,
		String inviter, String reason) {
	}

	@Override
	public void onApplicationReceived(String groupId, String groupName,
		String applyer, String reason) {
	}

	@Override
	public void onApplicationAccept(String groupId, String groupName,
		String accepter) {

	}

	@Override
	public void onInvitationAccpted(String groupId, String inviter,
		String reason) {
	}

	@Override
	public void onInvitationDeclined(String groupId, String invitee,
		String reason) {
	}

	@Override
	public void onApplicationDeclined(String groupId, String groupName,
		String decliner, String reason) {

	}

	@Override
	public void onGroupDestroy(final String groupId, final String groupName) {
	    // 群被解散
	    // 提示用户群被解散,demo省略此步骤
	    ((UXchatActivity) mContext).runOnUiThread(new Runnable() {
		public void run() {
		    if (toChatUserID.equals(groupId)) {
		    }
		}
	    });
	}

    }

    @Override
    public void converContain(Object object) {
	if (mPMSession != null) 
	    mPMSession = (PMSessionResult) object;
    }

}
