package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.List;

/**
 * Watches the main thread while a frame is open: from a worker thread it checks every half
 * threshold whether the main thread still answers, and samples its stack while it does not.
 */
public class FrameDetector implements Runnable {
    public final BaseMonitor monitor;
    public final ThreadStackSampler sampler;
    private HandlerThread worker;
    private Handler workerHandler;

    public FrameDetector(BaseMonitor monitor) {
        this.monitor = monitor;
        // 帧由主线程的 Choreographer 驱动，被监控的就是主线程
        this.sampler = new ThreadStackSampler(new Handler(Looper.getMainLooper()), "main",
                monitor.monitorConfig.lagThresholdMs);
        monitor.detector = this;
    }

    public synchronized void start() {
        if (worker != null) {
            return;
        }
        worker = new HandlerThread("RMonitor_frame_detector");
        worker.start();
        workerHandler = new Handler(worker.getLooper());
    }

    public synchronized void stop() {
        if (worker != null) {
            workerHandler.removeCallbacks(this);
            worker.quit();
            worker = null;
            workerHandler = null;
        }
    }

    /**
     * A frame opened: (re)arm the check.
     */
    public synchronized void onBegin() {
        if (workerHandler != null) {
            workerHandler.removeCallbacks(this);
            workerHandler.postDelayed(this, interval());
        }
    }

    public List<StackSample> collect(long durationMs) {
        return sampler.collectSamples(durationMs);
    }

    @Override
    public void run() {
        if (!monitor.running || monitor.paused) {
            return;
        }
        if (sampler.isTimedOut()) {
            sampler.captureStack();
        } else {
            sampler.start();
        }
        synchronized (this) {
            if (workerHandler != null) {
                workerHandler.postDelayed(this, interval());
            }
        }
    }

    private long interval() {
        return Math.max(1, monitor.monitorConfig.lagThresholdMs / 2);
    }
}
