/*
 * Wraps org.json so that callers never handle JSONException. The parsing helpers fall back to a
 * new empty object or array when the text is bad or null. The readers treat a null object or a
 * missing key as their default. Presenters parse response bodies with getJsonObject(String) and
 * then read arrays and fields through these helpers, so a malformed body gives empty lists instead
 * of an exception.
 */
package net.garrimex.core.net.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * org.json without checked exceptions: text that does not parse gives an empty object or array.
 */
public final class JsonHelper {

    private JsonHelper() {
    }

    public static JSONObject getJsonObject() {
        return new JSONObject();
    }

    public static JSONObject getJsonObject(String json) {
        try {
            // NullPointerException is caught as well, so null text gives the empty object; text
            // such as "null" or "[1]" throws JSONException and reaches the same fallback.
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    public static JSONArray getJsonArray() {
        return new JSONArray();
    }

    public static JSONArray getJsonArray(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONArray();
        }
    }

    public static JSONArray getJsonArray(JSONObject object, String key) {
        // optJSONArray gives null when the key is absent or holds something other than an array,
        // as in {"list":"x"}; both cases return a new empty array, so loops over it run zero
        // times.
        JSONArray array = object == null ? null : object.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    public static String optString(JSONObject object, String key) {
        // isNull is true for both a missing key and a JSON null, so both give the empty string.
        return object == null || object.isNull(key) ? "" : object.optString(key, "");
    }

    public static long opt(JSONObject object, String key, long fallback) {
        return object == null ? fallback : object.optLong(key, fallback);
    }

    public static void put(JSONObject object, String key, Object value) {
        try {
            // The object must not be null, since that exception is not caught; a JSONException
            // from put, such as for a non-finite number, is dropped and the object stays as it
            // was.
            object.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public static JSONObject shallowCopy(JSONObject source) {
        JSONObject copy = new JSONObject();
        // Copies top-level keys only; nested objects and arrays are the same instances in both, so
        // changing one inside the copy changes the source too.
        for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(copy, key, source.opt(key));
        }
        return copy;
    }
}
