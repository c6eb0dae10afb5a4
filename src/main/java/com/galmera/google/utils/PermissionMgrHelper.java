/*
 * Calls Activity.requestPermissions, which exists from API level 23, and returns before the user
 * answers.
 */
package com.galmera.google.utils;

import android.app.Activity;

/**
 * Asks for runtime permissions; the answer comes to the activity's onRequestPermissionsResult,
 * which the game forwards to the SDK.
 */
public class PermissionMgrHelper {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
