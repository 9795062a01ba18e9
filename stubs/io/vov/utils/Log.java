// Stand-in for the io.vov.utils library (not served): its logger, writing to android.util.Log.
package io.vov.utils;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
