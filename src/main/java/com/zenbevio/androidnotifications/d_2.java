/*
 * Returns the description text set on the given notification channel.
 */
package com.zenbevio.androidnotifications;

import android.app.NotificationChannel;

public abstract class d_2 {
  public static String a(NotificationChannel channel) {
    return channel.getDescription();
  }
}
