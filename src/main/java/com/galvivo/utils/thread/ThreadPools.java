/*
 * A singleton holding a cached pool for background tasks and a single scheduler thread that only
 * times delays.
 */
package com.galvivo.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Background threads for work off the main thread.
 */
public class ThreadPools {
    private static ThreadPools instance;

    /**
     * A cached pool starts a new thread whenever none is idle and has no upper limit. Idle threads
     * end after a minute.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static ThreadPools getInstance() {
        if (instance == null) {
            synchronized (ThreadPools.class) {
                if (instance == null) {
                    instance = new ThreadPools();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Runs the task on a pool thread after delayMillis.
     */
    public void runDelayed(Runnable runnable, int delayMillis) {
        // The scheduler only hands the task to the cached pool when the delay ends, so one long
        // task cannot hold up the other delayed tasks on the single scheduler thread.
        scheduler.schedule(() -> executor.execute(runnable), delayMillis, TimeUnit.MILLISECONDS);
    }
}
