/*
 * Returns the identifier string of the given notification channel.
 */
package com.zenbevio.androidnotifications;

import android.app.NotificationChannel;

public abstract class r_2 {
  public static String a(NotificationChannel channel) {
    return channel.getId();
  }
}
