/*
 * BaseRequest passes its result object to both, with errno set on failure.
 */
package com.ss.union.gamecommon.net.callback;

/** Outcome of a BaseRequest, on the main thread, with the request's result object. */
public interface RequestCallback<T> {
    void handleSuccess(T data);

    void handleFailure(T data, int errorCode);
}
