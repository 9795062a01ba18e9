/*
 * Wraps an MPMsg so that the chat screens can render and send it through the IPM interface, and
 * tags itself as CHAT.XGCHAT. The message's content is captured once in the constructor; text,
 * image and type handling read from that copy. The message's integer status is the shared state:
 * sending sets it to 3, success to 1 and failure to 2. sendMsgInBackground sends through MPBiz.
 * sendMessage runs an MPSendPicThread on the thread pool, and its results come back through
 * name(), which uses the listener saved by sendMessage.
 */
package UCUX.APP.hxchat;

import UCUX.APP.R;
import UCUX.APP.biz.MPBiz;
import UCUX.APP.components.emojiutil.EmojiUtil;
import UCUX.APP.entity.ScanEntity;
import UCUX.APP.entity.ScanItem;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.MODEL.OTHER.MPMsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 项目名称：UX 相关定义
 */
public class XGMP implements IPM {
    private XgConversation conversation;
    private Context mContext;
    /**
     * The wrapped message; the constructor dereferences it immediately, so it must not be null.
     */
    public MPMsg mXgMesage;
    private long mPMAccountId;
    /**
     * Content taken from the message at construction; a null value makes getType return -1 and the
     * text handler do nothing.
     */
    private BaseContent mBaseContent;
    private ISendMessageListener mListener;

    public XGMP(Context mContext, MPMsg mXgMesage, long MPAccountID) {
        this.mContext = mContext;
        this.mXgMesage = mXgMesage;
        this.mPMAccountId = MPAccountID;
        mBaseContent = mXgMesage.getBaseContent();
    }

    @Override
    public CHAT getInitType() {
        return CHAT.XGCHAT;
    }

    @Override
    public int getType() {
        return mBaseContent == null ? -1 : mBaseContent.getType().getValue();
    }

    @Override
    public boolean direct() {
        // A sender value of 2 gives false; every other sender value gives true.
        if (mXgMesage.getSender() == 2) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String getFrom() {
        return null;
    }

    @Override
    public String getTo() {
        return null;
    }

    @Override
    public boolean getBooleanAttribute(String constant) {
        return false;
    }

    @Override
    public int status() {
        return mXgMesage.getStatus();
    }

    @Override
    public String getDisplayText() {
        return null;
    }

    @Override
    public int getChatType() {
        return 0;
    }

    @Override
    public Long getMsgTime() {
        // Returns the message date in milliseconds, or the current time when there is no message
        // or date, so callers always get a value.
        if ((mXgMesage != null) && (mXgMesage.getDate() != null)) {
            return mXgMesage.getDate().getTime();
        } else {
            Date date = new Date();
            return date.getTime();
        }
    }

    @Override
    public boolean isDelivered() {
        return false;
    }

    @Override
    public boolean isAcked() {
        return false;
    }

    @Override
    public void setIsAcked(boolean isAcked) {

    }

    @Override
    public String getMsgId() {
        // The local id, turned into text, serves as the message id; without a message it is null.
        return mXgMesage == null ? null : String.valueOf(mXgMesage.getLOCALID());
    }

    @Override
    public void sendMsgInBackground(final ISendMessageListener lListener) {
        // The status is set to 3 before the request starts, so the message already counts as
        // sending while the call is in flight.
        mXgMesage.setStatus(3);
        MPBiz.sendMPMessage(mPMAccountId, mXgMesage, new MPBiz.ISendMPMsgApiCallBack() {
            @Override
            public void onSuccess(MPMsg isSuccess, boolean requestNet) {
                // 如果为成功的情况下把发送的信息存库
                lListener.onSuccess("success");
                if (isSuccess != null) {
                    mXgMesage.setStatus(1);
                    // On a non-null reply the status becomes 1 and the server's copy is merged
                    // into the local message through TransDataMPMsg.
                    ChatUtilBiz.TransDataMPMsg(mXgMesage, isSuccess, mPMAccountId);
                }
            }

            @Override
            public void onResultError(Exception msg) {
                // 如果为发送失败状态下也要保存本地的给用户看
                mXgMesage.setStatus(2);
                XgConversation.getInstance().addMessage(mXgMesage);
                lListener.onError(2, null);
            }

            @Override
            public void onError(Exception msg) {
                // 发送失败的情况下为了页面效果本地存储
                mXgMesage.setStatus(2);
                XgConversation.getInstance().addMessage(mXgMesage);
                lListener.onError(2, null);
            }
        });
    }

    @Override
    public void showDownloadImageProgress(ISendMessageListener lListener) {

    }

    @Override
    public void sendMessage(final ISendMessageListener lListener) {
        // Kept in a field because the thread callbacks report through name(), which reads
        // mListener.
        mListener = lListener;
        // A message already at status 3 is not sent again, so a second call during a send does
        // nothing; with a null message the listener is never called.
        if (null != mXgMesage && mXgMesage.getStatus() != 3) {
            mXgMesage.setStatus(3);
            // All three thread callbacks pass a non-null returned message to name(); a null result
            // changes nothing.
            TheadPoolManager.getInstance().start(new MPSendPicThread(mPMAccountId, mXgMesage, new MPSendPicThread.IFollowMPMsgCallBack() {
                @Override
                public void onSuccess(Object isSuccess, boolean requestNet) {
                    if (isSuccess != null) {
                        name((MPMsg) isSuccess);
                    }
                }

                @Override
                public void onResultError(Object msg) {
                    if (msg != null) {
                        name((MPMsg) msg);
                    }
                }

                @Override
                public void onError(Object msg) {
                    if (msg != null) {
                        name((MPMsg) msg);
                    }
                }
            }));
        }
    }

    /**
     * Merges the returned message into the local one, then sets the local status from it: 1 calls
     * onSuccess, 2 calls onError(2) and 3 calls onError(3). Any other status only merges. It
     * relies on sendMessage having set mListener.
     */
    public void name(MPMsg info) {
        if (info != null) {
            ChatUtilBiz.TransDataMPMsg(mXgMesage, info, mPMAccountId);
            switch (info.getStatus()) {
                case 1:
                    mXgMesage.setStatus(1);
                    mListener.onSuccess("success");
                    break;
                case 2:
                    mXgMesage.setStatus(2);
                    mListener.onError(2, null);
                    break;

                case 3:
                    mXgMesage.setStatus(3);
                    mListener.onError(3, null);
                    break;
            }
        }
    }

    @Override
    public void handleTextMessage(TextView tv) {
        if (mBaseContent == null || mBaseContent.getDesc() == null || tv == null) {
            return;
        }
        // Emoji codes in the content description are turned into image spans, and the text view
        // gets them as a SPANNABLE buffer.
        Spannable span = EmojiUtil.instances().transferEmoji(mContext, mBaseContent.getDesc());
        tv.setText(span, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void handleCallMessage(TextView tv) {

    }

    @Override
    public void handleImageMessage(String IMAGE_DIR, IHandleMessageListener lListener) {
        // For sender 1, the thumbnail is the content's thumb image, or lUrl when there is none;
        // the stored path is resolved through ImageUtils.getImagePath.
        if (mXgMesage.getSender() == 1) {
            if (mBaseContent != null) {
                // Casting to ImageContent means this method only works for image content.
                String remotePath = ((ImageContent) mBaseContent).getLocalPath();
                String lUrl = ((ImageContent) mBaseContent).getLUrl();
                String filePath = ImageUtils.getImagePath(remotePath);
                lListener.onSuccess(mBaseContent.getThumbImg() == null ? lUrl : mBaseContent.getThumbImg(), filePath,
                        lUrl);
            }
        } else {
            // 本地文件存在则直接使用，否则改用缩略图地址
            String filePath = ((ImageContent) mBaseContent).getLocalPath();
            String lUrl = ((ImageContent) mBaseContent).getLUrl();
            String lThumbImg = ((ImageContent) mBaseContent).getThumbImg();
            String lLocalfullFile;
            // The full-size source is lUrl, or the local path when lUrl is null or empty.
            if (lUrl == null || TextUtils.isEmpty(lUrl)) {
                lLocalfullFile = filePath;
            } else {
                lLocalfullFile = lUrl;
            }
            // An existing local file is used directly with no download folder. Otherwise the
            // thumbnail URL, when there is one, replaces the path and IMAGE_DIR is passed. For
            // example, with a missing file, thumb "t" and lUrl "u", this calls onSuccess("t", "u",
            // IMAGE_DIR).
            if (filePath != null && new File(filePath).exists()) {
                lListener.onSuccess(filePath, lLocalfullFile, null);
            } else {
                if (lThumbImg != null) {
                    filePath = lThumbImg;
                }
                lListener.onSuccess(filePath, lLocalfullFile, IMAGE_DIR);
            }
        }
    }

    @Override
    public int progress() {
        return 0;
    }

    @Override
    public void handleVoiceMessage(TextView drtion, ImageView imageView, ImageView nosend_read_voice_imgg, Activity mActivity,
                                   BaseAdapter adapter, String userName) {

    }

    @Override
    public void FileMessageBody(ISendMessageListener lListener) {

    }

    @Override
    public boolean getChatTypeState() {
        return false;
    }

    @Override
    public void ImageMessageBody(Intent intent, String remotePath) {

    }

    @Override
    public void showVideoThumbView(Intent intent) {

    }

    @Override
    public void LoadVideoImageTask(String remotePath, String localFullSizePath, ImageView imageView, Activity mActivity,
                                   BaseAdapter adapter) {

    }

    @Override
    public void LoadImageTask(final String thumbernailPath, String localFullSizePath, String remotePath, int chatType,
                              ImageView image, final Activity mActivity) {
        // An empty thumbnail path shows the default image and skips decoding and caching.
        if (TextUtils.isEmpty(thumbernailPath))
            image.setImageResource(R.drawable.default_image);
        else {
            // 先加载缩略图，失败再加载原图，都没有时从网络加载
            Bitmap lBitmap = CommonUtils.getBitmap(mActivity, thumbernailPath);
            // When the thumbnail cannot be decoded, the full-size local file is tried next.
            if (lBitmap == null && localFullSizePath != null) {
                lBitmap = CommonUtils.getBitmap(mActivity, localFullSizePath);
            }
            if (lBitmap != null) {
                /** 放到缓存里 */
                ImageCache.getInstance().put(thumbernailPath, lBitmap);
                image.setImageBitmap(lBitmap);
            } else {
                // When neither file decodes, Universal Image Loader fetches the thumbnail path
                // with the large-image options.
                ImageLoader.getInstance().displayImage(thumbernailPath, image,
                        ImageLoadManager.instance().getBigOptions());
            }
        }
        // 设置图片点击事件
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanEntity scanEntity = new ScanEntity();
                scanEntity.setFirstPosition(0);
                scanEntity.setCanDel(false);
                List<String> actions = new ArrayList<String>();
                actions.add("保存图片到本地");
                scanEntity.setActions(actions);
                List<ScanItem> items = new ArrayList<ScanItem>(1);
                ScanItem scanItem = new ScanItem(R.drawable.placeholder_img, localFullSizePath, remotePath, 0);
                items.add(scanItem);
                scanEntity.setItems(items);
                PBIntentUtl.runImageScan(mActivity, scanEntity);
            }
        });
    }

    @Override
    public void handleLocationMessage(IHandleClickListener lListener) {

    }

    @Override
    public boolean isListened() {
        return false;
    }

    @Override
    public void handleVideoMessage(IhandleVideoMessageLner lListener) {

    }

    @Override
    public String handleFileMessage(TextView tv_file_size, TextView tv_file_name, LinearLayout mllContainer) {
        return null;
    }

    @Override
    public boolean IsChatType(int chattype) {
        return false;
    }

    @Override
    public String getStringAttribute(String jsonString) {
        return null;
    }

    @Override
    public BaseContent getBaseContent() {

        return mBaseContent;
    }

    @Override
    public String getHead() {
        return mXgMesage.getPic();
    }

    @Override
    public void setStatus(int status) {
        // 仅在状态为0时更新并保存消息
        if(status==0){
            mXgMesage.setStatus(status);
            XgConversation.getInstance().addMessage(mXgMesage);
        }
    }

}
