/*
 * Reads the group alert behavior value stored on a built notification.
 */
package com.zenbevio.androidnotifications;

import android.app.Notification;

public abstract class l_2 {
  public static int a(Notification notification) {
    return notification.getGroupAlertBehavior();
  }
}
