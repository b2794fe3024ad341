/*
 * Keeps string lists by key in a concurrent map for the life of the process. add appends to a
 * key's list, creating it on first use, and remove drops the whole key.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lists of strings by key, kept in memory for the process.
 */
public class ConfigStore {
    private final ConcurrentHashMap<String, List<String>> lists = new ConcurrentHashMap<>();

    public void add(String key, String value) {
        lists.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public void remove(String key) {
        lists.remove(key);
    }

    public List<String> getList(String key) {
        List<String> list = lists.get(key);
        // Hands out a copy, so callers can't change the stored list. An unknown key gives null,
        // not an empty list.
        return list == null ? null : new ArrayList<>(list);
    }
}
