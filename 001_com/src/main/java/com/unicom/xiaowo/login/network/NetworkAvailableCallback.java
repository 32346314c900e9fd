/*
 * Reports success for a pending cellular network request by passing the granted Network to
 * ResultCallback, provided the timeout has not already fired.
 */
package com.unicom.xiaowo.login.network;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Success side of a race with TimeoutTimer. Whichever side clears helper.timeoutTimer first
 * reports, so the caller gets only one result.
 */
final class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback {
    private ResultCallback callback;
    private CellularNetworkHelper helper;

    NetworkAvailableCallback(CellularNetworkHelper helper, ResultCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void onAvailable(Network network) {
        super.onAvailable(network);

        try {
            // A null timeoutTimer means the timeout already reported or the helper was released,
            // so later availability events are ignored.
            if (helper.timeoutTimer != null) {
                helper.timeoutTimer.cancel();
                helper.timeoutTimer = null;
                if (callback != null) {
                    callback.onResult(true, network);
                }
            }
        } catch (Exception exception) {
            // An exception while cancelling reports failure instead.
            if (callback != null) {
                callback.onResult(false, null);
            }
        }
    }
}
