// Stand-in for the QQ open SDK (com.tencent.tauth, not served): there is no QQ app here. A share
// is kept (a copy of its Bundle) in Tencent.SHARED_QQ or Tencent.SHARED_QZONE for runs to read,
// and the listener is told it completed, with an empty JSON object, on the calling thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tencent {
    public static final List<Bundle> SHARED_QQ = new CopyOnWriteArrayList<Bundle>();
    public static final List<Bundle> SHARED_QZONE = new CopyOnWriteArrayList<Bundle>();

    /**
     * appId and context are ignored, and each call gives a new instance; the real SDK binds the
     * instance to the given app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * activity is not used here; the real SDK starts the QQ share screen from it and reports the
     * result later, not on the calling thread.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        SHARED_QQ.add(new Bundle(params));
        listener.onComplete(new JSONObject());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        SHARED_QZONE.add(new Bundle(params));
        listener.onComplete(new JSONObject());
    }
}
