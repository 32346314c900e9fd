/*
 * Sends screen recorder lines to LogUtil's debug output under the tag "LGScreenRecord".
 */
package com.ss.union.sdk.videoshare.service;

import com.ss.union.gamecommon.util.LogUtil;

/** Debug lines of the screen recorder. */
public class RecordLog {
    public static void log(String msg) {
        LogUtil.d("LGScreenRecord", msg);
    }
}
