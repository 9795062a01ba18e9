// Stand-in for the org.simple.eventbus library (not served): the thread a subscriber runs on.
package org.simple.eventbus;

public enum ThreadMode {
    /** The Android main thread. */
    MAIN,
    /** The thread that posted the event. */
    POST,
    /** A background thread. */
    ASYNC
}
