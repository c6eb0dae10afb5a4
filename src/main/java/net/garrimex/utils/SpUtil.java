/*
 * A singleton over one SharedPreferences file, fetched from GarriMexContext's context on every
 * call. Reads fall back to "" or the given default. put picks the stored type from the value's
 * runtime type, and all writes are applied asynchronously.
 */
package net.garrimex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import net.garrimex.config.GarriMexContext;

/**
 * The help desk's stored values (tokens, ratings), in the preferences file "garrimex".
 */
public final class SpUtil {
    private static final SpUtil INSTANCE = new SpUtil();

    private SpUtil() {
    }

    public static SpUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return GarriMexContext.getInstance().getContext().getSharedPreferences("garrimex", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as "", so an absent value and an empty one look the same.
        return prefs().getString(key, "");
    }

    public long getLong(String key, long fallback) {
        return prefs().getLong(key, fallback);
    }

    /** Stores a String or a long (other values as their text). */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // Only a boxed Long is stored as a long. put(k, 5L) stores the number 5, while put(k, 5)
        // stores the text "5".
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // A null value becomes the text "null" through String.valueOf.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public void clear() {
        // Removes every key in the file, not only those written through put.
        prefs().edit().clear().apply();
    }
}
