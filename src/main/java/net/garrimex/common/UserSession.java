/*
 * Current player id and auth token, held as mutable statics.
 */
package net.garrimex.common;

import android.content.Context;

import net.garrimex.utils.SpUtil;

/**
 * The player the help desk is open for, and the token its requests carry.
 */
public final class UserSession {
    public static String userId = "";
    public static String authToken = "";

    private UserSession() {
    }

    /** Forgets the player and the token, and the values the help desk stored for them. */
    public static void clear(Context context) {
        userId = "";
        authToken = "";
        // The stored values are cleared through the SpUtil singleton after the in-memory fields
        // are reset.
        SpUtil.getInstance().clear();
    }
}
