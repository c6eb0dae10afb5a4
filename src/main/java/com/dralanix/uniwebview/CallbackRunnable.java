package com.dralanix.uniwebview;

import kotlin.jvm.functions.Function0;

/**
 * Wraps the callback so it can be posted and run later through DeferredCallbacks.invoke.
 */
public final class CallbackRunnable implements Runnable { public final Function0 callback; public CallbackRunnable(Function0 callback) { this.callback = callback; }  @Override public final void run() { DeferredCallbacks.invoke(this.callback); }
}
