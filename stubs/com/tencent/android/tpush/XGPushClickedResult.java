// Stand-in for Tencent push (com.tencent.android.tpush, not served):
// a notification was opened (the app reads nothing from it).
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
