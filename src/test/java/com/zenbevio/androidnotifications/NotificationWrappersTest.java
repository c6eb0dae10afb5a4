/*
 * Takes a notification channel and a notification through the short-named static wrappers against
 * Robolectric's NotificationManager, checking each value read back. The steps must run in this
 * order: the channel is created and listed first, its stored id then feeds the builder, and the
 * same id deletes it, after which the list must be empty.
 */
package com.zenbevio.androidnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationWrappersTest {

    @Test
    public void aChannelSetUpThroughTheWrappersIsListedUsedAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        NotificationChannel channel = new NotificationChannel("rewards", "Rewards", NotificationManager.IMPORTANCE_HIGH);
        p_2.a(channel, Notification.VISIBILITY_SECRET);
        manager.createNotificationChannel(channel);
        // get(0) works because the fresh manager holds only this channel.
        NotificationChannel stored = (NotificationChannel) n_2.a(manager).get(0);
        assertEquals(Notification.VISIBILITY_SECRET, q_2.a(stored));

        Notification notification = j_2.a(new Notification.Builder(context, r_2.a(stored)), Notification.GROUP_ALERT_SUMMARY).build();
        assertEquals(Notification.GROUP_ALERT_SUMMARY, l_2.a(notification));
        c_2.a(manager, r_2.a(stored));
        assertTrue(n_2.a(manager).isEmpty());
    }
}
