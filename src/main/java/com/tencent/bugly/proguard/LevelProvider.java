/*
 * Interface for anything that reports an integer level through getLevel.
 */
package com.tencent.bugly.proguard;

public interface LevelProvider {
    int getLevel();
}
