// Stand-in for the IM SDK (com.easemob, not served): receives the events that
// EMChatManager.registerEventListener subscribed it to.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
