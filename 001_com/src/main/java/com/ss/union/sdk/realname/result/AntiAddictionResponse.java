/*
 * Works out once, in its constructor and from the device's local clock, how long remains until the
 * 22:00 curfew. canceled lets a reset discard a late answer.
 */
package com.ss.union.sdk.realname.result;

import com.ss.union.sdk.realname.model.StatusParams;

import java.util.Calendar;

/**
 * A play-time status query and its answer. The night curfew (22:00 to 08:00) is reckoned from
 * the clock when the query is made; canceled drops an answer that arrives after a reset.
 */
public class AntiAddictionResponse extends StatusParams {
    public boolean canceled;
    /** Milliseconds until the curfew starts; 0 inside it. */
    public final long curfewTime;

    public AntiAddictionResponse(CheckType type) {
        this.type = type;
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // Example: at 21:30:00.000 the delay is 1,800,000 ms; at 23:15 or 07:59 it is 0.
        if (hour >= 22 || hour < 8) {
            curfewTime = 0;
        } else {
            Calendar start = (Calendar) now.clone();
            start.set(Calendar.HOUR_OF_DAY, 22);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            curfewTime = start.getTimeInMillis() - now.getTimeInMillis();
        }
    }

    /** A limit applies when the server gave the seconds left. */
    public boolean isAntiEnabled() {
        return remainingGameTime >= 0;
    }

    public boolean isPlayable() {
        // Only zero stops play; -1, meaning no limit is known, counts as playable.
        return remainingGameTime != 0;
    }
}
