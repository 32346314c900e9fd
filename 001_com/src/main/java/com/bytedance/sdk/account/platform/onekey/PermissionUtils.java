/*
 * Single helper that tells whether a given runtime permission is currently granted, through
 * ContextCompat's self-permission check.
 */
package com.bytedance.sdk.account.platform.onekey;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

class PermissionUtils {
    static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
