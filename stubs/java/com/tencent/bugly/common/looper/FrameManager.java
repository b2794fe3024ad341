// Stand-in for the monitor SDK's com.tencent.bugly.common.looper.FrameManager (not served as a jar).
package com.tencent.bugly.common.looper;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Drives the registered IFrame objects from the main thread's Choreographer: each frame asks for the
 * next one a frame interval later, so a main thread with nothing else to do is not kept busy.
 */
public class FrameManager implements Choreographer.FrameCallback {
    private static final long FRAME_INTERVAL_MS = 16;

    public static final Companion Companion = new Companion();

    private final CopyOnWriteArraySet<IFrame> frames = new CopyOnWriteArraySet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static class Companion {
        private final FrameManager manager = new FrameManager();

        public void register(IFrame frame) {
            manager.frames.add(frame);
            manager.mainHandler.post(manager::schedule);
        }

        public void unRegister(IFrame frame) {
            manager.frames.remove(frame);
        }
    }

    /** Keeps one frame callback pending on the main Choreographer while any IFrame is registered. */
    private void schedule() {
        Choreographer choreographer = Choreographer.getInstance();
        choreographer.removeFrameCallback(this);
        if (!frames.isEmpty()) {
            choreographer.postFrameCallbackDelayed(this, FRAME_INTERVAL_MS);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        for (IFrame frame : frames) {
            if (frame.isOpen()) frame.doFrame(frameTimeNanos);
        }
        schedule();
    }
}
