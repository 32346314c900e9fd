/*
 * Compares two epoch-millisecond times by calendar day, in the device's default time zone.
 */
package com.ss.union.gamecommon.util;

import java.util.Calendar;

public class TimeUtils {

    /** True when both times fall on the same day of the local calendar. */
    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        // Both fields are needed, since the same day of the year in two different years is a
        // different day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
