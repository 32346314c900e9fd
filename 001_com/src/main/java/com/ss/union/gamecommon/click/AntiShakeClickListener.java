/*
 * Wraps one listener. The last-click time is kept per wrapper, so views sharing one wrapper also
 * throttle each other.
 */
package com.ss.union.gamecommon.click;

import android.os.SystemClock;
import android.view.View;

/** Hands a click on, but drops clicks within 500 ms of the last one (a double tap opens once). */
public class AntiShakeClickListener implements View.OnClickListener {
    private static final long INTERVAL_MILLIS = 500;
    private final View.OnClickListener listener;
    /**
     * Time of the last click passed on, from elapsedRealtime; 0 means none yet. Dropped clicks do
     * not move it.
     */
    private long lastClick;

    public AntiShakeClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // Measured from the last click passed on. After one at 1000 ms, a tap at 1300 is dropped
        // and one at 1550 passes. The clock ignores wall-clock changes.
        if (lastClick != 0 && now - lastClick < INTERVAL_MILLIS) {
            return;
        }
        lastClick = now;
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
