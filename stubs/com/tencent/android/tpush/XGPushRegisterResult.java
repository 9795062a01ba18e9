// Stand-in for Tencent push (com.tencent.android.tpush, not served):
// a registration result (the app reads nothing from it).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
