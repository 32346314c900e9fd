/*
 * Adapter that forwards each info line of the telecom SDK's trace logging to an optional host
 * listener, dropping lines when none was given.
 */
package com.bytedance.sdk.account.platform.onekey;

import cn.com.chinatelecom.account.api.TraceLogger;

/** Hands the telecom SDK's init log on to the host's listener. */
class CtInitListener implements TraceLogger {
    private final TraceLogger listener;

    CtInitListener(TraceLogger listener) {
        this.listener = listener;
    }

    @Override
    public void info(String tag, String message) {
        if (listener != null) listener.info(tag, message);
    }
}
