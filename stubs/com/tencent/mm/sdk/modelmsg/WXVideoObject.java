// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served): shared video links.
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
    public String videoLowBandUrl;
}
