/*
 * Looks up a colour resource, resolving theme attributes through the given context's current
 * theme.
 */
package com.galmera.android.utils;

import android.content.Context;

/**
 * Resolves a colour resource against the context's theme.
 */
public class ColorHelper {

    public static int getColor(Context context, int colorId) {
        return context.getResources().getColor(colorId, context.getTheme());
    }
}
