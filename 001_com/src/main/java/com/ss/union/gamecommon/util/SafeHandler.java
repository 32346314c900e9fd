/*
 * Turns a request result into a Message on the given looper, so the callback's handleMsg sees it
 * on that thread rather than on the thread that finished the request.
 */
package com.ss.union.gamecommon.util;

import android.os.Looper;

/**
 * A WeakHandler that also takes request results: a success arrives as message 10 and a failure
 * as 11, each with the request's data object as obj.
 */
public class SafeHandler extends WeakHandler implements ResultCallback {
    public static final int MSG_SUCCESS = 10;
    public static final int MSG_FAILURE = 11;

    /**
     * Adds nothing to WeakHandler.Callback; it only narrows what this constructor accepts.
     */
    public interface HandlerCallback extends WeakHandler.Callback {
    }

    public SafeHandler(Looper looper, HandlerCallback callback) {
        super(looper, callback);
    }

    @Override
    public void onResult(boolean success, Object data) {
        sendMessage(obtainMessage(success ? MSG_SUCCESS : MSG_FAILURE, data));
    }
}
