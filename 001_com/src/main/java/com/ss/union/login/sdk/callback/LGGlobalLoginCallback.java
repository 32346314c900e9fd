/*
 * Reports each login outcome together with a type number that says which flow produced it.
 */
package com.ss.union.login.sdk.callback;

import com.ss.union.login.sdk.LGException;
import com.ss.union.login.sdk.model.User;

/** The game's login listener; type 1 login, 2 visitor bind, 3 switch account. */
public interface LGGlobalLoginCallback {
    void onSuccess(User user, int type);

    void onFail(LGException exception, int type);
}
