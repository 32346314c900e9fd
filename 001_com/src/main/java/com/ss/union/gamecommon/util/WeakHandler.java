/*
 * Bridges Handler to a Callback interface: handleMessage resolves the weak reference when the
 * message is delivered and forwards it only if the callback is still reachable. The owner must
 * keep its own strong reference to the callback.
 */
package com.ss.union.gamecommon.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-looper Handler that holds its callback weakly, so a pending message never keeps a
 * fragment or view alive; messages for a collected callback are dropped.
 */
public class WeakHandler extends Handler {

    public interface Callback {
        void handleMsg(Message msg);
    }

    private final WeakReference<Callback> callbackRef;

    public WeakHandler(Callback callback) {
        // Defaults to the main looper.
        this(Looper.getMainLooper(), callback);
    }

    public WeakHandler(Looper looper, Callback callback) {
        super(looper);
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback callback = callbackRef.get();
        // A collected callback means the message is dropped silently, with no error and no retry.
        if (callback != null) {
            callback.handleMsg(msg);
        }
    }
}
