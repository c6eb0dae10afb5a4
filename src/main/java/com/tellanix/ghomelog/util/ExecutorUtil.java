/*
 * One static single-thread executor; tasks run one at a time in submission order, so later writes
 * never overtake earlier ones.
 */
package com.tellanix.ghomelog.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the log's file writes and uploads in order on one worker thread.
 */
public class ExecutorUtil {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
