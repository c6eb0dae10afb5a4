package com.dralanix.uniwebview;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class z_2 implements DialogInterface.OnClickListener {
    public final JsResult a;

    public z_2(JsResult result) {
        this.a = result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // The held JsResult, the dialog and the clicked button index go to I_2.b.
        I_2.b(this.a, dialogInterface, n);
    }
}
