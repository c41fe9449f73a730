/*
 * Each reader checks the object for null before calling org.json's opt methods, and put swallows
 * JSONException, so callers can chain lookups without try blocks.
 */
package com.medutilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe JSON access: a missing object or key gives null (0 for numbers), and nothing throws.
 */
public class JsonUtils {

    public static String getStr(JSONObject json, String key) {
        // isNull is tested first, so a missing key or a JSON null yields null rather than an opt
        // fallback string.
        return json == null || json.isNull(key) ? null : json.optString(key);
    }

    public static JSONObject getJson(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }

    public static void put(JSONObject json, String key, Object value) {
        if (json != null) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
