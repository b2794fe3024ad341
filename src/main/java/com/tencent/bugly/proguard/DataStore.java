/*
 * Contract to load, save and reset maps keyed by a biz string.
 */
package com.tencent.bugly.proguard;

import java.util.Map;

public interface DataStore {

    Map load(String biz);

    void save(String biz, Map value);

    void reset();
}
