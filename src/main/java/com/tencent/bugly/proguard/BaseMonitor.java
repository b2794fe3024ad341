/*
 * Holds running and paused flags, which beginDetection and endDetection do not read. It counts
 * every finished unit in frameCount and keeps each lag in a list that readers can iterate while
 * new lags are appended. beginDetection tells the detector a unit has started. endDetection
 * compares the unit's duration with lagThresholdMs and, for a lag, collects the detector's stacks.
 * Subclasses name the thread being watched.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.common.logger.Logger;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A lag monitor: its subclass opens and closes each unit of work (beginDetection/endDetection);
 * a unit that lasts at least the config's threshold is kept as a lag, with the stacks its
 * FrameDetector sampled meanwhile.
 */
public abstract class BaseMonitor {
    public final MonitorConfig monitorConfig;
    public volatile boolean running;
    public volatile boolean paused;
    /**
     * Incremented for every finished unit, whether or not it was a lag.
     */
    public volatile long frameCount;
    /**
     * May be null. Lags are then still recorded, with an empty stack list.
     */
    public FrameDetector detector;
    /**
     * Copy-on-write, so a reader iterating the lags is not disturbed by endDetection appending
     * one.
     */
    public final CopyOnWriteArrayList<LagRecord> lags = new CopyOnWriteArrayList<>();

    public BaseMonitor(MonitorConfig monitorConfig) {
        this.monitorConfig = monitorConfig;
    }

    public abstract Thread getMonitoredThread();

    public void start() {
        running = true;
        paused = false;
    }

    public void stop() {
        running = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void beginDetection(long nowMs) {
        if (detector != null) {
            detector.onBegin();
        }
    }

    public void endDetection(long nowMs, long durationMs) {
        frameCount++;
        // The comparison is inclusive: with a 200 ms threshold, a 200 ms unit is a lag and a 199
        // ms unit is not.
        if (durationMs >= monitorConfig.lagThresholdMs) {
            List<StackSample> stacks = detector != null ? detector.collect(durationMs) : Collections.<StackSample>emptyList();
            // The start time is the end time minus the duration. For example, ending at 10500 ms
            // after 300 ms gives startMs 10200.
            lags.add(new LagRecord(nowMs - durationMs, durationMs, stacks));
            Logger.INSTANCE.w("RMonitor_lag", "lag " + durationMs + "ms, " + stacks.size() + " stacks");
        }
    }

    public static class LagRecord {
        public final long startMs;
        public final long durationMs;
        public final List<StackSample> stacks;

        public LagRecord(long startMs, long durationMs, List<StackSample> stacks) {
            this.startMs = startMs;
            this.durationMs = durationMs;
            this.stacks = stacks;
        }
    }
}
