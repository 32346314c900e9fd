package com.bytedance.sdk.account.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private AtomicInteger threadCount;
    private String namePrefix;
    private boolean daemon;

    {
        threadCount = new AtomicInteger();
    }

    public NamedThreadFactory(String namePrefix, boolean daemon) {
        this.namePrefix = namePrefix;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Ids start at 1 and rise with each thread, e.g. prefix "pool" gives "pool-1", then
        // "pool-2".
        int threadId = threadCount.incrementAndGet();
        String name = namePrefix + "-" + threadId;
        Thread t = new Thread(r, name);
        // 非守护模式下，确保线程为非守护线程且使用默认优先级
        if (!daemon) {
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
        } else {
            t.setDaemon(true);
        }
        return t;
    }
}
