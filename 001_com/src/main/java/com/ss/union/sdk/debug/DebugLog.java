/*
 * Thin wrappers over LogUtil's debug and error output, plus fixed lines for SMS events. For
 * example, onSmsSent logs "fun_account: sms code sent" under the tag "LightGameLog".
 */
package com.ss.union.sdk.debug;

import com.ss.union.gamecommon.util.LogUtil;

/** Debug lines of the SDK's modules: "module: message" under the caller's tag. */
public class DebugLog {

    public static void log(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    /**
     * Prefixes the module, as "module: msg", so one tag can hold the lines of several modules.
     */
    public static void log(String tag, String module, String msg) {
        LogUtil.d(tag, module + ": " + msg);
    }

    public static void logError(String tag, String msg) {
        LogUtil.e(tag, msg);
    }

    public static void onSmsSent() {
        log("LightGameLog", "fun_account", "sms code sent");
    }

    public static void onSmsResend() {
        log("LightGameLog", "fun_account", "sms code sent again");
    }
}
