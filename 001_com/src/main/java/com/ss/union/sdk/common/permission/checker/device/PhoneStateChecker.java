/*
 * Probes READ_PHONE_STATE by calling a TelephonyManager method that needs it. Any refusal shows up
 * as a throw, and a device without telephony passes.
 */
package com.ss.union.sdk.common.permission.checker.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/** Reads what only READ_PHONE_STATE allows; a refusal throws. */
class PhoneStateChecker implements PermissionChecker {
    private final Context context;

    PhoneStateChecker(Context context) {
        this.context = context;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public boolean check() throws Throwable {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return true;
        }
        // From API 24 (N) onward getDataNetworkType is the probe; older releases read getDeviceId.
        // Both require the phone state permission, and their results are thrown away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            telephony.getDataNetworkType();
        } else {
            telephony.getDeviceId();
        }
        return true;
    }
}
