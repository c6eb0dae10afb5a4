package com.dralanix.uniwebview;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Runs callbacks that were deferred (C0, D0 post them).
 */
public abstract class E0 {
    public static void e(Function0 callback) {
        callback.invoke();
    }

    /** Hands the URL to its callback. */
    public static void d(String url, Function1 callback) {
        callback.invoke(url);
    }
}
