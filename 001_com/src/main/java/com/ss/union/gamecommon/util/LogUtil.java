/*
 * Gates debug and info output on a flag read at each call, while error output is always written;
 * debug and log forward to d, and error forwards to e.
 */
package com.ss.union.gamecommon.util;

import android.util.Log;

import com.ss.union.sdk.debug.DebugConfig;

/**
 * The SDK's logcat wrapper: debug and info lines only while DebugConfig.debugEnabled is on,
 * errors always.
 */
public class LogUtil {

    public static boolean isDebug() {
        // Read on every call, so a change to the flag takes effect at the next log line.
        return DebugConfig.debugEnabled;
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            // String.valueOf turns a null message into the text "null" rather than passing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
