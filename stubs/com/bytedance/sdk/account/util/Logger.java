// Stand-in for the account SDK (not to be had): its logger, over the SDK's own LogUtil.
package com.bytedance.sdk.account.util;

import com.ss.union.gamecommon.util.LogUtil;

public class Logger {
    public static void debug(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogUtil.e(tag, msg);
    }
}
