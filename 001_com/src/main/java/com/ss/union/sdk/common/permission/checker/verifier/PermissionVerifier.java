/*
 * Checks that the named permissions actually work, given a context to use.
 */
package com.ss.union.sdk.common.permission.checker.verifier;

import android.content.Context;

/** Whether permissions really work on this device, not just whether they were granted. */
public interface PermissionVerifier {
    boolean verify(Context context, String... permissions);
}
