/*
 * Checks objects for leaks. startInspect keeps only a weak reference and posts a check to a lazily
 * started background thread. Five seconds later the check requests a GC, and if the reference
 * still resolves, it adds the object's name to leaks and logs it.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.rmonitor.common.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds each inspected object weakly; if it is still reachable after a delay and a GC, it is
 * reported as leaked (kept in leaks and logged).
 */
public class LeakInspector {
    public static final long CHECK_DELAY_MS = 5000;
    public final CopyOnWriteArrayList<String> leaks = new CopyOnWriteArrayList<>();
    private Handler handler;

    public void startInspect(Object target, String tag) {
        final WeakReference<Object> ref = new WeakReference<>(target);
        // The name is built now, while target is still strongly held. A class Foo with tag main
        // gives Foo@main, and a null or empty tag gives Foo.
        final String name = target.getClass().getName() + (tag == null || tag.isEmpty() ? "" : "@" + tag);
        handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Runtime.getRuntime().gc();
                if (ref.get() != null) {
                    leaks.add(name);
                    Logger.INSTANCE.w("RMonitor_MemoryLeak", "leak suspected: " + name);
                }
            }
        }, CHECK_DELAY_MS);
    }

    /**
     * Synchronized so that concurrent first calls start a single handler thread, which is then
     * reused for every check.
     */
    private synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("RMonitor_leak_inspect");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
