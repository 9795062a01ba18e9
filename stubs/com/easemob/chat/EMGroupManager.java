// Stand-in for the IM SDK (com.easemob, not served): groups are known by id (made on first ask).
// No group server here raises group changes, so change listeners are accepted and never called.
package com.easemob.chat;

import com.easemob.EMGroupChangeListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final Map<String, EMGroup> groups = new ConcurrentHashMap<String, EMGroup>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Groups live in memory, so there is nothing to load. */
    public void loadAllGroups() {
    }

    public synchronized EMGroup getGroup(String groupId) {
        EMGroup group = groups.get(groupId);
        if (group == null)
            groups.put(groupId, group = new EMGroup(groupId));
        return group;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
    }
}
