/*
 * Takes no arguments, so the caller learns only that the page finished, not how.
 */
package com.ss.union.login.sdk.module.user.callback;

/** Told when the nickname page is done. */
public interface UpdateCallback {
    void onFinish();
}
