/*
 * Sets whether WebView media needs a user gesture, through an implementation chosen once at class
 * load. From API 17 the setting is applied and any error is swallowed; below API 17 the call does
 * nothing.
 */
package com.ss.union.gamecommon.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebSettings;

public class MediaPlaybackCompat {


    private static class BaseMediaSettings {
        /**
         * Left empty: this is the implementation used on releases before API 17.
         */
        public void setMediaPlaybackRequiresUserGesture(WebSettings settings, boolean flag) {

        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static class MediaSettingsApi17 extends BaseMediaSettings {
        @Override
        public void setMediaPlaybackRequiresUserGesture(WebSettings settings, boolean flag) {
            try {
                settings.setMediaPlaybackRequiresUserGesture(flag);
            } catch (Throwable ignored) {
            }
        }
    }

    static BaseMediaSettings impl;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            impl = new MediaSettingsApi17();
        } else {
            impl = new BaseMediaSettings();
        }
    }


    public static void setMediaPlaybackRequiresUserGesture(WebSettings settings, boolean flag) {
        impl.setMediaPlaybackRequiresUserGesture(settings, flag);
    }

}
