/*
 * Judges whether location access looks usable by checking the enabled provider list. It returns
 * false only when the device has GPS and GPS is switched on, yet neither the GPS nor the passive
 * provider is in that list.
 */
package com.ss.union.sdk.common.permission.checker.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import java.util.List;

class LocationProviderChecker implements PermissionChecker {

    private Context mContext;

    LocationProviderChecker(Context context) {
        mContext = context;
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean check() throws Throwable {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers the app may use, so a missing entry can
        // mean missing permission.
        List<String> providers = locationManager.getProviders(true);
        boolean enabledTheGps = providers.contains(LocationManager.GPS_PROVIDER);
        boolean enabledThePassive = providers.contains(LocationManager.PASSIVE_PROVIDER);
        if (enabledTheGps || enabledThePassive) {
            return true;
        }
        boolean supportGps = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        if (!supportGps) {
            return true;
        }
        // A switched-off GPS explains why it is missing from the list, so that case is not treated
        // as denial.
        boolean enabledGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabledGps) {
            return true;
        }
        return false;
    }
}
