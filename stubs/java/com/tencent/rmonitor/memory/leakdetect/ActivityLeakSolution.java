// Stand-in for the monitor SDK's com.tencent.rmonitor.memory.leakdetect.ActivityLeakSolution (not served as a jar).
package com.tencent.rmonitor.memory.leakdetect;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Drops references that system services keep to a destroyed activity: the input method manager's
 * views of its window and an AudioManager created with the activity as its context.
 */
public class ActivityLeakSolution {

    public static void fixInputMethodManagerLeak(Activity activity) {
        Object imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            Object value = readField(imm, name);
            if (value instanceof View && ((View) value).getContext() == activity) {
                writeField(imm, name, null);
            }
        }
    }

    public static void fixAudioManagerLeak(Activity activity) {
        Object audioManager = activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && readField(audioManager, "mContext") == activity) {
            writeField(audioManager, "mContext", activity.getApplicationContext());
        }
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Object readField(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (Throwable t) {
            return null;
        }
    }

    private static void writeField(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (Throwable ignored) {
        }
    }
}
