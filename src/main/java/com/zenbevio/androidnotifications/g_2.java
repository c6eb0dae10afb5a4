/*
 * Reports whether the given channel may override the Do Not Disturb setting.
 */
package com.zenbevio.androidnotifications;

import android.app.NotificationChannel;

public abstract class g_2 {
  public static boolean a(NotificationChannel channel) {
    return channel.canBypassDnd();
  }
}
