/*
 * Turns an exception's type and stack text into one analytics event, lg_sdk_exception, with the
 * two values as its parameters.
 */
package com.ss.union.sdk.article.base;

import com.ss.union.login.sdk.event.AdEventTracker;

import java.util.HashMap;
import java.util.Map;

/** Reports an exception the game caught, as an analytics event with its type and stack. */
public class ExceptionReporter {
    public static void report(String type, String stackTrace) {
        // Either value may be null and goes into the map as given.
        Map<String, String> params = new HashMap<>();
        params.put("exception_type", type);
        params.put("stack_trace", stackTrace);
        AdEventTracker.track("lg_sdk_exception", params);
    }
}
