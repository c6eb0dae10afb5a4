/*
 * Reports whether the given notification channel shows the notification light.
 */
package com.zenbevio.androidnotifications;

import android.app.NotificationChannel;

public abstract class e_2 {
  public static boolean a(NotificationChannel channel) {
    return channel.shouldShowLights();
  }
}
