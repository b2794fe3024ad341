package com.tencent.bugly.proguard;

/**
 * A way to dump the Java heap; isAvailable tells whether it works on this device.
 */
public interface HeapDumper {
    boolean isAvailable();
}
