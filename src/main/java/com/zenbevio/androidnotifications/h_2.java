/*
 * Reports whether the given channel allows showing a launcher badge.
 */
package com.zenbevio.androidnotifications;

import android.app.NotificationChannel;

public abstract class h_2 {
  public static boolean a(NotificationChannel channel) {
    return channel.canShowBadge();
  }
}
