package com.dralanix.uniwebview;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

/**
 * Forwards the Boolean result together with its cookie manager to p0.b.
 */
public final class m0 implements ValueCallback { public final CookieManager a; public m0(CookieManager cookieManager) { this.a = cookieManager; }  @Override public final void onReceiveValue(Object value) { p0.b(this.a, (Boolean) value); }
}
