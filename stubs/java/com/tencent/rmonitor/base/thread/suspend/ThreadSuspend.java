// Stand-in for the monitor SDK's com.tencent.rmonitor.base.thread.suspend.ThreadSuspend (not served as a jar).
package com.tencent.rmonitor.base.thread.suspend;

/**
 * The SDK pauses a thread natively while its stack is read. Java on Android cannot suspend another
 * thread, and there is no native part here: the stack is read from the running thread, and the
 * handle is 0 (nothing to resume).
 */
public class ThreadSuspend {
    private static final ThreadSuspend INSTANCE = new ThreadSuspend();

    public static ThreadSuspend getInstance() {
        return INSTANCE;
    }

    public long suspendThread(Thread thread) {
        return 0L;
    }

    public void resumeThread(long handle) {
    }
}
