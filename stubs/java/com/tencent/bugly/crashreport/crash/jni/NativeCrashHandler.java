// Stand-in for the monitor SDK's com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler (not served as a jar).
package com.tencent.bugly.crashreport.crash.jni;

/** The native crash handler's switch for uploading custom files with a native crash report. */
public class NativeCrashHandler {
    private static volatile boolean customFileUploadAble;

    public static void setCustomFileUploadAble(boolean able) {
        customFileUploadAble = able;
    }
}
