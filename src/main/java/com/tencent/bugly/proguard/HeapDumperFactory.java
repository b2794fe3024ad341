/*
 * Returns the first dumper in a fixed preference list that reports itself available, trying the
 * fork-based one first.
 */
package com.tencent.bugly.proguard;

import com.tencent.bugly.common.heapdump.DefaultHeapDumper;
import com.tencent.bugly.common.heapdump.ForkJvmHeapDumper;

public abstract class HeapDumperFactory {

    public static final HeapDumper[] dumpers = {
            new ForkJvmHeapDumper(), new DefaultHeapDumper()
    };

    public static HeapDumper pickDumper() {
        for (HeapDumper dumper : dumpers) {
            if (dumper.isAvailable()) {
                return dumper;
            }
        }

        // If no entry is available, a new default dumper is returned.
        return new DefaultHeapDumper();
    }
}
