package com.dralanix.uniwebview;

import android.webkit.ValueCallback;

/**
 * Keeps the key so the asynchronous string result reaches UniWebView.onJavaScriptEvaluated with it.
 */
public final class EvalJavaScriptCallback implements ValueCallback { public final String key; public final UniWebView owner; public EvalJavaScriptCallback(String key, UniWebView owner) { this.key = key; this.owner = owner; }  @Override public final void onReceiveValue(Object value) { UniWebView.onJavaScriptEvaluated(this.key, this.owner, (String) value); }
}
