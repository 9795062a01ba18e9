// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served): there is no WeChat app here.
// registerApp accepts any id; every request given to sendReq is kept, in order, in
// WXAPIFactory.SENT for runs to read (a null request is refused and not kept).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {
    public static final List<SendMessageToWX.Req> SENT = new CopyOnWriteArrayList<SendMessageToWX.Req>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                // Only a null request is refused; the SDK also runs the request's own argument
                // checks and refuses one that fails them, such as a request with no message.
                if (req == null)
                    return false;
                SENT.add(req);
                return true;
            }
        };
    }
}
