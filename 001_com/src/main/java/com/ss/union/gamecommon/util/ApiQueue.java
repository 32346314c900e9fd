/*
 * Holds pending PriorityTask work in two priority queues and runs it on background threads.
 * enqueue sorts each task into one of the queues. start launches one ApiDispatcher over both
 * queues plus a fixed number of ApiWorker threads over the normal queue, and stop asks them all to
 * quit. Tasks enqueued before start are kept and only logged, so they wait for the threads.
 */
package com.ss.union.gamecommon.util;

import com.ss.union.gamecommon.PriorityTask;

import java.util.concurrent.PriorityBlockingQueue;

public class ApiQueue {

    private volatile boolean started = false;
    private final PriorityBlockingQueue<PriorityTask> highPriorityQueue;
    private final PriorityBlockingQueue<PriorityTask> normalQueue;

    private ApiWorker[] workers;
    private ApiDispatcher dispatcher;

    public ApiQueue() {
        this(4);
    }

    public ApiQueue(int workerNum) {
        highPriorityQueue = new PriorityBlockingQueue<>();
        normalQueue = new PriorityBlockingQueue<>();
        workers = new ApiWorker[workerNum];
    }


    public synchronized void enqueue(final PriorityTask task) {
        if (task == null) {
            return;
        }
        // Repeating tasks go to the high-priority queue, which only the dispatcher is given; the
        // rest go straight to the queue the workers share.
        if (task.isRepeating()) {
            highPriorityQueue.add(task);
        } else {
            normalQueue.add(task);
        }
        if (!started) {
            LogUtil.d("ApiQueue", "ApiQueue not started " + task.getName());
        }
    }

    public synchronized void start() {
        // Stopping first means a second call to start replaces the threads instead of running two
        // sets.
        stop();
        dispatcher = new ApiDispatcher(highPriorityQueue, normalQueue);
        dispatcher.start();
        for (int i = 0; i < workers.length; i++) {
            ApiWorker worker = new ApiWorker(normalQueue);
            workers[i] = worker;
            worker.start();
        }

        started = true;
    }

    public synchronized void stop() {
        started = false;
        if (dispatcher != null) {
            dispatcher.quit();
        }
        for (int i = 0; i < workers.length; i++) {
            if (workers[i] != null) {
                workers[i].quit();
                workers[i] = null;
            }
        }
    }

}
