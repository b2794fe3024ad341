package com.tencent.bugly.proguard;

/**
 * Count bounds of a setting.
 */
public abstract class BaseConfig {
    public abstract int getMaxCount();

    public abstract int getMinCount();
}
