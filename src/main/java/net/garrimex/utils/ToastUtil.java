/*
 * Shows text as a short toast on the caller's context. The enum gives a single instance that keeps
 * no state.
 */
package net.garrimex.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages to the player.
 */
public enum ToastUtil {
    INSTANCE;

    /** Shows the text as it is, not looked up as a resource. */
    public void makeRawToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
