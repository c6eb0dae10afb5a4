package com.dralanix.uniwebview;

import kotlin.jvm.functions.Function1;

/**
 * Captures the URL and callback so DeferredCallbacks.invokeWithUrl runs them later.
 */
public final class UrlCallbackRunnable implements Runnable { public final String url; public final Function1 callback; public UrlCallbackRunnable(String url, Function1 callback) { this.url = url; this.callback = callback; }  @Override public final void run() { DeferredCallbacks.invokeWithUrl(this.url, this.callback); }
}
