/*
 * getInstance creates the single manager lazily under a class lock, and both executors are created
 * with it. This class never shuts either executor down. The cached pool creates threads as tasks
 * need them and reuses idle ones, while the single executor runs its queue in submission order.
 */
package UCUX.APP.managers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background threads: start() runs tasks side by side on a pool, startSingle()
 * runs them one after another on a single thread (the login task, so two logins never overlap).
 */
public class TheadPoolManager {

    private static TheadPoolManager instance;

    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final ExecutorService single = Executors.newSingleThreadExecutor();

    public static synchronized TheadPoolManager getInstance() {
        if (instance == null) {
            instance = new TheadPoolManager();
        }
        return instance;
    }

    public void start(Runnable runnable) {
        pool.execute(runnable);
    }

    public void startSingle(Runnable runnable) {
        single.execute(runnable);
    }
}
