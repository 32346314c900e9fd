/*
 * Base of every request data object; finish fills these two fields.
 */
package com.ss.union.sdk.common.request.model;

/** Data object of a request task: what it sends, what it gets back, and why it failed. */
public class RequestData {
    /**
     * 0 on success; otherwise the server status, the transport's code or -1.
     */
    public int errorCode;
    public String errorMsg;
}
