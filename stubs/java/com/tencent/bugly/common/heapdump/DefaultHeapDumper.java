// Stand-in for the monitor SDK's com.tencent.bugly.common.heapdump.DefaultHeapDumper (not served as a jar).
package com.tencent.bugly.common.heapdump;

import com.tencent.bugly.proguard.HeapDumper;

/** Dumps the heap in-process with android.os.Debug.dumpHprofData, which every Android version has. */
public class DefaultHeapDumper implements HeapDumper {
    @Override
    public boolean isAvailable() {
        try {
            android.os.Debug.class.getMethod("dumpHprofData", String.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
