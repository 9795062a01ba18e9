// Stand-in for Tencent push (com.tencent.android.tpush, not served): the setters store their
// values, and the registration token, in the app's shared preferences "tpush_stand_in".
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tpush_stand_in", Context.MODE_PRIVATE);
    }

    public static void setAccessId(Context context, long accessId) {
        prefs(context).edit().putLong("accessId", accessId).apply();
    }

    public static void setAccessKey(Context context, String accessKey) {
        prefs(context).edit().putString("accessKey", accessKey).apply();
    }

    /**
     * The flag is only stored and nothing here reads it back; the real SDK turns on its debug
     * logging with it.
     */
    public static void enableDebug(Context context, boolean debug) {
        prefs(context).edit().putBoolean("debug", debug).apply();
    }

    /** The token that registration gave this device, or null before the first registration. */
    public static String getToken(Context context) {
        return prefs(context).getString("token", null);
    }
}
