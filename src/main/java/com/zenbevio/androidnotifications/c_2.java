/*
 * Deletes the notification channel with the given id from the manager.
 */
package com.zenbevio.androidnotifications;

import android.app.NotificationManager;

public abstract class c_2 {
  public static void a(NotificationManager manager, String channelId) {
    manager.deleteNotificationChannel(channelId);
  }
}
