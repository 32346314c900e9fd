/*
 * A one-method callback, which lets SafeHandler implement it and turn each result into a message.
 */
package com.ss.union.gamecommon.util;

/**
 * Receives the end of a request task, with the data object the task filled in.
 */
public interface ResultCallback {
    void onResult(boolean success, Object data);
}
