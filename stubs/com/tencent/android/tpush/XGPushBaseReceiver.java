// Stand-in for Tencent push (com.tencent.android.tpush, not served): base of the app's push
// receiver. A push is delivered by broadcasting to the app's own receiver; onReceive dispatches
// on the string extra "type":
//   "text"       -> onTextMessage, with XGPushTextMessage(extra "title", extra "content")
//   "clicked"    -> onNotifactionClickedResult      "showed" -> onNotifactionShowedResult
//   "register"   -> onRegisterResult                "unregister" -> onUnregisterResult
//   "settag"     -> onSetTagResult                  "deletetag" -> onDeleteTagResult (extra "tag")
// with the int extra "errorCode" (default 0) where the callback takes one. A run sends e.g.
//   context.sendBroadcast(new Intent(context, XGMessageReceiver.class).putExtra("type", "text")
//           .putExtra("title", "...").putExtra("content", pushJson));
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        int errorCode = intent.getIntExtra("errorCode", 0);
        if ("text".equals(type))
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content")));
        else if ("clicked".equals(type))
            onNotifactionClickedResult(context, new XGPushClickedResult());
        else if ("showed".equals(type))
            onNotifactionShowedResult(context, new XGPushShowedResult());
        else if ("register".equals(type))
            onRegisterResult(context, errorCode, new XGPushRegisterResult());
        else if ("unregister".equals(type))
            onUnregisterResult(context, errorCode);
        else if ("settag".equals(type))
            onSetTagResult(context, errorCode, intent.getStringExtra("tag"));
        else if ("deletetag".equals(type))
            onDeleteTagResult(context, errorCode, intent.getStringExtra("tag"));
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);
}
