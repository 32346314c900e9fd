/*
 * Reports a payment's result as a code and a message.
 */
package com.ss.union.login.sdk.callback;

public interface LGPayCallback {
    void onPayResult(int code, String message);
}
