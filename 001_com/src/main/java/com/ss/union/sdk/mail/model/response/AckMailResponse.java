/*
 * Typed response of the mail ack request, with its data as raw text.
 */
package com.ss.union.sdk.mail.model.response;

import com.ss.union.gamecommon.http.model.HttpResponse;

public class AckMailResponse extends HttpResponse {
    public String data;

    public AckMailResponse(int requestId) {
        super(requestId);
    }
}
