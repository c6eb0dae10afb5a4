/*
 * Returns the lock screen visibility level set on the given channel.
 */
package com.zenbevio.androidnotifications;

import android.app.NotificationChannel;

public abstract class q_2 {
  public static int a(NotificationChannel channel) {
    return channel.getLockscreenVisibility();
  }
}
