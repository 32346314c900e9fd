/*
 * Process-wide debug flag; volatile so a write on one thread is seen on all others.
 */
package com.ss.union.sdk.debug;

/** Debug switch of the SDK's logging and debug-only calls; init sets it from LGConfig's debug. */
public class DebugConfig {
    public static volatile boolean debugEnabled = false;
}
