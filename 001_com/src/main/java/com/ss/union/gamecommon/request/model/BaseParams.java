/*
 * Holds one request's outcome: an id fixed at construction, plus errno and errmsg that the code
 * handling the request fills in afterwards.
 */
package com.ss.union.gamecommon.request.model;

/** Result object of a BaseRequest: its request id and, on failure, the error code and text. */
public class BaseParams {
    public final int requestId;
    public int errno;
    public String errmsg;

    public BaseParams(int requestId) {
        this.requestId = requestId;
    }
}
