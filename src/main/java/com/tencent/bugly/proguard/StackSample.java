package com.tencent.bugly.proguard;

/**
 * One sampled stack of a thread, with when it was taken and what sampling cost.
 */
public class StackSample {
    public final String stack;
    public final long time;
    public long costNanos;
    public String threadName;
    private volatile boolean reported;

    public StackSample(String stack, long time) {
        this.stack = stack;
        this.time = time;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public long getTime() {
        return time;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }
}
