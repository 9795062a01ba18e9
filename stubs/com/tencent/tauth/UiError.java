// Stand-in for the QQ open SDK (com.tencent.tauth, not served): a share error.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
