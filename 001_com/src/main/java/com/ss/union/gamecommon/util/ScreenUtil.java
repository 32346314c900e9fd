package com.ss.union.gamecommon.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size in pixels. (dp to px is CommonUtils.dpToPx.)
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The height the app can use, without the navigation bar. */
    public static int getScreenHeight(Context context) {
        return getScreenHeight(context, false);
    }

    /** With withNavigationBar, the display's full height, navigation bar included. */
    public static int getScreenHeight(Context context, boolean withNavigationBar) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (withNavigationBar && wm != null) {
            Point size = new Point();
            wm.getDefaultDisplay().getRealSize(size);
            return size.y;
        }
        return metrics.heightPixels;
    }
}
