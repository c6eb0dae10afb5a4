/*
 * Returns the vibration pattern array configured on the given notification channel.
 */
package com.zenbevio.androidnotifications;

import android.app.NotificationChannel;

public abstract class i_2 {
  public static long[] a(NotificationChannel channel) {
    return channel.getVibrationPattern();
  }
}
