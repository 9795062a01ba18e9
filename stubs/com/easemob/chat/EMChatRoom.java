// Stand-in for the IM SDK (com.easemob, not served): a chat room (the app only holds a field of it).
package com.easemob.chat;

public class EMChatRoom {
}
