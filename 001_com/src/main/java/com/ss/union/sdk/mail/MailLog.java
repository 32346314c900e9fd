/*
 * Writes debug lines under the "LGMail" tag.
 */
package com.ss.union.sdk.mail;

import com.ss.union.gamecommon.util.LogUtil;

/** Debug lines of the mail module. */
public class MailLog {
    public static void log(String msg) {
        LogUtil.d("LGMail", msg);
    }
}
