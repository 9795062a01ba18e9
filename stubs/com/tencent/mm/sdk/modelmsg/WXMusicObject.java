// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served): shared music links.
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
    public String musicLowBandUrl;
}
