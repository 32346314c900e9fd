/*
 * Verifies permissions with a hands-on probe for each one instead of trusting the granted state.
 * Each supported permission maps to a device checker, and a new checker is built on every call.
 * verify stops at the first permission whose probe fails. Permissions without a probe count as
 * granted, and an exception from a probe counts as denied.
 */
package com.ss.union.sdk.common.permission.checker.device;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.ss.union.sdk.common.permission.checker.verifier.PermissionVerifier;

public final class ManifestPermissionChecker implements PermissionVerifier {

    @Override
    public boolean verify(Context context, String... permissions) {
        // Before Lollipop every permission is reported as granted without probing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        // An empty permissions array skips the loop and yields true.
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private boolean checkPermission(Context context, String permission) {
        try {
            switch (permission) {
                case Manifest.permission.CAMERA:
                    return checkCamera(context);
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    return checkCoarseLocation(context);
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    return checkFineLocation(context);
                case Manifest.permission.READ_PHONE_STATE:
                    return checkPhoneState(context);
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    return checkStorageRead();
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    return checkStorageWrite(context);
                case Manifest.permission.RECORD_AUDIO:
                    return checkRecordAudio(context);
                // Permissions with no matching probe pass.
                default:
                    return true;
            }
        } catch (Throwable ignored) {
            // A probe that throws is reported as denied instead of passing the error on. A null
            // permission string makes the switch throw, so it also ends here and returns false.
            return false;
        }
    }

    private static boolean checkCoarseLocation(Context context) throws Throwable {
        return new CoarseLocationChecker(context).check();
    }

    private static boolean checkFineLocation(Context context) throws Throwable {
        return new LocationProviderChecker(context).check();
    }

    private static boolean checkPhoneState(Context context) throws Throwable {
        return new PhoneStateChecker(context).check();
    }

    private static boolean checkStorageRead() throws Throwable {
        return new StorageReadChecker().check();
    }

    private static boolean checkStorageWrite(Context context) throws Throwable {
        return new StorageWriteChecker(context).check();
    }

    private static boolean checkRecordAudio(Context context) throws Throwable {
        return new MicrophoneChecker(context).check();
    }

    private static boolean checkCamera(Context context) throws Throwable {
        return new CameraChecker(context).check();
    }
}
