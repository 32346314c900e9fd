/*
 * Plain data holder for a failed one-click step, handed to LoginCallback.onError with the reply's
 * message and raw JSON.
 */
package com.bytedance.sdk.account.platform.model;

import org.json.JSONObject;

/** A failed one-click step: the carrier, network type, step (1 number, 2/3 token) and the code. */
public class AuthResult {
    public String carrier;
    public int networkType;
    public int step;
    public String code;
    public String message;
    public JSONObject json;
}
