/*
 * Converts chat messages between the Easemob SDK's EMMessage and the app's own MP and BaseContent
 * models. The app's data travels in a string attribute named "ucux" on each EMMessage. That
 * attribute holds URL-encoded JSON that parses to a Forward, which carries a PMSID, sender name
 * and head, and a serialized content string. Incoming messages are read by HxMessageToBc, the
 * getters and the TranformBasecont overloads; BcToEmoease goes the other way, packing non-text
 * content back into that attribute. Several static fields hold per-call results and are reset at
 * the start of each call, so these methods share state across callers.
 */
package UCUX.APP.utils;

import UCUX.APP.hxchat.EMPM;
import UCUX.APP.hxchat.IPM;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.CONTENT.InfoCmtContent;
import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.CONTENT.MultiWebPageContent;
import UXBL.DROID.CONTENT.SingleWebPageContent;
import UXBL.DROID.CONTENT.TextContent;
import UXBL.DROID.CONTENT.VCardContent;
import UXBL.DROID.CONTENT.WebHtmlContent;
import UXBL.DROID.CONTENT.WebPageContent;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.MODEL.CHAT.Forward;
import UXBL.DROID.MODEL.CHAT.MP;
import UXBL.DROID.MODEL.CHAT.PMSessionResult;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

/**
 * 消息转换工具
 */
public class MessageTranslateUtil {

    /**
     * Result slot shared by both TranformBasecont overloads; each call clears it first, so a
     * failed parse returns null rather than the previous call's content.
     */
    private static BaseContent mBase = null;

    // 环信消息类型 -> UCUX消息类型
    public static MP HxMessageToBc(EMMessage message) {

        // Stays null when the attribute is missing or cannot be decoded.
        String json = null; // 扩展属性Json

        MP mMPMessage=new MP();

        //添加扩展属性
        try {
            // If the attribute is absent or malformed, the catch below swallows the error and the
            // MP keeps only the chat type and body-derived content.
            json = URLDecoder.decode(message.getStringAttribute("ucux"), "utf-8");
            // The return value is ignored; fastJson fills mMPMessage in place with the PMSID and,
            // if present, the forwarded content string.
            fastJson( mMPMessage,json);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Maps the SDK chat type to 0, 1 or 2. BcToEmoease reverses this mapping, so GroupChat
        // becomes 1 here and 1 becomes GroupChat there.
        switch (message.getChatType()) {
            case Chat: //单聊消息
                mMPMessage.setChatType(0);
                break;
            case GroupChat: //群聊消息
                mMPMessage.setChatType(1);
                break;
            case ChatRoom: //聊天室消息
                mMPMessage.setChatType(2);
                break;
        }
        //填充Content
        switch (message.getType()) {
            case TXT://文本消息
                // A content string from the attribute wins; the plain text body is used only when
                // none was forwarded.
                if (mMPMessage.getContent() == null) {
                    BaseContent lbase = new BaseContent();
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    lbase.setType(ContentType.Text);
                    lbase.setDesc(txtBody.getMessage());
                    // Serializes the content so that MP.getContent holds JSON that
                    // BaseContent.toRealContent can read back later.
                    String content = FastJsonUtil.toJson(lbase);
                    if (content != null) {
                        mMPMessage.setContent(content);
                    }
                }
                break;
            case IMAGE://图片消息
                // Unlike text, image content always replaces anything taken from the attribute,
                // built from the body's local path and remote URL.
                ImageContent lImageContent = new ImageContent();
                lImageContent.setType(ContentType.Image);
                ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
                lImageContent.setLocalPath(imgBody.getLocalUrl());
                lImageContent.setLUrl(imgBody.getRemoteUrl());
                String content = FastJsonUtil.toJson(lImageContent);
                mMPMessage.setContent(content);
                break;
            // Location and voice messages keep only whatever content the attribute supplied.
            case LOCATION://经纬度消息
                break;
            case VOICE://语音消息
                break;
        }
        return mMPMessage;
    }

    /**
     * Picks the displayable content for a message by its numeric type: 1 text, 2 image, 7 web
     * page, 8 multi-article, 12 single article; any other type returns the stored content
     * unchanged. The result may be null for types 7, 8 and 12 when no content is stored.
     */
    public static BaseContent fastJsonToBc (IPM message,int position)
    {
        BaseContent lBaseCont;
        switch (message.getType()) {
            case 1://文本消息
                lBaseCont = message.getBaseContent();
                // With no parsed content, a text message falls back to its display text wrapped in
                // a TextContent.
                if (lBaseCont == null) {

                    TextContent lTxtCont =new TextContent();
                    lTxtCont.setDesc(message.getDisplayText());
                    lBaseCont =lTxtCont;
                }
                break;
            case 2://图片消息

                ImageContent content = new ImageContent();
                lBaseCont = content;
                // Messages created from Easemob carry an image body that can fill the content;
                // other messages can only use their stored content.
                if (message.getInitType() == IPM.CHAT.HXCHAT) {
                    if (message.getBaseContent() != null && content.getLocalPath() == null && content.getLUrl() != null)
                    {
                        lBaseCont = (ImageContent)message.getBaseContent();

                    }
                    else
                    {
                        // The cast requires that HXCHAT messages are EMPM instances holding an
                        // ImageMessageBody.
                        MessageBody body = ((EMPM) message).getbody();
                        ImageMessageBody Imgbody = ((ImageMessageBody) body);
                        try {
                            String url = Imgbody.getLocalUrl();
                            String urlBig = Imgbody.getRemoteUrl();
                            File f = new File(url);

                            // The local path is set only when the file exists on disk, so a
                            // missing download leaves it null and the remote URL still applies.
                            if (url != null && f.exists()) {
                                content.setLocalPath(url);
                            }
                            if (urlBig != null) {
                                content.setLUrl(urlBig);
                            }
                            if (Imgbody.getThumbnailUrl() != null)
                                content.setThumbImg(Imgbody.getThumbnailUrl());
                            // Sets the schema path from the same File object; any failure in this
                            // block is logged and the partly filled content is returned.
                            content.setSchemaPath(Uri.fromFile(f).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                else {
                    if (message.getBaseContent() != null)
                        lBaseCont = (ImageContent)message.getBaseContent();

                }
                break;
            case 7://网页消息
                WebPageContent lWebPageCon = null;
                if (message.getBaseContent()!=null) {
                    lWebPageCon = (WebPageContent)message.getBaseContent();
                }
                lBaseCont = lWebPageCon;
                break;
            case 8://多图文消息
                WebPageContent lWebPage = null;
                if (message.getBaseContent() != null)
                {
                    // A negative position asks for the whole multi-article message merged into one
                    // WebPageContent; otherwise position indexes a single article, e.g. 0 returns
                    // the first item of MsgList.
                    if(position <0)
                        lWebPage = ((MultiWebPageContent)message.getBaseContent()).ToWebPageContent();
                    else
                        lWebPage = ((MultiWebPageContent) message.getBaseContent()).MsgList.get(position);
                }
                lBaseCont = lWebPage;
                break;
            case 12://单图文消息
                WebPageContent lWebPages = null;
                if (message.getBaseContent() != null)
                {
                    // Single-article content is converted so that callers get the same
                    // WebPageContent type as in cases 7 and 8.
                    lWebPages = ((SingleWebPageContent)message.getBaseContent()).toWebPageContent();
                }
                lBaseCont = lWebPages;
                break;
            default:
                lBaseCont = message.getBaseContent();
                break;
        }
      return lBaseCont;
    }
    /**
     * Copies the PMSID and, when present, the content string from the Forward JSON into the given
     * MP and returns that MP. On a null MP or a null or empty json it returns null and leaves the
     * MP untouched.
     */
    public static MP fastJson( MP mMpMessage,String json)
    {
        if (mMpMessage == null ||json == null || TextUtils.isEmpty(json))
        {
            // Only the local reference changes; the caller's MP object is not cleared.
            mMpMessage = null;
            return mMpMessage;
        }
        //将session填充进message
        Forward lForward = JSON.parseObject(json, Forward.class);
        // If parsing produces no Forward, this call throws and the exception reaches the caller.
        mMpMessage.setPMSID(lForward.getPMSID());
        if (lForward.getCont() != null) {
            mMpMessage.setContent(lForward.getCont());
        }
        return mMpMessage;
    }
    /**
     * Shared result slot for getPmsid; getPMSession also resets it.
     */
    private static long mPMISD;

    /**
     * Returns 0 for a null message, -1 when the attribute is missing or does not parse, and
     * otherwise the PMSID from the Forward.
     */
    public static long getPmsid(EMMessage message) {
        mPMISD=-1;
        if (message == null)
        {
            return 0;
        }
        else {
            try {
                // The JSON is parsed twice below, once to check for null and once to read the
                // PMSID.
                String json = URLDecoder.decode(message.getStringAttribute("ucux"), "utf-8");
                if (json != null)
                 if (JSON.parseObject(json, Forward.class)!=null )
                    mPMISD = JSON.parseObject(json, Forward.class).getPMSID();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mPMISD;
    }
    /**
     * Shared Forward reused by every BcToEmoease call; it is created on first use and its content
     * and PMSID are overwritten on each call.
     */
    private static Forward mForward=null;


    /**
     * Reads the sender name from the Forward in the "ucux" attribute; returns null when the
     * message is null or the attribute is absent or fails to parse.
     */
    public static String getUName(EMMessage message) {
        if (message == null)
        {
            return null;
        }
        else {
            String Name=null;
            try {
                String json = URLDecoder.decode(message.getStringAttribute("ucux"), "utf-8");
                if (json != null&&JSON.parseObject(json, Forward.class)!=null)
                {
                    Name = JSON.parseObject(json, Forward.class).getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
           return Name;
        }
    }
    /**
     * Same lookup as getUName, but returns the head value from the Forward.
     */
    public static String getUPic(EMMessage message) {
        if (message == null)
        {
            return null;
        }
        else {
            String head=null;
            try {
                String json = URLDecoder.decode(message.getStringAttribute("ucux"), "utf-8");
                if (json != null&&JSON.parseObject(json, Forward.class)!=null) {
                    head = JSON.parseObject(json, Forward.class).getHead();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return head;
        }
    }



    /**
     * Updates the given session in place from the message and returns it, or returns null for a
     * null message. The mPMSession argument must not be null once the attribute parses.
     */
    public static PMSessionResult getPMSession(PMSessionResult mPMSession, EMMessage message) {
        mPMISD=-1;
        if (message == null)
        {
            return null;
        }
        else {
            try {
                String json = URLDecoder.decode(message.getStringAttribute("ucux"), "utf-8");
                // Parse failures are logged and the session comes back unchanged.
                if (json != null&&JSON.parseObject(json, Forward.class)!=null) {
                    // This local variable shadows the static field of the same name; the static
                    // field keeps the -1 set above.
                    Forward mPMISD = JSON.parseObject(json, Forward.class);

                    // The date is always taken from the message time, but PMSID, picture and name
                    // are copied only for sessions of type 0.
                    mPMSession.setDate(new Date(message.getMsgTime()));
                    if (mPMSession.getType() == 0) {
                        mPMSession.setPMSID(mPMISD.getPMSID());
                        mPMSession.setPic(mPMISD.getHead());
                        mPMSession.setName(mPMISD.getName());
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mPMSession;
        }
    }

    /**
     * Returns the typed content held in the forwarded content string, or null when the attribute
     * is missing, blank or carries no content.
     */
    public static BaseContent TranformBasecont(EMMessage message)
    {
         mBase=null;
        try {
            String json = URLDecoder.decode(message.getStringAttribute("ucux"), "utf-8");
            if (message == null ||json == null || TextUtils.isEmpty(json.trim()))
            {
                mBase=null;
                return mBase;
            }
            Forward lForward= JSON.parseObject(json, Forward.class);
            if (lForward!=null&&lForward.getCont()!=null &&!TextUtils.isEmpty(lForward.getCont().trim())) {
                // toRealContent turns the content JSON into its concrete BaseContent subclass.
                mBase = BaseContent.toRealContent(lForward.getCont());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBase;
    }
    /**
     * Shared Forward result for TranformForward, reset to null on each HXCHAT call.
     */
    private static Forward lForward=null;

    /**
     * Returns the parsed Forward only for messages of HXCHAT init type; every other init type
     * gives null.
     */
    public static  Forward TranformForward(IPM message)
    {
        switch (message.getInitType()){
            case HXCHAT:
                try {
                    lForward=null;
                    String json = URLDecoder.decode(message.getStringAttribute("ucux"), "utf-8");
                    if (message == null ||json == null || TextUtils.isEmpty(json.trim()))
                    {
                        return lForward;
                    }
                    lForward= JSON.parseObject(json, Forward.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return lForward;
        }
        return null;

    }


    /**
     * Like the one-argument overload, but also fills mp with the PMSID and content through
     * fastJson before reading the content back. Only encoding errors are caught here, so a missing
     * attribute or parse error reaches the caller.
     */
    public static BaseContent TranformBasecont(EMMessage message,MP mp) throws EaseMobException {
        mBase=null;
        try {
            String json = URLDecoder.decode(message.getStringAttribute("ucux"), "utf-8");
            MP mp1 = fastJson(mp,json);
            if (mp1!=null&&mp1.getContent()!=null&&!TextUtils.isEmpty(mp1.getContent().trim())) {
                mBase = BaseContent.toRealContent(mp1.getContent());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return mBase;
    }


    /**
     * Rebuilds an Easemob send message from an MP. Text and image content become native bodies and
     * are saved to local storage. The other supported types become a TXT message with a fixed text
     * body, and the real content travels as JSON in the "ucux" attribute. Location, voice and
     * unknown content return null.
     */
    public static EMMessage BcToEmoease(MP lMpContet) {
        if (lMpContet==null)
        {
            return null;
        }
        EMMessage mEmMesage = null;
        BaseContent lbase = null;
        EMMessage.ChatType lChatType = null;
        // A chat type other than 0, 1 or 2 leaves lChatType null, so the message keeps the type
        // set by createSendMessage.
        switch (lMpContet.getChatType()) {
            case 0: //单聊消息
                lChatType = EMMessage.ChatType.Chat;
                break;
            case 1: //群聊消息
                lChatType = EMMessage.ChatType.GroupChat;
                break;
            case 2: //聊天室消息
                lChatType = EMMessage.ChatType.ChatRoom;
                break;
        }

        if (lMpContet != null && lMpContet.getContent()!=null)
        lbase = BaseContent.toRealContent(lMpContet.getContent());
        if(mForward==null)
            mForward = new Forward();
        if (lbase != null)
        switch (lbase.getType()) {
            case Text://文本消息
                TextContent lTContent = (TextContent) lbase;
                mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                TextMessageBody txtBody = new TextMessageBody(lTContent.getDesc());
                mEmMesage.addBody(txtBody);
                mEmMesage.setMsgId("");
                if (lChatType != null) mEmMesage.setChatType(lChatType);
                // Saves the message locally; the web, card and info branches below do not save.
                EMChatManager.getInstance().saveMessage(mEmMesage, false);

                break;
            case Image://图片消息
                ImageContent lImageContent = (ImageContent) lbase;
                mEmMesage = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
                // The image body is built from the local file path, so the content must have one.
                ImageMessageBody imageBody = new ImageMessageBody(new File(lImageContent.getLocalPath()));
                mEmMesage.addBody(imageBody);
                if (lChatType != null) mEmMesage.setChatType(lChatType);
                EMChatManager.getInstance().saveMessage(mEmMesage, false);
                break;
            case Location://经纬度消息
                break;
            case Voice://语音消息
                break;
            case MultiWebpage:
                MultiWebPageContent lMulWeb = (MultiWebPageContent) lbase;
                mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                // Every forwarded type below follows the same steps: it serializes the content
                // into the shared Forward, adds the MP's PMSID, and stores the Forward's JSON as
                // the "ucux" attribute.
                mEmMesage.setReceipt(" ");
                TextMessageBody multiWebpageBody = new TextMessageBody("聚冠因尚");
                mForward.setCont(FastJsonUtil.toJson(lMulWeb));
                mForward.setPMSID(lMpContet.getPMSID());
                // The attribute is the only place the content is kept; the text body carries only
                // the fixed text.
                mEmMesage.setAttribute("ucux", FastJsonUtil.toJson(mForward));
                mEmMesage.addBody(multiWebpageBody);
                mEmMesage.setMsgId(" ");
                break;
            case VCard:
                VCardContent lVCardContent = (VCardContent) lbase;
                mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                mEmMesage.setReceipt(" ");
                TextMessageBody VCardContent1 = new TextMessageBody("聚冠因尚");
                mForward.setCont(FastJsonUtil.toJson(lVCardContent));
                mForward.setPMSID(lMpContet.getPMSID());
                mEmMesage.setAttribute("ucux", FastJsonUtil.toJson(mForward));
                mEmMesage.addBody(VCardContent1);
                mEmMesage.setMsgId(" ");
                break;
            case SingleWebPage:
                SingleWebPageContent lSingleWeb = (SingleWebPageContent) lbase;
                mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                mEmMesage.setReceipt(" ");
                TextMessageBody singleWebBody = new TextMessageBody("聚冠因尚");
                mForward.setCont(FastJsonUtil.toJson(lSingleWeb));
                mForward.setPMSID(lMpContet.getPMSID());
                mEmMesage.setAttribute("ucux", FastJsonUtil.toJson(mForward));
                mEmMesage.addBody(singleWebBody);
                mEmMesage.setMsgId(" ");
                break;
            case WebHtml:
                WebHtmlContent lWebHtmlContent = (WebHtmlContent) lbase;
                mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                mEmMesage.setReceipt(" ");
                TextMessageBody webHtmlContent = new TextMessageBody("聚冠因尚");
                mForward.setCont(FastJsonUtil.toJson(lWebHtmlContent));
                mForward.setPMSID(lMpContet.getPMSID());
                mEmMesage.setAttribute("ucux", FastJsonUtil.toJson(mForward));
                mEmMesage.addBody(webHtmlContent);
                mEmMesage.setMsgId(" ");
                break;
            case Info:
                InfoContent lInfoContent = (InfoContent) lbase;

                mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                mEmMesage.setReceipt(" ");
                TextMessageBody infoBody = new TextMessageBody("聚冠因尚");
                mForward.setCont(FastJsonUtil.toJson(lInfoContent));
                mForward.setPMSID(lMpContet.getPMSID());
                mEmMesage.setAttribute("ucux", FastJsonUtil.toJson(mForward));
                mEmMesage.addBody(infoBody);
                mEmMesage.setMsgId(" ");
                break;
            case InfoCmt:
                InfoCmtContent lInfoCmtContent = (InfoCmtContent) lbase;
                mEmMesage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                mEmMesage.setReceipt(" ");
                TextMessageBody infoCmtBody = new TextMessageBody("聚冠因尚");
                mForward.setCont(FastJsonUtil.toJson(lInfoCmtContent));
                mForward.setPMSID(lMpContet.getPMSID());
                mEmMesage.setAttribute("ucux", FastJsonUtil.toJson(mForward));
                mEmMesage.addBody(infoCmtBody);
                mEmMesage.setMsgId(" ");
                break;
        }
        // Applies the chat type once more for every created message, including the forwarded
        // types, whose branches do not set it themselves.
        if (mEmMesage != null && lChatType != null)
            mEmMesage.setChatType(lChatType);
        return mEmMesage;
        }

}
