/*
 * Keeps one process-wide handler for uncaught exceptions. init stores the context, installs the
 * single instance as the default and remembers the default that was there before. Each crash is
 * logged with its thread and package, then passed to that earlier handler.
 */
package UCUX.APP;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception with the thread it happened on, then hands it on to the handler that
 * was installed before (which ends the process as usual).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Installing twice must not make this handler its own predecessor.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // init must have run first, because this line reads context.
        Log.e(TAG, "uncaught exception in thread " + thread.getName() + " of " + context.getPackageName(), ex);
        // With no earlier handler, the exception stops here after logging.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
