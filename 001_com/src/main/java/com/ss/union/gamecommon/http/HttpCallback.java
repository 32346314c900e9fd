/*
 * Subclasses implement onResponse. A failure falls through onFailure to onError, whose default
 * only logs, so a caller that overrides neither sees failures only in the log.
 */
package com.ss.union.gamecommon.http;

import com.ss.union.gamecommon.http.model.HttpResponse;
import com.ss.union.gamecommon.util.LogUtil;

/**
 * Result of one HttpClient call, on the main thread: the body of a 2xx reply, else a failure with
 * the HTTP status (or -1 for a network error) and its message. A caller overrides onFailure, or
 * onError, which onFailure hands on to.
 */
public abstract class HttpCallback {

    public abstract void onResponse(String body);

    /**
     * Overriding onFailure without calling super skips onError.
     */
    public void onFailure(HttpResponse response) {
        onError(response);
    }

    public void onError(HttpResponse response) {
        LogUtil.e("HttpCallback", "unhandled failure " + response.getCode() + ": " + response.getMessage());
    }
}
