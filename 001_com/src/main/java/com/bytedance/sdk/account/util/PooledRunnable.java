package com.bytedance.sdk.account.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PooledRunnable implements Runnable {
    private Runnable task;

    protected static final AtomicInteger counter = new AtomicInteger();

    static final ExecutorService cachedPool =
            Executors.newCachedThreadPool(new NamedThreadFactory("ThreadPlus-cached", true));
    static final ExecutorService fixedPool =
            Executors.newFixedThreadPool(5,
                    new NamedThreadFactory("ThreadPlus-fixed", true));

    @Override
    public void run() {
        // With no task held this does nothing.
        if (null != task) {
            task.run();
        }
    }

    public static void execute(Runnable task) {
        if (null != task) {
            // Null tasks are dropped. Others go to the cached pool, whose daemon threads do not
            // keep the JVM alive.
            cachedPool.submit(task);
        }
    }
}
