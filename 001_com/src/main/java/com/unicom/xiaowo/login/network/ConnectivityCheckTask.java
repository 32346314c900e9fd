/*
 * Background job for the pre-API-21 path: it runs CellularNetworkHelper.ensureCellularRoute, which
 * may block for seconds, off the caller's thread and hands the boolean to the callback with a null
 * Network.
 */
package com.unicom.xiaowo.login.network;

import android.content.Context;

final class ConnectivityCheckTask implements Runnable {
    private Context context;
    private String host;
    private ResultCallback callback;
    private CellularNetworkHelper helper;

    ConnectivityCheckTask(CellularNetworkHelper helper, Context context, String host, ResultCallback callback) {
        this.helper = helper;
        this.context = context;
        this.host = host;
        this.callback = callback;
    }

    public final void run() {
        boolean connected = this.helper.ensureCellularRoute(this.context, this.host);
        if (callback != null) {
            this.callback.onResult(connected, null);
        }
    }
}
