/*
 * Singleton that posts a toast to the main thread, so callers on any thread may use it.
 */
package com.ss.union.sdk.base.util;

import com.ss.union.gamecommon.util.ToastUtil;
import com.ss.union.sdk.base.SdkBaseContext;
import com.ss.union.sdk.base.thread.MainThreadExecutor;

/** Shows a short toast from any thread, in the SDK's application context. */
public class ToastHelper {
    private static final ToastHelper INSTANCE = new ToastHelper();

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    public void show(final String msg) {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The context is checked when the task runs, not when show is called; if the SDK
                // has no context by then, the toast is dropped without a word.
                if (SdkBaseContext.getContext() != null) {
                    ToastUtil.show(SdkBaseContext.getContext(), msg);
                }
            }
        });
    }
}
