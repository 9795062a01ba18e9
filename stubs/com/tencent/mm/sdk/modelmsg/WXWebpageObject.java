// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served): a shared web page link.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
