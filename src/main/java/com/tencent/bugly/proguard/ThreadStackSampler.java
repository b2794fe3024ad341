/*
 * Samples the stack of the thread behind a Handler's Looper and tracks whether that thread is
 * keeping up with its queue. start marks the sampler busy, records the start time and posts itself
 * to the handler; when the thread finally runs it, run marks it idle and restores the default
 * timeout. As a result, isTimedOut is true only while that post is still waiting past the timeout.
 * captureStack, called from another thread, pauses the target, stores its formatted stack in a
 * list capped at 32 entries, and collectSamples hands each recent sample out at most once.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.SystemClock;

import com.tencent.rmonitor.base.thread.suspend.ThreadSuspend;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Handler 所在线程的线程栈采样器
 */
public class ThreadStackSampler implements Runnable {

    public final String threadName; // 线程名
    public final Handler handler;
    public final long defaultTimeout;
    public volatile long timeout; // 超时时间
    public volatile long startTime; // 开始时间
    public volatile boolean idle; // 是否空闲

    /**
     * Guarded by its own monitor; it holds at most 32 entries, and the oldest is dropped first.
     */
    public final List samples; // 已采样到的线程栈

    public ThreadStackSampler(Handler handler, String threadName, long timeout) {
        samples = new LinkedList();
        this.handler = handler;
        this.threadName = threadName;
        this.timeout = timeout;
        defaultTimeout = timeout;
        idle = true;
    }

    // 捕获其它线程的栈
    public void captureStack() {
        StackSample sample;

        StringBuilder stack = new StringBuilder(1024);
        long startNanos = System.nanoTime();

        try {
            StackTraceElement[] stackTrace;
            // The target thread is paused only around getStackTrace, so its frames are read while
            // it is not running.
            long suspendHandle = ThreadSuspend.getInstance().suspendThread(getThread());

            stackTrace = getThread().getStackTrace();

            ThreadSuspend.getInstance().resumeThread(suspendHandle);

            if (stackTrace.length == 0) {
                stack.append("Thread does not have stack trace.\n");

            } else {
                int length = stackTrace.length;

                for (int j = 0; j < length; j++) {
                    StackTraceElement element = stackTrace[j];
                    stack.append(element);
                    stack.append("\n");
                }
            }

        } catch (SecurityException securityException) {
            stack.append("getStackTrace() encountered:\n");
            stack.append(securityException.getMessage());
            stack.append("\n");
            ReportLogger.warn(securityException);
        }

        // The cost covers suspending, reading and formatting the stack.
        long cost = System.nanoTime() - startNanos;

        sample = new StackSample(stack.toString(), System.currentTimeMillis());
        sample.costNanos = cost;
        sample.setThreadName(getThread().getName());

        synchronized (samples) {
            while (samples.size() >= 32)
                samples.remove(0);

            samples.add(sample);
        }
    }

    public void setTimeout(long newTimeout) {
        timeout = newTimeout;
    }

    public void start() {
        // A second start while a post is still pending is ignored, so startTime keeps timing the
        // first post.
        if (!idle)
            return;

        idle = false;
        startTime = SystemClock.uptimeMillis();
        handler.post(this);
    }

    public long elapsedMillis() {
        return SystemClock.uptimeMillis() - startTime;
    }

    public boolean isTimedOut() {
        // For example, startTime 1000 and timeout 500 give true from uptime 1500 until run sets
        // idle.
        return (!idle) && (SystemClock.uptimeMillis() >= startTime + timeout);
    }

    public void resetTimeout() {
        timeout = defaultTimeout;
    }

    // 取出阈值时间内尚未被取出过的样本，并标记为已取出
    public List collectSamples(long durationThreshold) {

        List collected;
        long currentTime = System.currentTimeMillis();

        synchronized (samples) {
            collected = new ArrayList(samples.size());

            for (int i = 0; i < samples.size(); i++) {
                StackSample sample = (StackSample) samples.get(i);

                // A sample with threshold 2000 that was taken 2500 ms ago is skipped but stays
                // unreported.
                if (!sample.isReported()
                        && (currentTime - sample.getTime() < durationThreshold)) {
                    collected.add(sample);
                    sample.setReported(true);
                }
            }
            return collected;
        }
    }

    public Thread getThread() {
        return handler.getLooper().getThread();
    }

    /**
     * Runs on the handler's thread, so reaching this point shows the thread processed the posted
     * message.
     */
    public void run() {
        idle = true;
        resetTimeout();
    }
}
