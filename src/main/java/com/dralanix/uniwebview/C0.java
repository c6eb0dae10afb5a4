package com.dralanix.uniwebview;

import kotlin.jvm.functions.Function0;

/**
 * Wraps the callback so it can be posted and run later through E0.e.
 */
public final class C0 implements Runnable { public final Function0 a; public C0(Function0 callback) { this.a = callback; }  @Override public final void run() { E0.e(this.a); }
}
