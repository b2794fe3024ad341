/*
 * Handles a file path by making sure a regular file exists there, then delegating the dump to the
 * subclass, and times the whole call. The result helpers build DumpResult objects stamped with
 * getCount() from the implementing class.
 */
package com.tencent.bugly.proguard;

import android.os.SystemClock;

import com.tencent.rmonitor.common.util.FileUtil;

import java.io.File;

public abstract class FdLeakDumper implements ValueLookup {

    @Override
    public DumpResult lookup(String path) {
        long start = SystemClock.uptimeMillis();
        DumpResult res;
        // A path that names a directory, or a missing file that cannot be created, yields an error
        // result carrying the path as its message, and dumpFile is not called.
        if (!ensureFileExists(path)) {
            RMonitorLogger.d("RMonitor_FdLeak_BaseFdLeakDumper", "dump failed due to invalid file path");
            res = createErrorResult(3, path);
        } else {
            res = dumpFile(path);
        }
        // Duration is set on both success and error results, measured on the uptime clock so that
        // wall-clock changes don't skew it.
        res.setDuration(SystemClock.uptimeMillis() - start);
        return res;
    }

    public DumpResult createResult(int status) {
        return DumpResult.of(
                getCount(),
                status
        );
    }

    public DumpResult createErrorResult(int status, String errorMsg) {
        return new DumpResult(getCount(), status, errorMsg);
    }

    public DumpResult createDataResult(String key, Object data) {
        return new DumpResult(getCount(), key, data);
    }

    public final boolean ensureFileExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.isFile();
        }
        return FileUtil.createFile(path);
    }

    public abstract DumpResult dumpFile(String path);
}
