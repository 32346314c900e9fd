/*
 * Holds the SDK's context so any part of the SDK can reach it statically.
 */
package com.ss.union.sdk.base;

import android.content.Context;

/** The application context the SDK runs in; set once by init. */
public class SdkBaseContext {
    /**
     * volatile so that a context set on one thread is seen on the others; null until setContext
     * runs.
     */
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held.
        context = appContext.getApplicationContext();
    }
}
