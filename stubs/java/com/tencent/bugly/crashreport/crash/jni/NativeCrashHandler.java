// Stand-in for the monitor SDK's com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler (not served as a jar).
package com.tencent.bugly.crashreport.crash.jni;

/**
 * The native crash handler's switch for uploading custom files with a native crash report. This build
 * ships no native crash handler, so no native report is written and the switch has nothing to act on.
 */
public class NativeCrashHandler {
    public static void setCustomFileUploadAble(boolean able) {
    }
}
