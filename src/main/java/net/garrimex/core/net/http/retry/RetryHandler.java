/*
 * Schedules retries of a RetryBaseTask on the main thread with growing delays until
 * onRetryComplete.
 */
package net.garrimex.core.net.http.retry;

import android.os.Handler;
import android.os.Looper;

/**
 * Retries a task up to a maximum number of times, waiting one second more before each further try.
 */
public class RetryHandler {
    private final RetryBaseTask task;
    private final int maxRetries;
    /**
     * Bound to the main looper, so onRetry always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int retries;

    public RetryHandler(RetryBaseTask task, int maxRetries) {
        this.task = task;
        this.maxRetries = maxRetries;
    }

    /**
     * Call this on success, so the next failure starts again at one second.
     */
    public void reset() {
        retries = 0;
        handler.removeCallbacksAndMessages(null);
    }

    public void retry(int code, String msg) {
        if (retries >= maxRetries) {
            retries = 0;
            // With maxRetries 3, calls one to three wait 1, 2 and 3 seconds, and the fourth ends
            // the series and resets the count; with 0 it ends at once.
            task.onRetryComplete(code, msg);
            return;
        }
        retries++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                task.onRetry();
            }
        }, retries * 1000L);
    }
}
