/*
 * Contract for a source that reports a count and maps a path to a DumpResult.
 */
package com.tencent.bugly.proguard;

public interface ValueLookup {
    int getCount();

    DumpResult lookup(String path);
}
