/*
 * Callback interface that receives each one-click event name together with its parameters.
 */
package com.bytedance.sdk.account.platform.onekey;

import org.json.JSONObject;

/** Where one-click login reports its events. */
public interface EventReporter {
    void onEvent(String event, JSONObject params);
}
