/*
 * Reports whether the host app is debuggable by testing FLAG_DEBUGGABLE in the flags of the
 * ApplicationInfo reached through the shared GarriMexContext.
 */
package net.garrimex.ui.helper;

import android.content.pm.ApplicationInfo;

import net.garrimex.config.GarriMexContext;

/**
 * Whether the hosting app is a debug ("break") build.
 */
public final class BreakReleaseHelper {

    private BreakReleaseHelper() {
    }

    public static boolean isBreak() {
        return (GarriMexContext.getInstance().getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
