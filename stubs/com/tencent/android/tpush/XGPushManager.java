// Stand-in for Tencent push (com.tencent.android.tpush, not served): registration always succeeds
// on the calling thread and answers this device's token (made once, then kept by XGPushConfig)
// through callback.onSuccess(token, 0). Pushes reach the app as described in XGPushBaseReceiver.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushManager {
    /**
     * The stored accessId and accessKey are never read, so registration succeeds even when they
     * were never set; the real SDK needs a valid pair and otherwise reports a failure through
     * onFail.
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = XGPushConfig.getToken(context);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            XGPushConfig.prefs(context).edit().putString("token", token).apply();
        }
        callback.onSuccess(token, 0);
    }
}
