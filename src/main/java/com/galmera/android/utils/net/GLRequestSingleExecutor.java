/*
 * Queues each GLPostRequest on one process-wide worker thread, so they run one at a time in the
 * order given.
 */
package com.galmera.android.utils.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests one after another on a single worker thread.
 */
public class GLRequestSingleExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void doAsync(GLPostRequest request) {
        EXECUTOR.execute(request);
    }
}
