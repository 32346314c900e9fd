/*
 * Typed response of a mail fetch, with its data as raw text.
 */
package com.ss.union.sdk.mail.model.response;

import com.ss.union.gamecommon.http.model.HttpResponse;

public class FetchMailResponse extends HttpResponse {
    public String data;

    public FetchMailResponse(int requestId) {
        super(requestId);
    }
}
