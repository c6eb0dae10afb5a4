/*
 * Sends log events through GalmeRaLog.onEvent, always with a HashMap<String, Object> of values,
 * and turns parameter maps into JSON text for those events.
 */
package com.galmera.ghomecore.util;

import android.content.Context;

import com.tellanix.ghomelog.GalmeRaLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts the SDK's calls, callbacks and request timings to the event log (GalmeRaLog), each as an
 * event named by its category.
 */
public class GLogUtil {

    /** An event of the category with the method's name and its parameters as JSON text. */
    public static void gLogPost(Context context, String category, String method, String params) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("method", method);
        values.put("params", params);
        GalmeRaLog.onEvent(context, category, values);
    }

    /** An event of the category with the given values. */
    public static void gLogPost(Context context, String category, HashMap<String, String> values) {
        // The String map is copied into a new HashMap<String, Object>, the same map type the first
        // overload builds, so the caller's own map is not the one passed on.
        GalmeRaLog.onEvent(context, category, new HashMap<String, Object>(values));
    }

    /** The map as JSON text, or the default for a null or empty map. */
    public static String getJsonParams(Map<String, String> params, String defaultValue) {
        if (params == null || params.isEmpty()) {
            return defaultValue;
        }
        // JSONObject writes every value as a string, so {a=1} becomes {"a":"1"}.
        return new JSONObject(params).toString();
    }
}
