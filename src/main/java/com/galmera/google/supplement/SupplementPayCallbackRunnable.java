/*
 * Carries a bridge and the pay-result string so the result can be posted to the UI thread, where
 * run passes both to SupplementJsBridge.invokeSupplementPayCallback.
 */
package com.galmera.google.supplement;

/**
 * 在UI线程中把补单结果回调给js
 */
public final class SupplementPayCallbackRunnable implements Runnable {
    public final SupplementJsBridge bridge;
    public final String data;

    public SupplementPayCallbackRunnable(SupplementJsBridge bridge, String data) {
        this.bridge = bridge;
        this.data = data;
    }

    @Override
    public final void run() {
        SupplementJsBridge.invokeSupplementPayCallback(this.bridge, this.data);
    }
}
