/*
 * Times main-thread frames from FrameManager callbacks, marking each frame's start with
 * beginDetection and its end with endDetection. A lastFrameTime of zero means no frame is open.
 * Pause and resume, driven by background and foreground, only toggle the frame callback, while
 * start and stop also run the FrameDetector.
 */
package com.tencent.bugly.proguard;

import android.os.Looper;
import android.os.SystemClock;

import com.tencent.bugly.common.looper.FrameManager;
import com.tencent.bugly.common.looper.IFrame;
import com.tencent.rmonitor.common.logger.Logger;

public class FrameLagMonitor extends BaseMonitor implements IFrame, MonitorLifecycle {
    public long lastFrameTime = 0L;
    public final FrameDetector frameDetector = new FrameDetector(this);

    public FrameLagMonitor(MonitorConfig monitorConfig) {
        super(monitorConfig);
    }

    // Ends the detection of the frame in progress, if any.
    public final void finishFrame(long curFrameTime) {
        // Example: if a frame opened at 1000 ms uptime and this call comes at 1016 ms,
        // endDetection receives 1016 and a duration of 16.
        long lastTime = this.lastFrameTime;
        if (lastTime != 0) {
            endDetection(curFrameTime, curFrameTime - lastTime);
        }
        // Clearing the start time means a later call, such as pause right after a frame, cannot
        // end the same frame twice.
        this.lastFrameTime = 0L;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Durations come from uptime at callback arrival in milliseconds, not from the vsync
        // nanosecond argument.
        long uptimeMillis = SystemClock.uptimeMillis();
        finishFrame(uptimeMillis);
        this.lastFrameTime = uptimeMillis;
        beginDetection(uptimeMillis);
    }

    @Override
    public Thread getMonitoredThread() {
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper == null) {
            return null;
        }
        return mainLooper.getThread();
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void onBackground() {
        pause();
    }

    @Override
    public void onForeground() {
        resume();
    }

    @Override
    public void onTagChanged(String tag) {
    }

    @Override
    public void pause() {
        super.pause();
        FrameManager.Companion.unRegister(this);
        // Closing the open frame here leaves lastFrameTime at zero, so the first frame after
        // resume does not count the whole background gap as one frame.
        finishFrame(SystemClock.uptimeMillis());
        Logger.INSTANCE.d("RMonitor_lag_vsync", "pause");
    }

    @Override
    public void resume() {
        super.resume();
        FrameManager.Companion.register(this);
        Logger.INSTANCE.d("RMonitor_lag_vsync", "resume");
    }

    @Override
    public void start() {
        super.start();
        this.frameDetector.start();
        FrameManager.Companion.register(this);
        Logger.INSTANCE.d("RMonitor_lag_vsync", "start");
    }

    @Override
    public void stop() {
        FrameManager.Companion.unRegister(this);
        this.frameDetector.stop();
        super.stop();
        Logger.INSTANCE.d("RMonitor_lag_vsync", "stop");
    }
}
