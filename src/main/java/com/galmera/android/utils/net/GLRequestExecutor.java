/*
 * Hands each Runnable to a process-wide thread pool and returns at once.
 */
package com.galmera.android.utils.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a shared pool of worker threads, so that they never block the UI thread.
 */
public class GLRequestExecutor {
    /**
     * A cached pool starts a thread whenever none is idle, so requests run concurrently.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void doAsync(Runnable request) {
        EXECUTOR.execute(request);
    }
}
