/*
 * Wraps the app's default SharedPreferences with typed getters and setters for int, long, String
 * and boolean values, plus a method that clears every key. Each setter commits synchronously. Null
 * arguments are guarded: getters return a fixed fallback and setters do nothing.
 */
package com.galmera.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil
{
	public static int getSharedPreferencesValue(Context context, String key, int defvalue)
	{
		// A null context or key gives 0, not defvalue, so callers can't tell this case from a
		// stored 0.
		if (context == null || key == null)
		{
			return 0;
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		return preferences.getInt(key, defvalue);
	}

	public static long getSharedPreferencesValue(Context context, String key, long defvalue)
	{
		if (context == null || key == null)
		{
			return 0;
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		return preferences.getLong(key, defvalue);
	}

	public static String getSharedPreferencesValue(Context context, String key, String defvalue)
	{
		// A null defvalue also gives "" without reading the store, even when the key holds a
		// value.
		if (context == null || key == null || defvalue == null)
		{
			return "";
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		return preferences.getString(key, defvalue);
	}

	public static boolean getSharedPreferencesValue(Context context, String key, boolean defvalue)
	{
		if (context == null || key == null)
		{
			// A null context or key gives false, whatever defvalue was passed.
			return false;
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		return preferences.getBoolean(key, defvalue);
	}

	public static void setSharedPreferences(Context context, String key, int value)
	{
		if (context == null || key == null)
		{
			return;
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(key, value);
		// commit writes to disk on the calling thread before it returns, and its boolean result is
		// not passed back to the caller.
		editor.commit();
	}

	public static void setSharedPreferences(Context context, String key, long value)
	{
		if (context == null || key == null)
		{
			return;
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putLong(key, value);
		editor.commit();
	}

	public static void setSharedPreferences(Context context, String key, String value)
	{
		// Because a null value returns early, a key can't be removed by storing null, and it keeps
		// its previous value.
		if (context == null || key == null || value == null)
		{
			return;
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(key, value);
		editor.commit();
	}

	public static void setSharedPreferences(Context context, String key, boolean value)
	{
		if (context == null || key == null)
		{
			return;
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void clearSharedPreferencesValue(Context context)
	{
		if (context == null)
		{
			return;
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();

		editor.clear(); 		// 清除所有key值
		// This removes every key in the default preferences file, including keys written by other
		// code that uses the same file.
		editor.commit();
	}
}
