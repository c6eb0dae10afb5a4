/*
 * A single process-wide debouncer on the main looper. Each call cancels the action still waiting
 * and schedules the new one, so unrelated callers also replace each other's pending action.
 */
package net.garrimex.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs only the last of the actions handed in within the wait, once the wait has passed.
 */
public enum DebounceHelper {
    INSTANCE;

    /**
     * Scheduled actions always run on the main thread, whichever thread called debounce.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public void debounce(Runnable action, long waitMillis) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = action;
        handler.postDelayed(action, waitMillis);
    }
}
