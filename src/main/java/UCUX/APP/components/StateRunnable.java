/*
 * Wraps a Runnable together with a tag and result fields that the task's own code sets; start
 * either runs it in place or hands it to TheadPoolManager.
 */
package UCUX.APP.components;

import UCUX.APP.managers.TheadPoolManager;

/**
 * One named loading task with its last outcome. An ordered task runs on the caller's thread when
 * started (so ordered tasks run one after another); any other task is started on the shared pool.
 */
public class StateRunnable {

    private final String tag;
    private final Runnable runnable;
    private final boolean isOrder;
    /**
     * volatile because it may be set on a pool thread and read on another.
     */
    private volatile boolean success;
    private String msg;

    public StateRunnable(String tag, Runnable runnable, boolean isOrder) {
        this.tag = tag;
        this.runnable = runnable;
        this.isOrder = isOrder;
    }

    public void start() {
        if (isOrder) {
            // Returns only after the work ends, so a caller looping over ordered tasks waits for
            // each in turn.
            runnable.run();
        } else {
            TheadPoolManager.getInstance().start(runnable);
        }
    }

    public String getTag() {
        return tag;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
