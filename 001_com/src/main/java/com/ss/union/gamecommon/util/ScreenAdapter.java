/*
 * Overwrites the density fields of the Activity's DisplayMetrics, computed from the application's
 * metrics, so dp in that Activity scales to the screen's shorter side.
 */
package com.ss.union.gamecommon.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Scales an Activity's density so that the screen's shorter side is 360dp, as its layouts are drawn for. */
public class ScreenAdapter {
    private static final float DESIGN_WIDTH_DP = 360f;

    public static void adapt(Activity activity) {
        DisplayMetrics appMetrics = activity.getApplication().getResources().getDisplayMetrics();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // For example, 1080×2340 px gives min 1080 / 360 = 3.0, so densityDpi becomes 160 × 3 =
        // 480.
        float density = Math.min(appMetrics.widthPixels, appMetrics.heightPixels) / DESIGN_WIDTH_DP;
        // Keeps the user's font scale: the application's scaledDensity/density ratio is applied to
        // the new density.
        metrics.scaledDensity = density * (appMetrics.scaledDensity / appMetrics.density);
        metrics.density = density;
        metrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
    }
}
