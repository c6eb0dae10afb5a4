/*
 * Schedules and cancels AlarmManager alarms that start AlarmService. An alarm is identified by its
 * PendingIntent, which matches on component, action and request code but not on extras. So
 * cancelAlarmTimer can rebuild a matching one from the action and id alone, and scheduling the
 * same id again replaces the earlier alarm.
 */
package com.velrizo.google.gpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class AlarmTimerUtil {

    public static void cancelAlarmTimer(Context context, String action, int notify_id) {
        Intent alarm_intent = new Intent(context, AlarmService.class);
        alarm_intent.setAction(action);
        // notify_id must be the type used when the alarm was set, because the request code is what
        // tells apart alarms that share an action.
        PendingIntent pi = PendingIntent.getService(
                context,
                notify_id,
                alarm_intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //----------取消提醒------------
        am.cancel(pi);
    }

    public static void setAlarmTimer(Context context, NotifyObject notifyObject, boolean isInterval, long intervalTime, String action, Map<String, Serializable> map, GPushListener gPushListener) {

        Intent alarm_intent = new Intent(context, AlarmService.class);
        alarm_intent.setAction(action);
        // Extras are copied key by key. A null map schedules the service with no extras, and
        // AlarmService then does nothing when the alarm fires.
        if (map != null) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                alarm_intent.putExtra(key, map.get(key));
            }
        }

        // With FLAG_UPDATE_CURRENT, a repeat call for the same type overwrites the stored extras.
        // Android 12 and later also require the explicit FLAG_IMMUTABLE.
        PendingIntent pi = PendingIntent.getService(
                context,
                notifyObject.type,
                alarm_intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // firstTime is a wall-clock time in milliseconds, matching RTC_WAKEUP. A repeating alarm
        // is inexact, so the system may shift each delivery to batch it with others.
        if (isInterval) {  //重复定时提醒
            /**
             *  AlarmManager.RTC_WAKEUP 闹钟在睡眠状态下会唤醒系统并执行提示功能，该状态下闹钟使用绝对时间，即当前系统时间
             *  AlarmManager.RTC 闹钟在睡眠状态下不会唤醒系统，该状态下闹钟使用绝对时间
             *  AlarmManager.ELAPSED_REALTIME_WAKEUP 闹钟在睡眠状态下会唤醒系统并执行提示功能，该状态下闹钟使用相对时间，相对于系统启动开始，包括 deep sleep 中的时间
             *  AlarmManager.ELAPSED_REALTIME 闹钟在睡眠状态不会唤醒系统，该状态下闹钟使用相对时间
             */
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, notifyObject.firstTime, intervalTime, pi);
        } else {//普通定时器
            // Without exact-alarm permission nothing is scheduled: the system settings screen is
            // opened and the listener gets -10869998 instead of success.
            if (ExactAlarmPermission.canScheduleExactAlarms(am)) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notifyObject.firstTime, pi);
            } else {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                context.startActivity(intent);
                gPushListener.onResult(-10869998, "请开启精确闹钟权限", notifyObject);
                return;
            }
        }
        Log.d("GHOME_GPUSH", notifyObject.toString());
        gPushListener.onResult(0, "SUCCESS", notifyObject);
    }
}
