/*
 * Public entry point that checks notification permission and forwards to NotificationUtil. init
 * must run first so that the notification channel id is set. notifyByAlarm then schedules alarms
 * only when notifications are enabled, and the clear methods choose which NotificationUtil cleanup
 * to run from two flags. The permission helpers either request POST_NOTIFICATIONS at runtime on
 * Android 13+ or send the user to the system settings screen.
 */
package com.velrizo.google.gpush;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.Map;

public class GPush {

    public final static String TAG = "GHome.GPush";

    /**
     * With both flags false nothing is cleared. isClearNoMsg selects posted notifications and
     * isClearNotifyAlarm selects scheduled alarms; with both true the combined cleanup runs.
     */
    public static void clearAllNotifyMsgAndAlarm(Context context, boolean isClearNoMsg, boolean isClearNotifyAlarm) {
        if (isClearNoMsg && isClearNotifyAlarm) {
            NotificationUtil.clearAllNotifyMsgAndAlarm(context);
        } else if (!isClearNoMsg && isClearNotifyAlarm) {
            NotificationUtil.clearAllAlarm(context);
        } else if (isClearNoMsg) {
            NotificationUtil.clearAllNotifyMsg(context);
        }
    }


    /**
     * Same flag rules as the all-items version, limited to the notification and alarm whose id
     * equals type.
     */
    public static void clearOneNotifyMsgAndAlarm(Context context, int type, boolean isClearNoMsg, boolean isClearNotifyAlarm) {
        if (isClearNoMsg && isClearNotifyAlarm) {
            NotificationUtil.clearOneNotifyMsgAndAlarm(context, type);
        } else if (!isClearNoMsg && isClearNotifyAlarm) {
            NotificationUtil.clearOneAlarm(context, type);
        } else if (isClearNoMsg) {
            NotificationUtil.clearOneNotifyMsg(context, type);
        }
    }

    public static final int NOTIFICATIONS_REQUEST_CODE = 1000010;

    /**
     * Below Android 13 there is no runtime permission for notifications, so this does nothing. The
     * answer arrives in the activity's permission callback under NOTIFICATIONS_REQUEST_CODE.
     */
    public static void getNotification(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {  // TIRAMISU 33
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        NOTIFICATIONS_REQUEST_CODE
                );
            }
        }
    }

    public static void init(Activity activity, String channelId) {
        NotificationUtil.init(activity, channelId);
    }

    /**
     * A true result does not mean notifications are on. It is also returned when a runtime prompt
     * or the settings dialog was shown, and their outcome is not awaited. The runtime request
     * applies only when both the device and the app's targetSdkVersion are at 33 or higher;
     * otherwise the only route is the settings screen.
     */
    public static boolean isHavaNotification(Activity activity, boolean isGoToSet) {
        if (isHavaNotification(activity)) {
            Log.d(TAG, "通知权限已开启");
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {  // TIRAMISU 33
            getNotification(activity);
            return true;
        }
        if (isGoToSet) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("允许该应用向您发送通知吗？")
                    .setCancelable(false)
                    .setPositiveButton("去开启",
                            new DialogInterface.OnClickListener() {
                                // Only the positive button leaves the app; the negative one just
                                // closes the dialog.
                                public void onClick(DialogInterface dialog, int id) {
                                    openNotificationSettingsForApp(activity);
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        return false;
    }

    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == NOTIFICATIONS_REQUEST_CODE) {
            if (grantResults.length > 0) {
                int grantResult = grantResults[0];
            }
        }
    }

    public static boolean isHavaNotification(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Checked once for the whole map. When notifications are disabled, the listener gets -10869998
     * with a null NotifyObject and no alarm is set.
     */
    public static void notifyByAlarm(Context context, Map<Integer, NotifyObject> map, GPushListener gpushListener) {
        if (!isHavaNotification(context)) {
            gpushListener.onResult(-10869998, "请开启通知权限", null);
            Log.d("GHOME_GPUSH", "请开启通知权限");
            return;
        }
        NotificationUtil.notifyByAlarm(context, map, gpushListener);
    }

    /**
     * Tries the per-app notification settings screen first. Any exception from startActivity falls
     * back to the app details page for this package.
     */
    public static void openNotificationSettingsForApp(Context context) {
        // Links to this app's notification settings
        Intent intent = new Intent();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }
}
