/*
 * Carries one dump outcome. A result built with a key and data always gets status 0 and a null
 * message, while the other constructors give null key and data. duration is filled in later.
 */
package com.tencent.bugly.proguard;

/**
 * A dump's outcome: status 0 with data, or an error status and message, and how long it took.
 */
public class DumpResult {
    public final int count;
    public final int status;
    public final String errorMsg;
    public final String key;
    public final Object data;
    /**
     * This is the only field that is not final, so it can be set by setDuration after
     * construction.
     */
    public long duration;

    public DumpResult(int count, int status, String errorMsg) {
        this(count, status, errorMsg, null, null);
    }

    public DumpResult(int count, String key, Object data) {
        this(count, 0, null, key, data);
    }

    private DumpResult(int count, int status, String errorMsg, String key, Object data) {
        this.count = count;
        this.status = status;
        this.errorMsg = errorMsg;
        this.key = key;
        this.data = data;
    }

    /**
     * Builds a result with a status but no message, key or data; of(3, 2) gives count 3 and status
     * 2.
     */
    public static DumpResult of(int count, int status) {
        return new DumpResult(count, status, null);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
