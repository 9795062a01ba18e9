// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served): the API handle
// (see WXAPIFactory for where requests go).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
