// Stand-in for the IM SDK (com.easemob, not served): the messages of one chat, kept in memory
// (so the "load more from DB" calls find nothing more), with per-message unread flags.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(EMConversationType type) {
        this.type = type;
    }

    public EMConversationType getType() {
        return type;
    }

    public synchronized void addMessage(EMMessage message) {
        if (find(message.getMsgId()) == null)
            messages.add(message);
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public int getAllMsgCount() {
        return messages.size();
    }

    public int getMsgCount() {
        return messages.size();
    }

    /** Reading a message by position marks it read. */
    public synchronized EMMessage getMessage(int position) {
        EMMessage message = messages.get(position);
        message.unread = false;
        return message;
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages)
            if (message.unread)
                count++;
        return count;
    }

    /**
     * Both arguments are ignored and each call returns a new empty list, while the real SDK reads
     * an older page of up to pageSize messages from its local database.
     */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        return new ArrayList<EMMessage>();
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return new ArrayList<EMMessage>();
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages)
            message.unread = false;
    }

    public synchronized void markMessageAsRead(String msgId) {
        EMMessage message = find(msgId);
        if (message != null)
            message.unread = false;
    }

    public synchronized void removeMessage(String msgId) {
        messages.remove(find(msgId));
    }

    synchronized EMMessage find(String msgId) {
        for (EMMessage message : messages)
            if (message.getMsgId() != null && message.getMsgId().equals(msgId))
                return message;
        return null;
    }

    synchronized void clear() {
        messages.clear();
    }
}
