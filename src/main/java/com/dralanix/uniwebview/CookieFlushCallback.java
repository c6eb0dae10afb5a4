package com.dralanix.uniwebview;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

/**
 * Forwards the Boolean result together with its cookie manager to Cookies.flush.
 */
public final class CookieFlushCallback implements ValueCallback { public final CookieManager cookieManager; public CookieFlushCallback(CookieManager cookieManager) { this.cookieManager = cookieManager; }  @Override public final void onReceiveValue(Object value) { Cookies.flush(this.cookieManager, (Boolean) value); }
}
