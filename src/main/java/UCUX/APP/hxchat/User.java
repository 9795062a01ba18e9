/*
 * Extends the chat SDK's EMContact with local profile fields such as ids, nick, name, group, head
 * image, avatar, header and unread count. Equality and hashing both depend only on the username,
 * so two User objects with the same username count as equal in sets and maps. The username must
 * therefore be non-null before either method is called.
 */
package UCUX.APP.hxchat;

import com.easemob.chat.EMContact;

/**
 * 项目名称：UX
 */
public class User extends EMContact {
    private int unreadMsgCount;

    private String header;

    private String lUserID;

    private String lNick;

    private String lName;

    private String lGroupId;

    private String lImageHead;

    private String avatar;

    @Override
    public int hashCode() {
        // Multiplying the username's hash by 17 keeps this consistent with equals, because users
        // with equal usernames get equal hashes.
        return 17 * getUsername().hashCode();
    }

    public String getlImageHead() {
        return lImageHead;
    }

    public void setlImageHead(String lImageHeade) {
        this.lImageHead = lImageHeade;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getlUserID() {
        return lUserID;
    }

    public void setlUserID(String lUserID) {
        this.lUserID = lUserID;
    }

    public String getlNick() {
        return lNick;
    }

    public void setlNick(String lNick) {
        this.lNick = lNick;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public String getlGroupId() {
        return lGroupId;
    }

    public void setlGroupId(String lGroupId) {
        this.lGroupId = lGroupId;
    }

    @Override
    public boolean equals(Object o) {
        // True only for another User whose username matches; every other field, including the nick
        // and ids, is ignored.
        return o != null && o instanceof User ? getUsername().equals(((User) o).getUsername()) : false;
    }

    @Override
    public String toString() {
        // Uses the inherited nick when it is set, otherwise the username.
        return nick == null ? username : nick;
    }
}
