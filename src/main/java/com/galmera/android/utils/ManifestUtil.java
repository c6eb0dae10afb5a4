/*
 * Reads one meta-data value from the app's own manifest through PackageManager.
 */
package com.galmera.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's meta-data from the manifest.
 */
public class ManifestUtil {

    /**
     * The value as text, or "" when the name is absent or the package cannot be read.
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.get returns any type, so numbers and booleans become text, e.g. an integer 5
            // gives "5".
            if (info.metaData != null && info.metaData.get(name) != null) {
                return String.valueOf(info.metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The stack trace is printed and the method falls through to return "".
            e.printStackTrace();
        }
        return "";
    }
}
