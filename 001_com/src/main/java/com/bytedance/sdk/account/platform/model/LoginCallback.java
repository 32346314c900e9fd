/*
 * Two-way answer for a one-click step: a Bundle on success, an AuthResult on failure.
 */
package com.bytedance.sdk.account.platform.model;

import android.os.Bundle;

/** The answer of a one-click step, on the main thread. */
public interface LoginCallback {
    void onSuccess(Bundle result);

    void onError(AuthResult result);
}
