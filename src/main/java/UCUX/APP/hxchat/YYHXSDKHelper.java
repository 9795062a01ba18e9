/*
 * Extends HXSDKHelper with an in-memory contact map and a list of open chat screens, newest at
 * index 0. The list methods share one lock, and logout drops the contact map before the base
 * logout runs.
 */
package UCUX.APP.hxchat;

import UCUX.APP.activitys.UXchatActivity;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's helper: adds the chat contact list and the chat screens that are open.
 */
public class YYHXSDKHelper extends HXSDKHelper {

    private Map<String, User> contactList;
    private final List<UXchatActivity> activityList = new ArrayList<UXchatActivity>();

    public Map<String, User> getContactList() {
        return contactList;
    }

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    public synchronized void pushActivity(UXchatActivity activity) {
        // A screen already in the list is not added again, so each appears at most once.
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public synchronized void popActivity(UXchatActivity activity) {
        activityList.remove(activity);
    }

    /** Whether a chat screen is open. */
    public synchronized boolean hasChatActivity() {
        return !activityList.isEmpty();
    }

    @Override
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        setContactList(null);
        super.logout(unbindDeviceToken, callback);
    }
}
