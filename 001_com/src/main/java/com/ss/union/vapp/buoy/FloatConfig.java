/*
 * Carries the activity a float view is built in; VappFloatView receives one at construction.
 */
package com.ss.union.vapp.buoy;

import android.app.Activity;

/** What a float view is shown in. */
public class FloatConfig {
    public final Activity activity;

    public FloatConfig(Activity activity) {
        this.activity = activity;
    }
}
