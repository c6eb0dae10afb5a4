/*
 * Reads and writes single typed values in the app's default preferences file, and can wipe that
 * whole file. Every method fetches the default SharedPreferences afresh and returns early on a
 * null context or key. Writes use commit(), so a setter has finished writing to disk when it
 * returns. This is a different file from SHARE_PREFERENCE_NOTIFICATION, where the alarm code
 * records its ids, so clearing it leaves scheduled alarms untouched.
 */
package com.velrizo.google.gdutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil {
    public static void clearSharedPreferencesValue(Context context) {
        if (context == null) return;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // commit() writes synchronously on the calling thread, and its success flag is discarded.
        editor.commit();
    }

    public static int getSharedPreferencesValue(Context context, String key, int value) {
        // A null context or key yields 0, not the caller's default. The overload is picked by the
        // type of the default, and it must match how the key was stored. For example, after
        // setSharedPreferences(ctx, "k", 5) stores an int, reading with 0L calls getLong and fails
        // with ClassCastException.
        if (context == null || key == null) return 0;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(key, value);
    }

    public static long getSharedPreferencesValue(Context context, String key, long value) {
        if (context == null || key == null) return 0;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getLong(key, value);
    }

    public static String getSharedPreferencesValue(Context context, String key, String value) {
        // Unlike the other getters, this one also rejects a null default, returning an empty
        // string without reading the file.
        if (context == null || key == null || value == null) return "";
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(key, value);
    }

    public static boolean getSharedPreferencesValue(Context context, String key, boolean value) {
        if (context == null || key == null) return false;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(key, value);
    }

    public static void setSharedPreferences(Context context, String key, int value) {
        if (context == null || key == null) return;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    public static void setSharedPreferences(Context context, String key, long value) {
        if (context == null || key == null) return;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void setSharedPreferences(Context context, String key, String value) {
        if (context == null || key == null || value == null) return;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setSharedPreferences(Context context, String key, boolean value) {
        if (context == null || key == null) return;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
