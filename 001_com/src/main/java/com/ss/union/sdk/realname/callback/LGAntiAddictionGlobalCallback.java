/*
 * Callback through which the game learns that play was stopped by an anti-addiction limit, and
 * why.
 */
package com.ss.union.sdk.realname.callback;

import com.ss.union.sdk.realname.result.LGAntiAddictionGlobalResult;

/** Told when an anti-addiction limit stops the player (play time used up, night curfew). */
public interface LGAntiAddictionGlobalCallback {
    void onTriggerAntiAddiction(LGAntiAddictionGlobalResult result);
}
