/*
 * Carries a bridge and the order-list string so the list can be posted to the UI thread, where run
 * passes both to SupplementJsBridge.invokeGetSupplementListCallback.
 */
package com.galmera.google.supplement;

/**
 * 在UI线程中把补单列表回调给js
 */
public final class GetSupplementListCallbackRunnable implements Runnable {
    public final SupplementJsBridge bridge;
    public final String data;

    public GetSupplementListCallbackRunnable(SupplementJsBridge bridge, String data) {
        this.bridge = bridge;
        this.data = data;
    }

    @Override
    public final void run() {
        SupplementJsBridge.invokeGetSupplementListCallback(this.bridge, this.data);
    }
}
