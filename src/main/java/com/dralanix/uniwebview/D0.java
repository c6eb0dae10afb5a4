package com.dralanix.uniwebview;

import kotlin.jvm.functions.Function1;

/**
 * Captures the URL and callback so E0.d runs them later.
 */
public final class D0 implements Runnable { public final String a; public final Function1 b; public D0(String url, Function1 callback) { this.a = url; this.b = callback; }  @Override public final void run() { E0.d(this.a, this.b); }
}
