/*
 * Returns the notification channels the manager holds, as a raw list.
 */
package com.zenbevio.androidnotifications;

import android.app.NotificationManager;

import java.util.List;

public abstract class n_2 {
  public static List a(NotificationManager manager) {
    return manager.getNotificationChannels();
  }
}
