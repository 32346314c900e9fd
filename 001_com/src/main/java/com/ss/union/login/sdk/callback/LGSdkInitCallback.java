/*
 * Called once initialization succeeds; there is no failure method.
 */
package com.ss.union.login.sdk.callback;

public interface LGSdkInitCallback {
    void onInitSuccess();
}
