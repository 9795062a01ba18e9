// Stand-in for the IM SDK (com.easemob, not served): an in-process chat store with no server.
// Login always succeeds (connection listeners get onConnected, then the callback onSuccess).
// Conversations live in memory per logged-in user, keyed by the other user's id for a single chat
// and by the group/room id for group chats; they belong to the running application (as the SDK's
// local store does): a new application starts without them. A sent message is stored in its
// conversation, marked SUCCESS and delivered, its callback gets onSuccess, and the registered
// event listeners get it as EventDeliveryAck. Listeners run on the calling thread.
//
// Entry for runs: EMChatManager.receiveMessage(from, message) delivers an incoming message as if
// user `from` had sent it. Build it with EMMessage.createSendMessage(type), addBody, setAttribute
// ("ucux", ...) and, for a group or room, setChatType and setReceipt(groupId). It is stored unread
// in its conversation and the listeners registered for EventNewMessage get it.
// Attachments are never uploaded: a body's remote URL is the file:// URI of the sender's file, and
// downloadFile copies that file to the place asked. A received attachment is not on the device
// until it is downloaded: its local path is a new file in the chat folder (PathUtil).
package com.easemob.chat;

import android.app.ActivityThread;
import android.net.Uri;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, Hashtable<String, EMConversation>> byUser =
            new HashMap<String, Hashtable<String, EMConversation>>();
    private final List<EMEventListener> listeners = new CopyOnWriteArrayList<EMEventListener>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> filters =
            new ConcurrentHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    private final List<EMConnectionListener> connectionListeners =
            new CopyOnWriteArrayList<EMConnectionListener>();
    volatile String currentUser;
    private Object application;
    private volatile boolean connected;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public static void receiveMessage(String from, EMMessage message) {
        message.from = from;
        if (message.to == null)
            message.to = INSTANCE.currentUser;
        message.direct = EMMessage.Direct.RECEIVE;
        message.status = EMMessage.Status.SUCCESS;
        message.unread = true;
        if (message.getBody() instanceof FileMessageBody) {
            FileMessageBody body = (FileMessageBody) message.getBody();
            body.setLocalUrl(new File(PathUtil.getInstance().getImagePath(), message.getMsgId() + "-" + body.getFileName()).getPath());
        }
        INSTANCE.store(message);
        INSTANCE.dispatch(EMNotifierEvent.Event.EventNewMessage, message);
    }

    /**
     * The password is ignored, and the callback runs on the calling thread before login returns;
     * the SDK's login checks the credentials on its server and calls back from its own thread.
     */
    public void login(String userName, String password, EMCallBack callback) {
        currentUser = userName;
        connected = true;
        for (EMConnectionListener l : connectionListeners)
            l.onConnected();
        callback.onSuccess();
    }

    public void logout(EMCallBack callback) {
        connected = false;
        currentUser = null;
        if (callback != null)
            callback.onSuccess();
    }

    public boolean isConnected() {
        return connected;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        listeners.remove(listener);
        filters.put(listener, Arrays.asList(events));
        listeners.add(listener);
    }

    public void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
        filters.remove(listener);
    }

    /** Everything is kept in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        if (application != ActivityThread.currentApplication()) {
            application = ActivityThread.currentApplication();
            byUser.clear();
        }
        Hashtable<String, EMConversation> all = byUser.get(currentUser);
        if (all == null)
            byUser.put(currentUser, all = new Hashtable<String, EMConversation>());
        return all;
    }

    public EMConversation getConversation(String id) {
        return getConversationByType(id, EMConversation.EMConversationType.Chat);
    }

    public synchronized EMConversation getConversationByType(String id,
            EMConversation.EMConversationType type) {
        Hashtable<String, EMConversation> all = getAllConversations();
        EMConversation conversation = all.get(id);
        if (conversation == null)
            all.put(id, conversation = new EMConversation(type));
        return conversation;
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation conversation : getAllConversations().values()) {
            EMMessage message = conversation.find(msgId);
            if (message != null)
                return message;
        }
        return null;
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values())
            count += conversation.getUnreadMsgCount();
        return count;
    }

    /** No remote sender to tell here; the caller marks the message acked itself. */
    public void ackMessageRead(String from, String msgId) throws EaseMobException {
    }

    public void setMessageListened(EMMessage message) {
        message.listened = true;
    }

    /** Fetches an attachment to localFilePath (a copy of the file behind the file:// URL). */
    public void downloadFile(String remoteUrl, String localFilePath, Map<String, String> headers,
            EMCallBack callback) {
        // The headers argument is ignored; the SDK sends the headers with its HTTP download.
        File from = new File(Uri.parse(remoteUrl).getPath());
        File to = new File(localFilePath);
        try {
            if (!from.getCanonicalPath().equals(to.getCanonicalPath())) {
                to.getParentFile().mkdirs();
                InputStream in = new FileInputStream(from);
                OutputStream out = new FileOutputStream(to);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
                in.close();
                out.close();
            }
            if (!to.exists())
                throw new IOException("no file " + from);
        } catch (IOException e) {
            callback.onError(-1, e.getMessage());
            return;
        }
        callback.onProgress(100, null);
        callback.onSuccess();
    }

    public void clearConversation(String id) {
        EMConversation conversation = getAllConversations().get(id);
        if (conversation != null)
            conversation.clear();
    }

    public void deleteAllConversation() {
        getAllConversations().clear();
    }

    /**
     * Does nothing in this stub; the SDK leaves the room on its server.
     */
    public void leaveChatRoom(String roomId) {
    }

    /** Stores the message in its conversation without sending it (there is no separate database). */
    public void saveMessage(EMMessage message, boolean flag) {
        store(message);
    }

    /**
     * Everything finishes on the calling thread before sendMessage returns; the SDK sends in the
     * background and calls back from its own thread.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        if (message.from == null)
            message.from = currentUser;
        message.direct = EMMessage.Direct.SEND;
        message.status = EMMessage.Status.SUCCESS;
        message.progress = 100;
        message.isDelivered = true;
        store(message);
        callback.onSuccess();
        dispatch(EMNotifierEvent.Event.EventDeliveryAck, message);
    }

    private void store(EMMessage message) {
        String id = message.getUserName();
        if (id != null)
            getConversationByType(id, EMConversation.EMConversationType.valueOf(message.getChatType().name()))
                    .addMessage(message);
    }

    private void dispatch(EMNotifierEvent.Event event, Object data) {
        EMNotifierEvent notifierEvent = new EMNotifierEvent(event, data);
        for (EMEventListener l : listeners) {
            List<EMNotifierEvent.Event> events = filters.get(l);
            if (events != null && events.contains(event))
                l.onEvent(notifierEvent);
        }
    }
}
