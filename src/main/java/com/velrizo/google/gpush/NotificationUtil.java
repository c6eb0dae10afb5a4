/*
 * Schedules notification alarms, posts the notifications when they fire, and cancels both.
 * notifyByAlarm validates each NotifyObject and hands it to AlarmTimerUtil with the object encoded
 * as an extra. It records the type as a string in the KEY_MAX_ALARM_ID set of the private
 * SHARE_PREFERENCE_NOTIFICATION file, and the clear methods read that set back to rebuild and
 * cancel each alarm. When an alarm fires, AlarmService decodes the object and calls
 * notifyByAlarmByReceiver, which posts it with the type as notification id.
 */
package com.velrizo.google.gpush;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NotificationUtil {

    private final static String TAG = "NotificationUtil";
    /**
     * Held only in memory, so the process that posts a notification must already have called init,
     * because both the channel and the builders use this id.
     */
    private static String channelId = "";

    public static void clearAllAlarm(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
            //----------取消提醒------------
            //取出所有的id
            Set<String> set = sp.getStringSet("KEY_MAX_ALARM_ID", new HashSet<>());

            // An id that is not a number makes parseInt throw. The catch then skips the remaining
            // ids and leaves the set saved.
            for (String id : set) {
                AlarmTimerUtil.cancelAlarmTimer(context, context.getPackageName() + ".TIMER_ACTION", Integer.parseInt(id));
            }
            sp.edit().remove("KEY_MAX_ALARM_ID").commit();
        } catch (Exception e) {
            Log.e(TAG, "取消通知失败", e);
        }
    }

    public static void clearAllNotifyMsg(Context context) {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // cancelAll removes only this app's posted notifications. Scheduled alarms are left in
            // place and still fire later.
            nm.cancelAll();

        } catch (Exception e) {
            Log.e(TAG, "取消通知失败", e);
        }
    }

    public static void clearAllNotifyMsgAndAlarm(Context context) {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notifications are cleared before alarms, so they stay removed even if reading or
            // cancelling the alarm ids fails.
            nm.cancelAll();

            SharedPreferences sp = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
            //----------取消提醒------------
            //取出所有的id
            Set<String> set = sp.getStringSet("KEY_MAX_ALARM_ID", new HashSet<>());

            for (String id : set) {
                AlarmTimerUtil.cancelAlarmTimer(context, context.getPackageName() + ".TIMER_ACTION", Integer.parseInt(id));
            }
            sp.edit().remove("KEY_MAX_ALARM_ID").commit();
        } catch (Exception e) {
            Log.e(TAG, "取消通知失败", e);
        }
    }

    public static void clearOneAlarm(Context context, int type) {
        try {
            SharedPreferences sp = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
            //----------取消提醒------------
            //取出所有的id，复制一份以便修改后能被保存
            Set<String> set = new HashSet<>(sp.getStringSet("KEY_MAX_ALARM_ID", new HashSet<>()));
            // Removing while iterating works here only because the loop breaks right after, before
            // the iterator is used again. At most one entry can match, since the set holds each id
            // string once.
            for (String id : set) {
                if (id.equals(String.valueOf(type))) {
                    set.remove(id);
                    // If type was never recorded, the loop finds nothing and no alarm is
                    // cancelled.
                    AlarmTimerUtil.cancelAlarmTimer(context, context.getPackageName() + ".TIMER_ACTION", type);
                    sp.edit().putStringSet("KEY_MAX_ALARM_ID", set).commit();
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "取消通知失败", e);
        }
    }

    public static void clearOneNotifyMsg(Context context, int type) {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the posted notification whose id is type, the same id that notifyMsg passes
            // to notify(). Its alarm stays scheduled.
            nm.cancel(type);

        } catch (Exception e) {
            Log.e(TAG, "取消通知失败", e);
        }
    }

    public static void clearOneNotifyMsgAndAlarm(Context context, int type) {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Same as clearOneNotifyMsg followed by clearOneAlarm, but in one try block, so a
            // failure while cancelling the notification also skips the alarm.
            nm.cancel(type);

            SharedPreferences sp = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
            //----------取消提醒------------
            //取出所有的id，复制一份以便修改后能被保存
            Set<String> set = new HashSet<>(sp.getStringSet("KEY_MAX_ALARM_ID", new HashSet<>()));
            for (String id : set) {
                if (id.equals(String.valueOf(type))) {
                    set.remove(id);
                    AlarmTimerUtil.cancelAlarmTimer(context, context.getPackageName() + ".TIMER_ACTION", type);
                    sp.edit().putStringSet("KEY_MAX_ALARM_ID", set).commit();
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "取消通知失败", e);
        }
    }

    public static void init(Context context, String channelId) {
        // Overwrites the id for all later notifications. No channel is created until a
        // notification is posted.
        NotificationUtil.channelId = channelId;
    }


    public static void notifyByAlarm(Context context, Map<Integer, NotifyObject> map, GPushListener gpushListener) {

        SharedPreferences sp = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);

        //----------定时提醒------------
        Set<String> set = new HashSet<>(sp.getStringSet("KEY_MAX_ALARM_ID", new HashSet<>()));

        // Each entry is scheduled and recorded in turn. The map's iteration order decides which
        // entries are already set when a later one stops the loop.
        for (Integer key : map.keySet()) {
            if (!map.containsKey(key)) {
                break;
            }
            NotifyObject notifyObject = map.get(key);
            // A null value ends the whole call without a callback, so the remaining entries are
            // not scheduled.
            if (notifyObject == null) return;
            //准备数据
            if (notifyObject.type == null) {
                // Each failed check reports -10869998 with a message and returns, skipping this
                // entry and all remaining ones. Entries before it are already scheduled.
                gpushListener.onResult(-10869998, "参数错误：请传入通知id", notifyObject);
                Log.d("GHOME_GPUSH", "参数错误：请传入通知id");
                return;
            }

            // A null or non-positive time is refused. A time already in the past is accepted, and
            // AlarmManager then fires it at once.
            if (notifyObject.firstTime == null || notifyObject.firstTime <= 0) {
                gpushListener.onResult(-10869998, "参数错误：请传入通知时间", notifyObject);
                Log.d("GHOME_GPUSH", "参数错误：请传入通知时间");
                return;
            }
            // icon is a resource id used as the small icon, and 0 is treated as not set.
            if (notifyObject.icon==0) {
                gpushListener.onResult(-10869998, "参数错误：请传入通知icon", notifyObject);
                Log.d("GHOME_GPUSH", "参数错误：请传入通知icon");
                return;
            }

            if (notifyObject.activityClass == null) {
                gpushListener.onResult(-10869998, "参数错误：请传入通知回调类", notifyObject);
                Log.d("GHOME_GPUSH", "参数错误：请传入通知回调类");
                return;
            }
            if (notifyObject.firstTime > 0) {
                try {
                    // KEY_NOTIFY carries the whole object for AlarmService to decode, and
                    // KEY_NOTIFY_ID goes along as the type.
                    Map<String, Serializable> extras = new HashMap<>();
                    extras.put("KEY_NOTIFY_ID", notifyObject.type);
                    extras.put("KEY_NOTIFY", NotifyObject.to(notifyObject));
                    // Example: a repeating entry with intervalTime 0 is scheduled every
                    // AlarmManager.INTERVAL_DAY (86,400,000 ms) from firstTime. One-shot entries
                    // pass 0 as the interval, which setAlarmTimer does not use.
                    if (!notifyObject.isRepeat) {
                        AlarmTimerUtil.setAlarmTimer(context, notifyObject, false, 0, context.getPackageName() + ".TIMER_ACTION", extras, gpushListener);
                    } else {
                        //定时提醒，未设置间隔时默认一天
                        AlarmTimerUtil.setAlarmTimer(context, notifyObject, true, notifyObject.intervalTime <= 0 ? AlarmManager.INTERVAL_DAY : notifyObject.intervalTime, context.getPackageName() + ".TIMER_ACTION", extras, gpushListener);
                    }
                } catch (IOException e) {
                    // An encoding failure is reported through the listener with the exception
                    // message.
                    gpushListener.onResult(-10869998, e.getMessage(), notifyObject);
                    e.printStackTrace();
                }
            }
            // The set holds strings, so scheduling the same type twice records it only once.
            set.add(String.valueOf(notifyObject.type));
            // Saved at once, so an entry refused later leaves the alarms already set clearable.
            sp.edit().putStringSet("KEY_MAX_ALARM_ID", set).commit();
        }
    }

    public static void notifyByAlarmByReceiver(Context context, NotifyObject notifyObject) {
        if (context == null || notifyObject == null) return;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Called from AlarmService. The current time is passed so that the time check in notifyMsg
        // lets the notification through.
        notifyMsg(context, notifyObject, notifyObject.type, System.currentTimeMillis(), nm);

    }

    private static void notifyMsg(Context context, NotifyObject notifyObject, int type, long time, NotificationManager nm) {
        if (context != null && notifyObject != null) {
            //准备数据
            if (nm == null) {
                nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (time <= 0) {
                return;
            }

            // Tapping the notification opens activityClass, and a non-blank param is passed along
            // as the param extra.
            Intent intent = new Intent(context, notifyObject.activityClass);
            String param = notifyObject.param;
            if (param != null && param.trim().length() > 0) {
                intent.putExtra("param", notifyObject.param);
            }

            PendingIntent pendingIntent = null;

            String subText = notifyObject.subText;
            String title = notifyObject.title;
            String content = notifyObject.content;

            // The request code is the type, so notifications of the same type share one
            // PendingIntent and FLAG_UPDATE_CURRENT gives it the latest param. Android 12 and
            // later also require FLAG_IMMUTABLE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, notifyObject.type, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, notifyObject.type, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // importanceType 1..4 对应渠道重要性，其余为 0
                int importance = 0;
                // Example: importanceType 4 gives IMPORTANCE_HIGH, while 0 or 7 leave the value at
                // 0, which equals IMPORTANCE_NONE.
                switch (notifyObject.importanceType) {
                    case 1:
                        importance = NotificationManager.IMPORTANCE_MIN;
                        break;
                    case 2:
                        importance = NotificationManager.IMPORTANCE_LOW;
                        break;
                    case 3:
                        importance = NotificationManager.IMPORTANCE_DEFAULT;
                        break;
                    case 4:
                        importance = NotificationManager.IMPORTANCE_HIGH;
                        break;
                }
                //创建渠道
                NotificationChannel channel = new NotificationChannel(channelId, "notice", importance);
                // Creating a channel that already exists only updates its name and description.
                // The importance and other settings from the first post for this channelId stay in
                // force, whatever later objects ask for.
                channel.setShowBadge(true);

                channel.setDescription("notice");//设置用户和系统看到的通道的描述。
                channel.setShowBadge(true);//设置是否应在长时间按下时显示此频道的通知点或将此频道通知隐藏在启动器图标后面。
                channel.setLightColor(Color.GREEN); //设置通知灯光的颜色。
                channel.enableLights(true); //设置该通道的通知是否会启用通知灯光。
                channel.setBypassDnd(false);//设置该通道的通知是否应绕过勿打扰
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});//设置该通道中的通知发布时要使用的振动模式。
                //创建渠道
                nm.createNotificationChannel(channel);
                //创建通知
                Notification.Builder builder = new Notification.Builder(context, channelId);

                // Big text takes precedence over big picture. In big-text mode no content text is
                // set, so content appears only through the style.
                if (notifyObject.showBigText) {
                    builder.setStyle(new Notification.BigTextStyle().bigText(notifyObject.content));
                } else {
                    if (notifyObject.showBigLarge) {
                        // bigLarge is decoded from resources only when showBigLarge is set, and
                        // largeIcon is decoded on every post.
                        builder.setStyle(new Notification.BigPictureStyle().bigPicture(BitmapFactory.decodeResource(context.getResources(), notifyObject.bigLarge)));
                    }
                    builder.setContentText(content);
                }
                builder.setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setOngoing(false)
                        .setSmallIcon(notifyObject.icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                notifyObject.largeIcon))
                        .setWhen(System.currentTimeMillis());

                if (subText != null && subText.trim().length() > 0) {
                    builder.setSubText(notifyObject.subText);
                }
                notification = builder.build();

            } else {
                //创建通知
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

                // Below Android O the builder ignores the channel id. The content is laid out as
                // in the branch above.
                if (notifyObject.showBigText) {  //显示大屏文字
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
                } else {
                    if (notifyObject.showBigLarge) {  //显示大图标
                        builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(BitmapFactory.decodeResource(context.getResources(), notifyObject.bigLarge)));
                    }
                    builder.setContentText(content);
                }

                builder.setContentTitle(title)
                        .setSmallIcon(notifyObject.icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                notifyObject.largeIcon))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setWhen(System.currentTimeMillis());

                if (subText != null && subText.trim().length() > 0) {
                    builder.setSubText(notifyObject.subText);
                }
                notification = builder.build();

            }
            if (notification != null) {
                // Posting with an id already shown replaces that notification, so each type has at
                // most one on screen.
                nm.notify(type, notification);
                Log.d(TAG, "通知来啦！" + notifyObject.toString());
            }
        }
    }

}
