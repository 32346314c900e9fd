/*
 * Uses the device's default time zone, with Locale.US keeping the digits ASCII. A fresh formatter
 * per call shares no state between threads.
 */
package com.ss.union.gamecommon.db;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Local date and time of an event, as "yyyy-MM-dd HH:mm:ss". */
class DateFormatter {
    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
