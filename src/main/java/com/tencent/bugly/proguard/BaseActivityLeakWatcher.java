/*
 * Checks an activity for leaks. It first runs the input-method-manager and audio-manager leak
 * workarounds on the activity, then passes it to leakInspector with an empty tag. Any exception
 * from the inspection is logged and not rethrown.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

import com.tencent.rmonitor.common.logger.Logger;
import com.tencent.rmonitor.memory.leakdetect.ActivityLeakSolution;

public abstract class BaseActivityLeakWatcher extends BaseWatcher {
    public BaseActivityLeakWatcher(PluginContext pluginContext) {
        super(pluginContext);
    }

    public void checkActivityLeak(Activity activity) {
        ActivityLeakSolution.fixInputMethodManagerLeak(activity);
        ActivityLeakSolution.fixAudioManagerLeak(activity);
        try {
            leakInspector.startInspect(activity, "");
        } catch (Exception e) {
            Logger.INSTANCE.exception("RMonitor_MemoryLeak_BaseActivityWatcher", e);
        }
    }
}
