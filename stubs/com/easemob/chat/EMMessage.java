// Stand-in for the IM SDK (com.easemob, not served): one chat message with its body and string
// attributes. createSendMessage gives it a unique id, the current user as sender and the time.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    private static final AtomicLong SEQ = new AtomicLong();

    public Direct direct = Direct.SEND;
    public Status status = Status.CREATE;
    public boolean isAcked;
    public int progress;
    boolean isDelivered;
    boolean unread;
    boolean listened;
    String from;
    String to;
    private String msgId;
    private long msgTime;
    private Type type;
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    private final Map<String, String> attributes = new HashMap<String, String>();

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage();
        message.type = type;
        message.from = EMChatManager.getInstance().currentUser;
        message.msgTime = System.currentTimeMillis();
        message.msgId = message.msgTime + "-" + SEQ.incrementAndGet();
        return message;
    }

    public Type getType() {
        return type;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    /** The other side of the chat: the group/room id, else the peer user. */
    public String getUserName() {
        return chatType != ChatType.Chat || direct == Direct.SEND ? to : from;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isAcked() {
        return isAcked;
    }

    public boolean isDelivered() {
        return isDelivered;
    }

    /** Whether a received voice message was played (EMChatManager.setMessageListened). */
    public boolean isListened() {
        return listened;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    /** The value, or null when the attribute is not set. */
    public String getStringAttribute(String key) {
        return attributes.get(key);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
