/*
 * Records a server call's outcome in public fields for a test to read after awaiting. code stays
 * null until a callback runs, so null means no answer yet.
 */
package com.ss.union.testing;

import com.ss.union.login.sdk.callback.LGSimpleHttpRequestCallback;

/** What a server call handed its callback: the data, or the error code and message (0 on success). */
public class CallbackResult<T> implements LGSimpleHttpRequestCallback<T> {
    public T data;
    public Integer code;
    public String message;

    @Override
    public void onSuccess(T data) {
        this.data = data;
        code = 0;
    }

    @Override
    public void onError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
