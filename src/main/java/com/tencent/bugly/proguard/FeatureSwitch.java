/*
 * Reports whether a named feature is enabled, plus an overall level.
 */
package com.tencent.bugly.proguard;

public interface FeatureSwitch {
    boolean isEnabled(String name);

    int getLevel();
}
