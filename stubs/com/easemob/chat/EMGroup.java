// Stand-in for the IM SDK (com.easemob, not served): a group, known by its id.
package com.easemob.chat;

public class EMGroup {
    final String groupId;

    EMGroup(String groupId) {
        this.groupId = groupId;
    }
}
