/*
 * Lookup helpers that return a default instead of throwing when a key is missing or holds JSON
 * null. A value that is present but of the wrong type still throws JSONException.
 */
package com.sohu.club.request;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    /**
     * A numeric string such as "12" still yields 12 through getInt; a non-numeric value throws,
     * which SneakyThrows passes on undeclared.
     */
    @SneakyThrows
    public static int optInt(JSONObject json, String name, int defaultValue) {
        int result;
        if (json.has(name) && !json.isNull(name)) {
            result = json.getInt(name);
        } else {
            result = defaultValue;
        }
        return result;
    }

    public static String optString(JSONObject json, String name, String defaultValue) throws JSONException {
        return json.has(name) && !json.isNull(name) ? json.getString(name) : defaultValue;
    }

    /**
     * There is no default argument here: a missing or null value gives null rather than an empty
     * array.
     */
    public static JSONArray optJsonArray(JSONObject json, String name) throws JSONException {
        return json.has(name) && !json.isNull(name) ? json.getJSONArray(name) : null;
    }
}
