/*
 * Writes the float ball's x and y as ints to one private preferences file, each with its own
 * asynchronous apply, so the two values are saved independently.
 */
package com.ss.union.vapp.buoy;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.union.sdk.base.SdkBaseContext;

/** Where the float ball was last left, kept in the SDK's preferences. */
public class PositionStore {
    private static final String PREFS = "lg_float_ball";

    private static SharedPreferences prefs() {
        return SdkBaseContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveX(int x) {
        prefs().edit().putInt("x", x).apply();
    }

    public static void saveY(int y) {
        prefs().edit().putInt("y", y).apply();
    }
}
