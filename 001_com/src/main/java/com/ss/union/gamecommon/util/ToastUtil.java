/*
 * Shows short toasts through the application context, so a toast shown from a closing Activity
 * doesn't hold that Activity.
 */
package com.ss.union.gamecommon.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String msg) {
        show(context, msg, 0);
    }

    /** A short toast at the given Gravity (0 keeps the system's place). */
    public static void show(Context context, String msg, int gravity) {
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        // The 0 default skips setGravity, so the toast stays where the system puts it.
        if (gravity != 0) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
