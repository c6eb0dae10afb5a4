/*
 * Static helpers that the posted Runnables call, so each Kotlin function runs on whatever thread
 * its Runnable runs on.
 */
package com.dralanix.uniwebview;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Runs callbacks that were deferred (CallbackRunnable, UrlCallbackRunnable post them).
 */
public abstract class DeferredCallbacks {
    /**
     * The function's return value is ignored.
     */
    public static void invoke(Function0 callback) {
        callback.invoke();
    }

    /** Hands the URL to its callback. */
    public static void invokeWithUrl(String url, Function1 callback) {
        callback.invoke(url);
    }
}
