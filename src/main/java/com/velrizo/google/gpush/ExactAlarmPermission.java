/*
 * Decides whether exact alarms can be set; the version check comes first because
 * canScheduleExactAlarms exists only from Android 12.
 */
package com.velrizo.google.gpush;

import android.app.AlarmManager;
import android.os.Build;

/**
 * Whether exact alarms may be set: always before Android 12, by the user's permission after.
 */
public class ExactAlarmPermission {
    public static boolean canScheduleExactAlarms(AlarmManager alarmManager) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms();
    }
}
