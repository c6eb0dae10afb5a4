/*
 * Registers a broadcast receiver on the given activity with a filter and flags, and returns what
 * Activity.registerReceiver returns: the first matching sticky broadcast intent, or null if there
 * is none.
 */
package com.dralanix.uniwebview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class J0 {
    public static Intent a(Activity owner, BroadcastReceiver receiver, IntentFilter intentFilter, int flags) {
        return owner.registerReceiver(receiver, intentFilter, flags);
    }
}
