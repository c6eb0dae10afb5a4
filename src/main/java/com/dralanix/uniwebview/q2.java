package com.dralanix.uniwebview;

import android.webkit.ValueCallback;

/**
 * Keeps the key so the asynchronous string result reaches w_2.i with it.
 */
public final class q2 implements ValueCallback { public final String a; public final w_2 b; public q2(String key, w_2 owner) { this.a = key; this.b = owner; }  @Override public final void onReceiveValue(Object value) { w_2.i(this.a, this.b, (String) value); }
}
