/*
 * Sends work to the main thread through one shared Handler bound to the main looper.
 */
package com.ss.union.sdk.base.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs work on the main thread: execute runs at once when already there, post always queues.
 */
public class MainThreadExecutor implements Executor {
    private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable runnable) {
        // When called from the main thread, the work runs inline and is done before execute
        // returns; from any other thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Queues even on the main thread, so the work runs after the current task ends.
     */
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * delayMillis counts from now; a delay of 0 behaves like post.
     */
    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
