/*
 * Forwards each map of redemption parameters unchanged as one lg_sdk_redeem_code analytics event.
 */
package com.ss.union.sdk.stats;

import com.ss.union.login.sdk.event.AdEventTracker;

import java.util.Map;

/** Redemption code statistics, one analytics event per report. */
public class StatsReporter {
    public static void report(Map<String, String> params) {
        AdEventTracker.track("lg_sdk_redeem_code", params);
    }
}
