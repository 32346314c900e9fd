/*
 * Sends each event through AdEventTracker under a fixed event name, passing the caller's map
 * unchanged. getLaunchStatus turns the three known login types into the words used in those maps.
 */
package com.ss.union.login.sdk.module.user.event;

import com.ss.union.login.sdk.LoginConstants.LoginType;
import com.ss.union.login.sdk.event.AdEventTracker;

import java.util.Map;

/** Login page events: a page shown, a click, a login result. */
public class UserEventReporter {

    public static void report(Map<String, String> params) {
        AdEventTracker.track("lg_sdk_launch_show", params);
    }

    public static void reportClick(Map<String, String> params) {
        AdEventTracker.track("lg_sdk_launch_click", params);
    }

    public static void reportResult(Map<String, String> params) {
        AdEventTracker.track("lg_sdk_launch_result", params);
    }

    /** The launch status word of a login type (its lower-case value); other text stays as it is. */
    public static String getLaunchStatus(String loginType) {
        // Compares from the constant's side, so a null loginType matches nothing and falls through
        // to the end.
        if (LoginType.LOGIN_TYPE_PHONE.getValue().equals(loginType)) {
            return "mobile_phone";
        } else if (LoginType.LOGIN_TYPE_GUEST.getValue().equals(loginType)) {
            return "visitor";
        } else if (LoginType.LOGIN_TYPE_DY.getValue().equals(loginType)) {
            return "douyin";
        }
        // Unknown types come back as given, e.g. "email" stays "email", and null becomes the empty
        // string.
        return loginType == null ? "" : loginType;
    }
}
