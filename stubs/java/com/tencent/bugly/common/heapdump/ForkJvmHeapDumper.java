// Stand-in for the monitor SDK's com.tencent.bugly.common.heapdump.ForkJvmHeapDumper (not served as a jar).
package com.tencent.bugly.common.heapdump;

import com.tencent.bugly.proguard.HeapDumper;

/**
 * The SDK dumps the heap from a forked copy of the VM through its native library. This build ships
 * no native library, so it is available only where that library can be loaded.
 */
public class ForkJvmHeapDumper implements HeapDumper {
    @Override
    public boolean isAvailable() {
        try {
            System.loadLibrary("heapdump_fork");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
