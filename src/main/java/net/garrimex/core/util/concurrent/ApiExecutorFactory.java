/*
 * Holds one shared executor that moves Runnables onto the main thread, so that work started on
 * background threads can touch views.
 */
package net.garrimex.core.util.concurrent;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class ApiExecutorFactory {
    private static final HandlerExecutor HANDLER_EXECUTOR = new HandlerExecutor();

    private ApiExecutorFactory() {
    }

    public static HandlerExecutor getHandlerExecutor() {
        return HANDLER_EXECUTOR;
    }

    public static final class HandlerExecutor {
        /**
         * Bound to the main looper, so posted work runs on the UI thread whichever thread created
         * this object.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        /** Runs at once when already on the main thread, else posts. */
        public void runOnUiThread(Runnable runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Runs synchronously in this case, so the caller sees its effects before
                // runOnUiThread returns.
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }
    }
}
