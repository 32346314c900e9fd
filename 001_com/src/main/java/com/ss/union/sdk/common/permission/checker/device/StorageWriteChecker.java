/*
 * Probes write access by creating and then removing a hidden file in the shared storage root. The
 * file name carries the package name, so apps sharing this code do not touch each other's probe.
 */
package com.ss.union.sdk.common.permission.checker.device;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Writes and removes a probe file in the shared storage; a refusal throws. */
class StorageWriteChecker implements PermissionChecker {
    private final Context context;

    StorageWriteChecker(Context context) {
        this.context = context;
    }

    @Override
    public boolean check() throws Throwable {
        File probe = new File(Environment.getExternalStorageDirectory(), ".lg_probe_" + context.getPackageName());
        if (probe.exists()) {
            // A probe left behind by an earlier run is removed, and that removal is the test.
            return probe.delete();
        }
        boolean written = probe.createNewFile();
        // createNewFile is false only when the file already exists, so in that case and when the
        // delete fails the result is false.
        return written && probe.delete();
    }
}
