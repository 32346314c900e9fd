/*
 * Success carries two flags, whether the real name is valid and whether the player is an adult;
 * failure carries an LGException.
 */
package com.ss.union.login.sdk.callback;

import com.ss.union.login.sdk.LGException;

/** The outcome of a real-name authentication. */
public interface LGRealNameAuthCallback {
    void onSuccess(boolean realNameValid, boolean isAdult);

    void onFail(LGException exception);
}
