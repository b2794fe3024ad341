/*
 * Process-wide hook for uncaught exceptions, kept as a lazily created singleton. init installs it
 * as the default handler and remembers the previous one. Each crash is logged with its thread name
 * and then handed to that previous handler, if there is one.
 */
package com.gartavia.juhesdk;

import android.content.Context;
import android.util.Log;

/**
 * 崩溃捕获: 记录未捕获的异常, 再交给原来的默认处理器
 */
public class JuHeCrashException implements Thread.UncaughtExceptionHandler {

    private static JuHeCrashException crashException;

    private Thread.UncaughtExceptionHandler defaultHandler;

    public static JuHeCrashException getInstance() {
        if (crashException == null) {
            crashException = new JuHeCrashException();
        }
        return crashException;
    }

    public void init(Context context) {
        // Without this check a second init would store this instance as its own predecessor, and
        // uncaughtException would then call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) return;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("kxd", "crash in thread " + thread.getName(), throwable);
        // If there was no earlier handler, the crash is only logged and the thread still ends.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
