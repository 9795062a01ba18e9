// Stand-in for Tencent push (com.tencent.android.tpush, not served): result of a registration.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
