/*
 * Base callback with an empty success handler and a logging default for failures.
 */
package net.garrimex.core.net.http.callback;

import net.garrimex.utils.GarriMexLog;

/**
 * Result of a help desk request, delivered on the main thread. Both methods do nothing but log
 * unless overridden.
 */
public class ReqCallback<T> {

    public void onReqSuccess(T data) {
    }

    /** url is the requested address; code is the server's code, or -1 when no answer came. */
    public void onFailure(String url, int code, String msg) {
        // Logs, for example, the url followed by failed: -1 timeout when no answer came.
        GarriMexLog.e(String.format("%s failed: %s %s", url, code, msg));
    }
}
