/*
 * Reports whether notifications posted to the given channel should vibrate.
 */
package com.zenbevio.androidnotifications;

import android.app.NotificationChannel;

public abstract class f_2 {
  public static boolean a(NotificationChannel channel) {
    return channel.shouldVibrate();
  }
}
