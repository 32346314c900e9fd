/*
 * Probes read access by listing the shared storage root. If the root does not exist, there is
 * nothing to test, so it passes.
 */
package com.ss.union.sdk.common.permission.checker.device;

import android.os.Environment;

import java.io.File;

/** Lists the shared storage's root; without the permission there is no listing. */
class StorageReadChecker implements PermissionChecker {

    @Override
    public boolean check() throws Throwable {
        File root = Environment.getExternalStorageDirectory();
        if (!root.exists()) {
            return true;
        }
        // listFiles returns null when the directory cannot be read, which makes this false.
        return root.listFiles() != null;
    }
}
