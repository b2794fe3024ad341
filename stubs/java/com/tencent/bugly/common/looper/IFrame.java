// Stand-in for the monitor SDK's com.tencent.bugly.common.looper.IFrame (not served as a jar).
package com.tencent.bugly.common.looper;

/** Told of each vsync frame by FrameManager while isOpen(). */
public interface IFrame {
    void doFrame(long frameTimeNanos);

    boolean isOpen();
}
