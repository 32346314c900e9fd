/*
 * The public surface for real name and anti-addiction: games register a global anti-addiction
 * callback and a global real-name callback, ask whether this device already has a real name, and
 * start real-name entry from an Activity with a per-call callback.
 */
package com.ss.union.sdk.realname;

import android.app.Activity;

import com.ss.union.login.sdk.callback.LGRealNameAuthCallback;
import com.ss.union.sdk.realname.callback.LGAntiAddictionGlobalCallback;
import com.ss.union.sdk.realname.callback.LGCheckDeviceRealNameCallback;

/** Real name and anti-addiction, as a game reaches them through LGSDK.getRealNameManager(). */
public interface LGRealNameManager {
    void setAntiAddictionGlobalCallback(LGAntiAddictionGlobalCallback callback);

    void setGlobalRealNameAuthCallback(LGRealNameAuthCallback callback);

    void checkDeviceRealName(LGCheckDeviceRealNameCallback callback);

    void realNameAuth(Activity activity, LGRealNameAuthCallback callback);
}
