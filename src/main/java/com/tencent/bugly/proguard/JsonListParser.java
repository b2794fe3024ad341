package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonListParser {
    /**
     * A JSON array's items as strings; text that is no JSON array gives an empty list.
     */
    public static List<String> parseList(String json) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            ReportLogger.warn(e);
        }
        return list;
    }
}
