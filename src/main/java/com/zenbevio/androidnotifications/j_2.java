/*
 * Sets the group alert behavior on the builder and returns it for chaining.
 */
package com.zenbevio.androidnotifications;

import android.app.Notification;

public abstract class j_2 {
  public static Notification.Builder a(Notification.Builder builder, int behavior) {
    return builder.setGroupAlertBehavior(behavior);
  }
}
