/*
 * Every line goes under one tag; logWithTag only prefixes the message, so logWithTag("bind", "ok")
 * writes "bind: ok".
 */
package com.ss.union.vapp;

import com.ss.union.gamecommon.util.LogUtil;

/** Debug lines of the V-app module. */
public class VAppLog {
    private static final String TAG = "LGVApp";

    public static void log(String msg) {
        LogUtil.d(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        LogUtil.d(TAG, tag + ": " + msg);
    }
}
