/*
 * Declares the operations a chat screen calls on its messaging backend: setting up controls and
 * views, loading conversation history, and sending text, picture, voice, video, file and location
 * messages. It also covers removing, resending, translating and forwarding messages. Callers
 * register an IOnEventMsgListener through setmListener, while removeMessage and resendMessage each
 * take their own listener, which reports completion with an isGroup value.
 */
package UCUX.APP.hxchat;

import android.net.Uri;

import java.util.List;

public interface ChatTransmission {
    void setmListener(IOnEventMsgListener mListener);

    int getInitType();

    void onGroupViewCreation();

    void initControls();

    /**
     * Returns the conversation's messages as IPM items, given a refresh flag and a maximum message
     * id.
     */
    List<IPM> onConversationInit(boolean isRefresh, int mMaxMessageId);

    boolean isConnected();

    void contentType();

    void sendPicByUri(Uri selectedImage);

    void sendPicture(final String filePath);

    void converContain(Object content);

    void sendText(String content, long mBID);

    void sendVoice(String filePath, String fileName, String length,
                   boolean isResend);

    void sendVideo(String filePath, String thumbPath, int length);

    void sendFile(Uri uri);

    void sendLocationMsg(double latitude, double longitude, String locationAddress, String imagePath);

    void stopControls(int isgroup);

    void removeMessage(String joinString, IOnEventMsgListener mListener);

    void resendMessage(int tag, IOnEventMsgListener mListener);

    void transtale(String transtale, long BID, String date);

    void forwardMessage(String userNmaes, long BID);

    void notifyView(String string, boolean valueOf);

    interface IHandleMessageListener {
        void onSuccess(String bID, String messageType, String son);
    }

    interface IOnEventMsgListener {
        void onSuccess(int isGroup);
    }

}
