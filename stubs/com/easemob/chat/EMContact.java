// Stand-in for the IM SDK (com.easemob, not served): a contact, base of the app's User.
package com.easemob.chat;

public class EMContact {
    protected String username;
    protected String nick;

    public String getUsername() {
        return username;
    }
}
