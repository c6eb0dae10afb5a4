/*
 * Returns the id of the channel the given notification is posted to.
 */
package com.zenbevio.androidnotifications;

import android.app.Notification;

public abstract class m_2 {
  public static String a(Notification notification) {
    return notification.getChannelId();
  }
}
