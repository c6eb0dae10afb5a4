/*
 * Passes the context and theme straight to Dialog, so subclasses share one constructor shape.
 */
package com.w3l.flora_internation_core.Dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Common superclass of the SDK's dialogs, created with a theme.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
