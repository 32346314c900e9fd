/*
 * Builds each event's params as a JSONObject, either from alternating key/value arguments through
 * params or from a caller's map merged in by report, then hands the name and the object to AppLog.
 * The public overloads differ only in the fields they fill in first. For trackPageEvent and
 * trackEvent the tag is the event name and category becomes a param.
 */
package com.ss.union.login.sdk.event;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * The SDK's analytics events, all reported through AppLog.onEventV3 as an event name and a JSON
 * object of its params.
 */
public class AdEventTracker {

    private static void report(String event, JSONObject params, Map<String, ?> extra) {
        try {
            if (extra != null) {
                // Map entries are put after the fields filled in first, so a map key such as
                // "label" overwrites the label argument.
                for (Map.Entry<String, ?> entry : extra.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            // a null key: the rest is still reported
        }
        // Reported even when the merge stopped early, so the event still goes out with whatever
        // was put before the failure.
        AppLog.onEventV3(event, params);
    }

    private static JSONObject params(Object... pairs) {
        JSONObject json = new JSONObject();
        // Reads the pairs two at a time and ignores a trailing unpaired item: ("a", 1, "b") gives
        // {"a":1}.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            try {
                json.put((String) pairs[i], pairs[i + 1]);
            } catch (Exception e) {
                // JSON takes every value given here
            }
        }
        return json;
    }

    public static void onEvent(String event, Map<String, Object> params) {
        report(event, new JSONObject(), params);
    }

    public static void onEvent(String event, String label, Map<String, Object> params) {
        report(event, params("label", label), params);
    }

    public static void track(String event, Map<String, String> params) {
        report(event, new JSONObject(), params);
    }

    /** A mediation-ad event: result 0 success, 1 failure, -1 none. */
    public static void track(String event, String codeId, String adType, int result) {
        // result goes in as a JSON number, not as a string.
        report(event, params("code_id", codeId, "ad_type", adType, "result", result), null);
    }

    public static void trackPageEvent(String category, String tag, String label, String page, int value, int scene) {
        report(tag, params("category", category, "label", label, "page", page, "value", value, "scene", scene), null);
    }

    public static void trackEvent(String category, String tag, String label, int value, int extValue) {
        report(tag, params("category", category, "label", label, "value", value, "ext_value", extValue), null);
    }
}
