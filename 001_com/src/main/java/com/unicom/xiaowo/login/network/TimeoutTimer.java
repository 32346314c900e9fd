/*
 * Three-second countdown that reports failure for a pending cellular network request unless
 * NetworkAvailableCallback clears helper.timeoutTimer first.
 */
package com.unicom.xiaowo.login.network;

import android.os.CountDownTimer;

final class TimeoutTimer extends CountDownTimer {
    private ResultCallback callback;
    private CellularNetworkHelper helper;

    public TimeoutTimer(CellularNetworkHelper helper, ResultCallback callback) {
        // 3000 ms in total with 1000 ms ticks; the ticks do nothing.
        super(3000, 1000);
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        if (callback != null && helper.timeoutTimer != null) {
            callback.onResult(false, null);
        }
        // Cleared after reporting so a late onAvailable sees null and stays silent.
        helper.timeoutTimer = null;
    }
}
