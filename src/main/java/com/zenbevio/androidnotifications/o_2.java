/*
 * Sets whether the given channel may bypass Do Not Disturb.
 */
package com.zenbevio.androidnotifications;

import android.app.NotificationChannel;

public abstract class o_2 {
  public static void a(NotificationChannel channel, boolean bypassDnd) {
    channel.setBypassDnd(bypassDnd);
  }
}
