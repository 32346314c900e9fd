/*
 * Shows or hides the WebView's on-screen zoom controls on API 11 and above; on older releases the
 * call does nothing.
 */
package com.ss.union.gamecommon.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebSettings;

public class WebSettingsCompat {


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static class ZoomControlsApi11 {
        public static void setDisplayZoomControls(WebSettings settings, boolean flag) {
            settings.setDisplayZoomControls(flag);
        }
    }

    static boolean zoomControlsEnabled = false;

    public static void setDisplayZoomControls(WebSettings settings, boolean flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ZoomControlsApi11.setDisplayZoomControls(settings, flag);
        }
    }

}
