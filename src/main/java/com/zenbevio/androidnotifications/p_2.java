/*
 * Sets the lock screen visibility level on the given notification channel.
 */
package com.zenbevio.androidnotifications;

import android.app.NotificationChannel;

public abstract class p_2 {
  public static void a(NotificationChannel channel, int visibility) {
    channel.setLockscreenVisibility(visibility);
  }
}
