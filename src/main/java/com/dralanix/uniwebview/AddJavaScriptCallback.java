/*
 * Receives the result of JavaScript that the view ran and passes it, together with the text given
 * at construction and the owning view, to UniWebView.onJavaScriptAdded.
 */
package com.dralanix.uniwebview;

import android.webkit.ValueCallback;

public final class AddJavaScriptCallback implements ValueCallback {
    public final String text;
    public final UniWebView owner;

    public AddJavaScriptCallback(String text, UniWebView owner) {
        this.text = text;
        this.owner = owner;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // Unchecked cast: a non-String value throws ClassCastException here, while null passes
        // through.
        UniWebView.onJavaScriptAdded(this.text, this.owner, (String)value);
    }
}
