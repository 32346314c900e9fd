/*
 * Optional interface a login callback can also implement to add event parameters.
 */
package com.bytedance.sdk.account.platform.model;

import org.json.JSONObject;

/** A login callback that adds its own parameters to the one-click events. */
public interface ExtraParamsProvider {
    JSONObject getExtraParams();
}
