/*
 * Sends real-name analytics as lg_sdk_real_name events through AdEventTracker, each with one
 * key-value pair.
 */
package com.ss.union.sdk.realname.track;

import com.ss.union.login.sdk.event.AdEventTracker;

import java.util.Collections;

/** Real-name analytics: a window shown, and each update of the real-name header. */
public class RealNameTracker {

    public static void trackEvent(String window) {
        // The window name becomes the value of real_name_window.
        AdEventTracker.track("lg_sdk_real_name", Collections.singletonMap("real_name_window", window));
    }

    public static void trackHeaderUpdate() {
        AdEventTracker.track("lg_sdk_real_name", Collections.singletonMap("real_name_header", "update"));
    }
}
