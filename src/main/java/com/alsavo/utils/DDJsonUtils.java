/*
 * Null-tolerant JSON string read: a null object also yields an empty string.
 */
package com.alsavo.utils;

import org.json.JSONObject;

public class DDJsonUtils {
    /** 取 key 的值, 没有时为 "" */
    public static String parseJsonBykey(JSONObject obj, String key) {
        return obj == null ? "" : obj.optString(key, "");
    }
}
