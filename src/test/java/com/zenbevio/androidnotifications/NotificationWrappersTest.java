package com.zenbevio.androidnotifications;

import static org.junit.Assert.assertArrayEquals;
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
    public void channelAndBuilderValuesPassThroughTheWrappers() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        NotificationChannel channel = new NotificationChannel("rewards", "Rewards", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("Daily rewards");
        channel.enableLights(true);
        channel.setVibrationPattern(new long[]{0, 100});
        channel.setShowBadge(false);
        o_2.a(channel, true);
        p_2.a(channel, Notification.VISIBILITY_SECRET);
        manager.createNotificationChannel(channel);

        NotificationChannel stored = (NotificationChannel) n_2.a(manager).get(0);
        assertEquals("rewards", r_2.a(stored));
        assertEquals("Daily rewards", d_2.a(stored));
        assertTrue(e_2.a(stored));
        assertTrue(f_2.a(stored));
        assertArrayEquals(new long[]{0, 100}, i_2.a(stored));
        assertEquals(false, h_2.a(stored));
        assertTrue(g_2.a(stored));
        assertEquals(Notification.VISIBILITY_SECRET, q_2.a(stored));

        Notification.Builder builder = new Notification.Builder(context, "rewards");
        Notification notification = k_2.a(j_2.a(builder, Notification.GROUP_ALERT_SUMMARY), true).build();
        assertEquals(Notification.GROUP_ALERT_SUMMARY, l_2.a(notification));
        assertEquals("rewards", m_2.a(notification));

        c_2.a(manager, "rewards");
        assertTrue(n_2.a(manager).isEmpty());
    }
}
