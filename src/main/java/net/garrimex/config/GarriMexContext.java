/*
 * Singleton holding one application context for the help desk helpers.
 */
package net.garrimex.config;

import android.content.Context;

/**
 * Holds the application context that the help desk's helpers use.
 */
public final class GarriMexContext {
    private static final GarriMexContext INSTANCE = new GarriMexContext();
    /**
     * Null until setContext is called.
     */
    private Context context;

    private GarriMexContext() {
    }

    public static GarriMexContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Keeps the application context rather than the one passed in; a null argument throws
        // NullPointerException.
        this.context = context.getApplicationContext();
    }
}
