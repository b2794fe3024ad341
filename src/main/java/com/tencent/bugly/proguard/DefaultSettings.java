/*
 * Configuration whose count bounds are fixed at a minimum of 1 and a maximum of 2.
 */
package com.tencent.bugly.proguard;

public class DefaultSettings extends BaseConfig {
    @Override
    public int getMaxCount() {
        return 2;
    }

    @Override
    public int getMinCount() {
        return 1;
    }
}
