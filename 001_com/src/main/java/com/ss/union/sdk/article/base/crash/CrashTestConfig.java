/*
 * Allows the test crash only when the SDK's context exists and the game was built debuggable.
 */
package com.ss.union.sdk.article.base.crash;

import android.content.pm.ApplicationInfo;

import com.ss.union.sdk.base.SdkBaseContext;

/** The test crash is allowed only in a debuggable build of the game. */
public class CrashTestConfig {
    public static boolean isEnabled() {
        // False before the SDK context is set, whatever the build.
        return SdkBaseContext.getContext() != null
                && (SdkBaseContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
