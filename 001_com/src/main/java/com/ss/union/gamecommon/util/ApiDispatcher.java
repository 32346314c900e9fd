/*
 * Runs as its own thread, blocking on one queue and forwarding each task that is not cancelled to
 * the other. quit sets a flag and interrupts the thread, so the blocked take returns and the loop
 * sees the flag.
 */
package com.ss.union.gamecommon.util;

import com.ss.union.gamecommon.PriorityTask;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Moves tasks from the high-priority queue into the workers' queue, where they sort ahead of
 * lower priorities.
 */
public class ApiDispatcher extends Thread {
    private final PriorityBlockingQueue<PriorityTask> highQueue;
    private final PriorityBlockingQueue<PriorityTask> normalQueue;
    /**
     * Volatile, so a quit() made from another thread is seen by this loop without locking.
     */
    private volatile boolean quit = false;

    public ApiDispatcher(PriorityBlockingQueue<PriorityTask> highQueue, PriorityBlockingQueue<PriorityTask> normalQueue) {
        super("ApiDispatcher");
        this.highQueue = highQueue;
        this.normalQueue = normalQueue;
    }

    public void quit() {
        quit = true;
        // Without the interrupt, a thread blocked in take() on an empty queue would never recheck
        // quit.
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            try {
                PriorityTask task = highQueue.take();
                if (!task.isCancelled()) {
                    // This check only covers tasks cancelled before they leave the high queue.
                    normalQueue.add(task);
                }
            } catch (InterruptedException e) {
                // quit() interrupts the wait
            }
        }
    }
}
