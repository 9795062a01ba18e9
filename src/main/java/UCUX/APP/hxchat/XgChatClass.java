/*
 * Acts as the chat transmission for subscription-account conversations. Outgoing text, picture,
 * gallery and voice messages, and forwarded content, are built into MPMsg rows and stamped by
 * setAtrribute. They are saved through XgConversation and then announced to the chat view by an
 * EventBus post from notifyView. Each send path first passes getPMSStatus, which blocks sending
 * when the account disallows replies. onConversationInit turns stored rows into XGMP list items,
 * paging backwards through the static anchor kept in XgConversation, while pushed messages
 * arriving in onEvent are only written to the database.
 */
package UCUX.APP.hxchat;

import UCUX.APP.R;
import UCUX.APP.activitys.UXchatActivity;
import UCUX.APP.biz.MPBiz;
import UCUX.APP.managers.AppDataManager;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.CONTENT.TextContent;
import UXBL.DROID.CONTENT.VoiceContent;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.MODEL.OTHER.MPMsg;
import UXBL.DROID.MODEL.RELATION.MPAccount;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

public class XgChatClass implements ChatTransmission, ChatUtilBiz.MPSubscribeHelper {
    private Context mContext;
    /**
     * Item list handed back by onConversationInit; the same list object is cleared and refilled on
     * later calls, so a caller holding it sees its contents replaced.
     */
    private List<IPM> mIPM;
    /**
     * Filled by getPMSStatus once MPBiz finds the account, and not looked up again after that,
     * even if mMPAcoundID changes later.
     */
    private MPAccount mMPAccount;
    /**
     * Account id stamped on every outgoing message; it stays 0 when the constructor gets a null or
     * empty id, and sendText overwrites it with its argument.
     */
    private long mMPAcoundID;
    private int chatType;
    private HashMap<String, Object> mHashMap;
    private XgConversation conversation;
    private String toChatUsername;
    /**
     * Returned by getInitType; set from the last constructor argument, kept apart from chatType.
     */
    private int mChattype;

    public XgChatClass(Context context, int chatType, String MpAcounuID, String toChatUsername , int chattype) {
        super();
        this.mContext = context;
        this.chatType = chatType;
        // conversation is always null at this point, so the shared XgConversation instance is
        // fetched on every construction.
        if (conversation == null) {
            conversation = XgConversation.getInstance();
        }
        // Long.parseLong throws NumberFormatException for a non-numeric id such as "abc"; a null
        // or empty id leaves the field at 0.
        if (MpAcounuID != null && !TextUtils.isEmpty(MpAcounuID)) {
            mMPAcoundID = Long.parseLong(MpAcounuID);
        }
        this.toChatUsername = toChatUsername;
        this.mChattype = chattype;
    }

    @Override
    public void initControls() {
    }

    @Override
    public void stopControls(int type) {
    }

    @Override
    public int getInitType() {
        return mChattype;
    }


    /**
     * 通知view
     */
    @Override
    public void notifyView(String type, boolean state) {
        // 插入EditText为空数据
        if (mHashMap == null) {
            // One map is reused for every post and cleared on the next call, so subscribers on the
            // NOTIFY_CHAT_VIEW tag should read it right away rather than keep it.
            mHashMap = new HashMap<String, Object>();
        } else {
            mHashMap.clear();
        }
        mHashMap.put("NOTIFY_EDITTEXT_NULL", state);
        mHashMap.put("NOTIFY_CHAT_VIEW", type);
        EventBus.getDefault().post(mHashMap, "NOTIFY_CHAT_VIEW");
    }


    /**
     * Fills the fields shared by every outgoing message: the content serialized to JSON, the
     * current user's UID as BID when a user is logged in, the content type code, a new local id
     * from ChatUtilBiz, the current mMPAcoundID and status 0. It mutates and returns the same
     * MPMsg it was given.
     */
    private MPMsg setAtrribute(BaseContent lBase, MPMsg lMpsgCreate) {
        lMpsgCreate.setCont(FastJsonUtil.toJson(lBase));
        if (AppDataManager.instance().getUser() != null) {
            lMpsgCreate.setBID(AppDataManager.instance().getUser().getUID());
        }
        lMpsgCreate.setContType(lBase.getType().getValue());
        lMpsgCreate.setLOCALID(ChatUtilBiz.getLocalId());
        lMpsgCreate.setMPAccountID(mMPAcoundID);
        lMpsgCreate.setStatus(0);
        return lMpsgCreate;
    }

    //**********************************************************
    //                       初始化消息列表
    //**********************************************************

    /**
     * 初始化订阅消息
     *
     * int type ：
     * 1 重置分页位置
     * 2 进入聊天界面
     * 3 下拉刷新
     * */
    @Override
    public List<IPM> onConversationInit(boolean bool, int type) {

        // A true flag skips loading entirely and returns null instead of the list.
        if (bool) {
            return null;
        }
        switch (type) {
            // Clears the paging anchor so the next type 2 call loads the newest page again.
            case 1: {//重置分页位置
                XgConversation.initMessages();
            }
            break;
            case 2: {//初始化列表
                // With no anchor set this returns the newest 20 rows in ascending LOCALID order
                // and sets the anchor to the oldest of them.
                List<MPMsg> messages = XgConversation.getConversationByACountID(mMPAcoundID);
                if (messages.size() > 0) {
                    if (mIPM == null) {
                        mIPM = new ArrayList<IPM>();
                    } else {
                        mIPM.clear();
                    }
                    for (int j = 0; j < messages.size(); j++) {
                        mIPM.add(new XGMP(mContext, messages.get(j), mMPAcoundID));
                    }
                    break;
                } else {
                    // An empty conversation still yields an empty, non-null list; both branches
                    // leave here, so type 2 never falls into type 3.
                    if (mIPM == null)
                        mIPM = new ArrayList<IPM>();
                    else mIPM.clear();
                    return mIPM;
                }
            }
            case 3: {//下拉刷新
                // The anchor is the earliest message loaded so far; without one the previous list
                // is returned untouched.
                MPMsg firstMsg = XgConversation.getAllMessages();
                if (firstMsg == null) return mIPM;
                // For an anchor with LOCALID 80 this fetches up to 20 older rows, e.g. 60..79, and
                // moves the anchor to 60.
                List<MPMsg> lMsgs = XgConversation.loadMoreMsgFromDB(mMPAcoundID, firstMsg.getLOCALID());
                // The list is replaced by only the older page, not merged with what was shown; if
                // no older rows exist the previous list is returned as it was.
                if (lMsgs != null && lMsgs.size() > 0) {
                    if (mIPM == null) {
                        mIPM = new ArrayList<IPM>();
                    } else {
                        mIPM.clear();
                    }
                    XGMP lCount = null;
                    for (int j = 0; j < lMsgs.size(); j++) {
                        lCount = new XGMP(mContext, lMsgs.get(j), mMPAcoundID);
                        mIPM.add(lCount);
                    }
                }

            }
            break;
        }
        return mIPM;
    }

    /****************
     * 判断是否连接到服务器
     ****************/
    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void setmListener(ChatTransmission.IOnEventMsgListener mListener) {
    }

    /**********************************************************************
     * 发送文字消息
     **********************************************************************/
    @Override
    public void sendText(String content, long MPAcoundID) {
        // Each send path returns silently here when the account forbids replies; getPMSStatus
        // shows the toast itself.
        if (!getPMSStatus())
            return;
        // Assigned before setAtrribute so the new message is stamped with the account passed in.
        mMPAcoundID = MPAcoundID;
        // Empty text builds nothing; a null content would throw here.
        if (content.length() > 0) {
            TextContent txt = new TextContent();
            txt.setDesc(content);
            //构造消息
            if (AppDataManager.instance().getUser() != null) {
                MPMsg lMpsgCreate = new MPMsg();
                lMpsgCreate = setAtrribute(txt, lMpsgCreate);
                // Sender code 2 is used for every outgoing message built in this class.
                lMpsgCreate.setSender(2);
                lMpsgCreate.setDate(new Date());
                //添加消息
                if (XgConversation.addMessage(lMpsgCreate)) {
                    notifyView("NOTIFY_CHAT_VIEW", true);
                }
            }
        }
    }

    /**********************************************************************
     * 发送图片消息
     **********************************************************************/
    @Override
    public void sendPicture(String filePath) {
        if (!getPMSStatus())
            return;
        //构造消息
        ImageContent lPic = new ImageContent();
        lPic.setLocalPath(filePath);
        MPMsg lMps = new MPMsg();
        lMps = setAtrribute(lPic, lMps);
        lMps.setSender(2);
        lMps.setDate(new Date());
        // mContext must be a UXchatActivity or this cast throws ClassCastException.
        Bitmap lBitmap = CommonUtils.getBitmap((UXchatActivity) mContext, filePath);
        // The decoded bitmap is cached under its file path in ImageCache; a failed decode only
        // skips caching, and the message is still stored.
        if (lBitmap != null && filePath != null) {
            ImageCache.getInstance().put(filePath, lBitmap);
        }

        //添加消息
        if (XgConversation.addMessage(lMps)) {
            notifyView("NOTIFY_CHAT_VIEW", true);
        }
    }

    /**
     * 发送视频消息
     */
    @Override
    public void sendVideo(String filePath, String thumbPath, int length) {
    }

    /**********************************************************************
     * 发送相册图片消息
     **********************************************************************/
    @Override
    public void sendPicByUri(Uri selectedImage) {
        if (!getPMSStatus())
            return;
        // A content URI is resolved to a file path through the media store's DATA column of the
        // first row; a null cursor sends the URI to the plain-path branch below.
        Cursor cursor = mContext.getContentResolver().query(selectedImage, null, null,
                null, null);
        String st8 = mContext.getResources().getString(R.string.cant_find_pictures);
        if (cursor != null) {
            String picturePath = null;
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex >= 0) picturePath = cursor.getString(columnIndex);
            }
            cursor.close();
            cursor = null;
            // The literal string "null" is treated like a missing path, and both show the centered
            // not-found toast instead of sending.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(mContext, st8, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // sendPicture runs the reply check again before storing.
            sendPicture(picturePath);
        } else {
            // Without a cursor the URI's path is used as a file path directly; a missing file
            // shows the same toast.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(mContext, st8, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendPicture(file.getAbsolutePath());
        }
    }


    //**********************************************************************
    //                          发送位置
    //**********************************************************************
    @Override
    public void sendLocationMsg(double latitude, double longitude, String imagePath, String locationAddress) {
    }

    @Override
    public void sendFile(Uri uri) {
    }


    /**********************************************************************
     * 发送语音消息
     *
     * @param filePath
     * @param fileName
     * @param length
     * @param isResend
     **********************************************************************/
    @Override
    public void sendVoice(String filePath, String fileName, String length, boolean isResend) {
        if (!getPMSStatus())
            return;
        MPMsg lMps = new MPMsg();
        VoiceContent lVoice = new VoiceContent();
        lVoice.setFileName(fileName);
        lVoice.setFilePath(filePath);
        lMps = setAtrribute(lVoice, lMps);
        lMps.setSender(2);
        lMps.setDate(new Date());
        // The content JSON and the Voice type code are written here directly, after setAtrribute
        // has already set them from lVoice.
        String cont = FastJsonUtil.toJson(lVoice);
        lMps.setCont(cont);
        lMps.setContType(ContentType.Voice.getValue());
        if (XgConversation.addMessage(lMps)) {
            notifyView("NOTIFY_CHAT_VIEW", true);
        }
    }


    /**
     * 转发消息
     */
    @Override
    public void forwardMessage(String forward_msg_id, long MPAontID) {

    }

    /**
     * 支持不同群组样式
     */
    @Override
    public void contentType() {
    }

    /*****************
     * 创建views
     *****************/
    @Override
    public void onGroupViewCreation() {

    }


    /**
     * Returns true unless the account is found and disallows replies, so an account MPBiz cannot
     * find lets sending go ahead.
     */
    private boolean getPMSStatus() {
        boolean result = true;
        String toMsg = null;
        if (mMPAccount == null) {
            mMPAccount = MPBiz.getMpAccount(mMPAcoundID);
        }
        if (mMPAccount != null) {
            // The toast text says the subscription account does not allow replies.
            if (!mMPAccount.getAllowReply())
                toMsg = "此订阅号不允许不允许回复";
            if (toMsg != null) {
                Toast.makeText(mContext, toMsg, Toast.LENGTH_SHORT).show();
                result = false;
            }
        }
        return result;
    }


    @Override
    public void transtale(String event, long acountID, String toChatID) {
        // An empty event is ignored; otherwise BaseContent.toRealContent parses it into a typed
        // content object.
        if (event.length() > 0) {
            BaseContent lBaseCont = BaseContent.toRealContent(event);
            // Text is resent through sendText under the given account id, and images through
            // sendPicture with the stored local path, so both pass the reply check.
            if (lBaseCont.getType() == ContentType.Text) {
                sendText(lBaseCont.getDesc(), acountID);
            } else if (lBaseCont.getType() == ContentType.Image) {
                sendPicture(((ImageContent) lBaseCont).getLocalPath());
            } else if (lBaseCont.getType() == ContentType.Webpage ||
                    lBaseCont.getType() == ContentType.Info ||
                    lBaseCont.getType() == ContentType.InfoCmt ||
                    lBaseCont.getType() == ContentType.VCard) {
                // Webpage, Info, InfoCmt and VCard contents are stored unchanged under the current
                // mMPAcoundID, since acountID is used only on the text path; other content types
                // are dropped.
                MPMsg lMps = new MPMsg();
                lMps = setAtrribute(lBaseCont, lMps);
                lMps.setSender(2);
                lMps.setDate(new Date());
                //添加消息
                if (XgConversation.addMessage(lMps)) {
                    notifyView("NOTIFY_CHAT_VIEW", true);
                }
            }
        }
    }

    @Override
    public void resendMessage(int position,IOnEventMsgListener lListener){
         // Reports success for the position at once; no message is rebuilt or stored.
         lListener.onSuccess(position);
    }

    @Override
    public void removeMessage(String message, IOnEventMsgListener lListener) {
        // The message string must be a numeric local id, or Long.valueOf throws
        // NumberFormatException; for example "1024" deletes the row with LOCALID 1024.
        Long lLocalID = Long.valueOf(message);
        if (lLocalID != null) {
            XgConversation.deleteMsyByLocalID(lLocalID);
            // Success is reported with position 0 whatever the delete returns; a negative id skips
            // the delete but still reaches this call.
            lListener.onSuccess(0);
        }
    }

    @Override
    public void converContain(Object conversationCon) {

    }


    //**********************************************************************
    //                          MPbiz订阅回调
    //**********************************************************************
    @Override
    public void onEvent(ChatUtilBiz.MPNotifierEvent event) {
        // Only EventNewMessage is handled: pushed messages are written to the database, and no
        // view refresh is posted from here.
        switch (event.getEvent()) {
            case EventNewMessage:
                List<MPMsg> lMPMessage = event.getMsgs(); //得到新消息的推送
                if (lMPMessage != null && lMPMessage.size() > 0) {
                    XgConversation.setMPMsg(lMPMessage);
                }
                break;
        }
    }
}
