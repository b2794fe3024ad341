/*
 * Declares loading records from a database by key and condition, and saving one record to it.
 */
package com.tencent.bugly.proguard;

import java.util.List;

public interface LocalStorage {
    List loadFromDB(String key, String condition);

    boolean saveToDB(DbRecord dbRecord);
}
