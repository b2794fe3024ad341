/*
 * Holds one ConfigStore for the whole process, created when the class loads.
 */
package com.tencent.bugly.proguard;

public class ConfigStoreProvider {
    private static final ConfigStore instance = new ConfigStore();

    public static ConfigStore getInstance() {
        return instance;
    }
}
