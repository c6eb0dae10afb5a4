/*
 * Carries a bridge and its JSON result to the UI thread, where run() makes the bridge call the
 * page's stored JavaScript callback.
 */
package com.galmera.google.deleteaccount;

public final class WebTicketCallbackTask implements Runnable {
    public final LogoffJsBridge bridge;
    public final String message;

    public WebTicketCallbackTask(LogoffJsBridge bridge, String message) {
        this.bridge = bridge;
        this.message = message;
    }

    @Override
    public final void run() {
        LogoffJsBridge.dispatchCallback(this.bridge, this.message);
    }
}
