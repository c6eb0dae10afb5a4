/*
 * Declares three application lifecycle hooks, from attaching the base context to termination, for
 * a listener loaded by name.
 */
package com.unity3d.player;

import android.content.Context;

/**
 * The application hooks that ProxyApplication forwards to the class it loads by name.
 */
public interface ApplicationListener {
    void appAttachBaseContext(Context base);

    void appOnCreate();

    void onTerminate();
}
