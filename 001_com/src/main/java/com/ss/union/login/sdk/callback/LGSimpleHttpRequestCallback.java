/*
 * Generic over the parsed response type T; onError gets a code and a message.
 */
package com.ss.union.login.sdk.callback;

/** Outcome of one of the SDK's server calls, on the main thread. */
public interface LGSimpleHttpRequestCallback<T> {
    void onSuccess(T data);

    void onError(int code, String message);
}
