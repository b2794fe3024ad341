/*
 * Converts between pipe-delimited strings and per-key lists in the shared ConfigStore. saveList
 * splits a string into list entries, and join rebuilds the string from a list. getVersionInfo
 * reads a value from the BUGLY_COMMON_VALUES preferences and, as a side effect, stores it under
 * key "a11".
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public abstract class PipeDelimitedStore {

    public static void saveList(String key, String value) {
        ConfigStore store = ConfigStoreProvider.getInstance();
        // The key is cleared first, so a null or empty value leaves it with no entries. For
        // example, "a|b" adds "a" and then "b", and "a||b" also adds an empty middle entry.
        store.remove(key);
        if (!TextUtils.isEmpty(value)) {
            String[] parts = value.split("\\|");
            for (String part : parts) {
                store.add(key, part);
            }
        }
    }

    public static String getVersionInfo() {
        String result = readVersionInfo();
        saveList("a11", result);
        return result;
    }

    public static String getFirstList() {
        ConfigStore store = ConfigStoreProvider.getInstance();
        return join(store.getList("a13"));
    }

    public static String getSecondList() {
        ConfigStore store = ConfigStoreProvider.getInstance();
        return join(store.getList("a12"));
    }

    public static String readVersionInfo() {
        SharedPreferences sharedPreferences = PreferenceProvider.getInstance().getSharedPreferences(AppContextHolder.getContext(), "BUGLY_COMMON_VALUES", true);
        // A missing preferences object or a missing key both yield an empty result.
        if (sharedPreferences != null) {
            return sharedPreferences.getString("shiply_version_info", "");
        }
        return "";
    }

    public static String join(List parts) {

        if (parts == null) {
            return "";
        }

        if (parts.isEmpty()) {
            return "";
        }

        int count = 0;
        StringBuilder sb = new StringBuilder();
        Iterator iterator = parts.iterator();
        while (iterator.hasNext()) {
            String next = (String) iterator.next();
            // The separator goes before every element except the first, so [a, b, c] becomes
            // "a|b|c".
            if (count > 0) {
                sb.append("|");
            }
            count++;
            sb.append(next);
        }

        return sb.toString();
    }
}
