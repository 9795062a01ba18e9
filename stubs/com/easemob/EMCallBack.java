// Stand-in for the IM SDK (com.easemob, not served): result callback of login, logout and send.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
