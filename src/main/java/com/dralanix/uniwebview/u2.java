package com.dralanix.uniwebview;

import android.webkit.ValueCallback;

public final class u2 implements ValueCallback {
    public final String a;
    public final w_2 b;

    public u2(String text, w_2 owner) {
        this.a = text;
        this.b = owner;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // Unchecked cast: a non-String value throws ClassCastException here, while null passes
        // through.
        w_2.d(this.a, this.b, (String)value);
    }
}
