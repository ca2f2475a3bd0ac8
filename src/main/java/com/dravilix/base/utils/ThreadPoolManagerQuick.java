/*
 * One process-wide cached pool: each task gets an idle thread or a new one, so no task waits in a
 * queue.
 */
package com.dravilix.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A shared pool for short background jobs.
 */
public class ThreadPoolManagerQuick {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
