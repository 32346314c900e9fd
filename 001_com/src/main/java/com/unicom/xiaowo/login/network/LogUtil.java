/*
 * Writes logcat messages under one tag behind a static debug flag that starts off and is turned on
 * only by enableDebugFromStorage; logErrorAlways ignores the flag. Every message carries the same
 * fixed prefix strings.
 */
package com.unicom.xiaowo.login.network;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public final class LogUtil {
    private static boolean debugEnabled = false;

    public static void logInfo(String message) {
        if (debugEnabled) {
            Log.i("UniAccount", "3.1.0" + "AL02B0307" + " " + message);
        }
    }

    public static void logError(String errorMessage) {
        if (debugEnabled) {
            // Unlike logInfo, no space separates the prefix from the message.
            Log.e("UniAccount", "3.1.0" + "AL02B0307" + errorMessage);
        }
    }

    public static void logErrorAlways(String errorMessage) {
        Log.e("UniAccount", "3.1.0" + "AL02B0307" + errorMessage);
    }

    public static void logException(Exception exception) {
        if (debugEnabled) {
            exception.printStackTrace();
        }
    }

    public static void enableDebugFromStorage() {
        try {
            // The flag turns on only when external storage is mounted and a marker file exists at
            // its root; nothing here turns it back off, and any failure leaves it unchanged.
            if ("mounted".equals(Environment.getExternalStorageState())) {
                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mmd.xv1";
                File file = new File(filePath);
                if (file.exists()) {
                    debugEnabled = true;
                }
            }
        } catch (Exception exception) {
            //ignore
        }
    }
}
