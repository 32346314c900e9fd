/*
 * Runs an AsyncTask through one executor chosen at class load by API level. Any failure to launch,
 * such as a task that was already executed, is swallowed.
 */
package com.ss.union.gamecommon.util;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskUtils {

    private static class BaseExecutor {
        public <T> void execute(AsyncTask<T, ?, ?> asyncTask, T... args) {
            try {
                asyncTask.execute(args);
            } catch (Throwable ignored) {
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static class HoneycombExecutor extends BaseExecutor {
        @Override
        public <T> void execute(AsyncTask<T, ?, ?> asyncTask, T... args) {
            try {
                // From API 11 the task goes to the shared thread pool, so several tasks can run at
                // once instead of one after another.
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
            } catch (Throwable ignored) {
            }
        }
    }

    static BaseExecutor executor;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executor = new HoneycombExecutor();
        } else {
            executor = new BaseExecutor();
        }
    }

    public static <T> void execute(AsyncTask<T, ?, ?> asyncTask, T... args) {
        executor.execute(asyncTask, args);
    }

}
