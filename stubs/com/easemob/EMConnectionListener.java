// Stand-in for the IM SDK (com.easemob, not served): told of connects (on login) and disconnects.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
