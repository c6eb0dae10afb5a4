/*
 * A thin wrapper over android.util.Log under one tag. Errors are logged as given. Traffic entries
 * are logged at debug level, with each JSON part pretty-printed when it parses into an object with
 * keys.
 */
package net.garrimex.utils;

import android.util.Log;

import net.garrimex.core.net.json.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The help desk's log, under the tag "GarriMex".
 */
public final class GarriMexLog {
    private static final String TAG = "GarriMex";

    private GarriMexLog() {
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    /** One traffic entry: the summary line, then the request body, headers and response body. */
    public static void json(String summary, String requestBody, String headers, String responseBody) {
        // All four parts go out in one log call, so they stay together in logcat.
        Log.d(TAG, summary + "\nrequest: " + pretty(requestBody) + "\nheaders: " + pretty(headers)
                + "\nresponse: " + pretty(responseBody));
    }

    private static String pretty(String text) {
        JSONObject json = JsonHelper.getJsonObject(text);
        try {
            // An object with keys is indented by two spaces; in every other case the text is
            // logged unchanged.
            return json.length() > 0 ? json.toString(2) : text;
        } catch (JSONException e) {
            return text;
        }
    }
}
