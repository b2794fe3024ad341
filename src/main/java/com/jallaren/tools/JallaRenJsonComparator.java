/*
 * Orders JSON objects by the numeric value of a key chosen at construction.
 */
package com.jallaren.tools;

import org.json.JSONObject;

import java.util.Comparator;

/**
 * 按 sortKey 的数值升序排列 JSON 对象 ("sort", "id"); 不是对象的项 (null) 排在最后。
 */
public class JallaRenJsonComparator implements Comparator<JSONObject> {
    private final String sortKey;

    public JallaRenJsonComparator(String sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public int compare(JSONObject a, JSONObject b) {
        if (a == null || b == null) {
            // A null sorts after any object, and two nulls compare as equal.
            return a == b ? 0 : (a == null ? 1 : -1);
        }
        // A missing or non-numeric value counts as 0, so {"sort":2} comes after an object that has
        // no sort key.
        return Double.compare(a.optDouble(sortKey, 0), b.optDouble(sortKey, 0));
    }
}
