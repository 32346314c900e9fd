/*
 * A thread that loops on one queue until quit: it blocks in take, runs each live task in place,
 * and keeps going past failures, so one bad task can't stop the ones after it.
 */
package com.ss.union.gamecommon.util;

import com.ss.union.gamecommon.PriorityTask;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Takes tasks from the queue in priority order and runs them, skipping cancelled ones. A task that
 * throws is logged and the worker goes on.
 */
public class ApiWorker extends Thread {
    private final PriorityBlockingQueue<PriorityTask> queue;
    /**
     * Volatile, so quit() from another thread is seen here.
     */
    private volatile boolean quit = false;

    public ApiWorker(PriorityBlockingQueue<PriorityTask> queue) {
        super("ApiWorker");
        this.queue = queue;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            PriorityTask task;
            try {
                task = queue.take();
            } catch (InterruptedException e) {
                // Goes back to the while check, so an interrupt without quit just resumes waiting.
                continue;
            }
            if (task.isCancelled()) {
                continue;
            }
            try {
                task.run();
            } catch (Throwable t) {
                LogUtil.e("ApiWorker", task.getName() + " failed: " + t);
            }
        }
    }
}
