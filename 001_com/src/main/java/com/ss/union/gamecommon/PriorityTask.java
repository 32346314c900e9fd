/*
 * Base class for named Runnable tasks that all go into one static ApiQueue. The first submit in
 * the process starts that queue. Each task is enqueued at most once and is stamped with an
 * increasing sequence number. Tasks compare by priority, higher first, and then by that sequence
 * number. Subclasses override run; cancel only sets a flag that they can check through
 * isCancelled.
 */
package com.ss.union.gamecommon;

import com.ss.union.gamecommon.util.ApiQueue;
import com.ss.union.gamecommon.util.StringUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class PriorityTask implements Comparable, Runnable {
    private static ApiQueue taskQueue = new ApiQueue();
    private static AtomicBoolean queueStarted = new AtomicBoolean(false);
    /**
     * Shared by all tasks, so the sequence numbers are 1, 2, 3 and so on across the whole process,
     * in submission order.
     */
    private static AtomicInteger sequenceCounter = new AtomicInteger();
    private final TaskPriority priority;
    private final AtomicBoolean submitted = new AtomicBoolean(false);
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    private final String name;
    private int sequence;

    /**
     * Only sets the flag. Nothing here takes the task off the queue.
     */
    public void cancel() {
        cancelled.compareAndSet(false, true);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public String getName() {
        return name;
    }

    public boolean isRepeating() {
        return false;
    }

    public boolean isRetryable() {
        return false;
    }

    public enum TaskPriority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    protected PriorityTask(String name, TaskPriority priority) {
        this.priority = priority;
        // Falls back to the subclass's simple name when name is null or empty, which is always the
        // case for the no-argument constructor.
        this.name = StringUtils.isEmpty(name) ? getClass().getSimpleName() : name;
    }

    protected PriorityTask() {
        this(null, TaskPriority.NORMAL);
    }

    @Override
    public void run() {
    }

    public final void submit() {
        // A second submit on the same task does nothing, so the task cannot be enqueued twice or
        // get a new sequence number.
        if (submitted.compareAndSet(false, true)) {
            sequence = sequenceCounter.incrementAndGet();

            // The compareAndSet makes sure that only the first submitting thread starts the queue,
            // and that it does so before its task is enqueued.
            if (queueStarted.compareAndSet(false, true)) {
                taskQueue.start();
            }

            taskQueue.enqueue(this);
        }
    }

    private TaskPriority getPriority() {
        return priority;
    }

    // Higher priority sorts first; equal priorities keep submission order.
    public int comparePriority(PriorityTask task) {
        TaskPriority priority1 = getPriority();
        TaskPriority priority2 = task.getPriority();

        // A null priority counts as NORMAL, so a task with no priority still sorts in a fixed
        // place.
        if (priority1 == null) {
            priority1 = TaskPriority.NORMAL;
        }

        if (priority2 == null) {
            priority2 = TaskPriority.NORMAL;
        }

        // Example: HIGH (ordinal 2) against LOW (ordinal 0) gives 0 - 2 = -2, so the HIGH task
        // comes first. Two NORMAL tasks with sequence numbers 3 and 5 give 3 - 5 = -2, so the
        // earlier one comes first.
        return priority1 == priority2 ? sequence - task.sequence : priority2.ordinal() - priority1.ordinal();
    }

    @Override
    public int compareTo(Object obj) {
        // An argument that is not a PriorityTask throws ClassCastException.
        return comparePriority((PriorityTask) obj);
    }
}
