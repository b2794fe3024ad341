package com.tencent.bugly.proguard;

import java.util.List;
import java.util.Set;

/**
 * Typed reads of a string config; a missing key gives the default.
 */
public interface ConfigSource {
    Set getKeys();

    List getList(String key, List defaultValue);

    double getDouble(String key, double defaultValue);

    String getString(String key, String defaultValue);
}
