/*
 * Reads the locale and time zone on every call, so a change in settings shows on the next call.
 */
package com.tellanix.ghomelog.model;

import android.content.Context;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Locale and time zone of the device.
 */
public class MiscInfo {

    /** {country, language} of the device's first locale. */
    public static String[] getCountryAndLanguage(Context context) {
        // getLocales needs API level 24; a locale without a country gives an empty country string.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return new String[]{locale.getCountry(), locale.getLanguage()};
    }

    public static String getTimeZone(Context context) {
        return TimeZone.getDefault().getID();
    }
}
