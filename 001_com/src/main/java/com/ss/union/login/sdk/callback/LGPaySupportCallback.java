/*
 * Answers a payment-support query with a code and a message.
 */
package com.ss.union.login.sdk.callback;

public interface LGPaySupportCallback {
    void onResponse(int code, String message);
}
