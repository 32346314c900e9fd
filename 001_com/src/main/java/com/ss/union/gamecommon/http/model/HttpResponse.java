/*
 * The constructor used decides which fields start set; the rest keep 0, null or false.
 */
package com.ss.union.gamecommon.http.model;

/**
 * A reply's outcome: its code and message, and whether the request never reached the server.
 * Typed responses (mail) extend it and are made with the id of their request.
 */
public class HttpResponse {
    public int requestId;
    public int code;
    public String message;
    public boolean networkError;

    /**
     * Leaves code at 0 and message null.
     */
    public HttpResponse(int requestId) {
        this.requestId = requestId;
    }

    public HttpResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * HttpClient sets this, with code -1, when no reply arrived or the reply could not be read.
     */
    public boolean isNetworkError() {
        return networkError;
    }
}
