/*
 * Probes the coarse location permission by reading the network provider's last location. Returning
 * true does not prove the permission; the throw from the call is the only sign of a refusal.
 */
package com.ss.union.sdk.common.permission.checker.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;

/** Asks the network provider for the last location; a refusal throws. */
class CoarseLocationChecker implements PermissionChecker {
    private final Context context;

    CoarseLocationChecker(Context context) {
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean check() throws Throwable {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A device without the network provider has nothing to test, so it counts as passing.
        if (!locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            // no network location on this device: nothing to test
            return true;
        }
        // The location itself is ignored; this call is made only for the exception it throws when
        // the permission is refused.
        locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return true;
    }
}
