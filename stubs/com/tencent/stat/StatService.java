// Stand-in for Tencent statistics (com.tencent.stat, not served): nothing is reported; every call
// is accepted and does nothing (startStatService always succeeds).
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {
    public static void startStatService(Context context, String appKey, String sdkVersion)
            throws MtaSDkException {
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }

    public static void trackBeginPage(Context context, String page) {
    }

    public static void trackEndPage(Context context, String page) {
    }

    public static void reportError(Context context, String error) {
    }

    public static void reportException(Context context, Throwable exception) {
    }
}
