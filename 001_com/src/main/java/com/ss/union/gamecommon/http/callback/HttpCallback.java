/*
 * Shares its simple name with the http package's HttpCallback; the imports decide which one a file
 * uses.
 */
package com.ss.union.gamecommon.http.callback;

import com.ss.union.gamecommon.http.model.HttpResponse;

/** Typed outcome of a request whose reply is parsed into a response object. */
public interface HttpCallback<T extends HttpResponse> {
    void onSuccess(T response);

    void onFail(T response, int errorCode);
}
