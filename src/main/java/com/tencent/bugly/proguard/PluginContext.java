package com.tencent.bugly.proguard;

import android.content.Context;

/**
 * What a watcher plugin is started with: the application context.
 */
public class PluginContext {
    public final Context context;

    public PluginContext(Context context) {
        this.context = context;
    }
}
