/*
 * Holds the device's real-name state and round-trips it through JSON with the keys device_id,
 * real_name_valid and adult.
 */
package com.ss.union.sdk.realname.model;

import org.json.JSONObject;

/** This device's stored real-name state, and the device id it belongs to. */
public class LocalRealNameInfo {
    public String deviceId;
    public boolean realNameValid;
    public boolean adult;

    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            // Errors from put are ignored, leaving a partial object.
            jo.put("device_id", deviceId).put("real_name_valid", realNameValid).put("adult", adult);
        } catch (Exception ignored) {
        }
        return jo;
    }

    /** An empty record when jo is null. */
    public static LocalRealNameInfo fromJson(JSONObject jo) {
        LocalRealNameInfo info = new LocalRealNameInfo();
        // Missing keys read as false and an absent device id as null, so a partial record means
        // unverified and not adult.
        if (jo != null) {
            info.deviceId = jo.optString("device_id", null);
            info.realNameValid = jo.optBoolean("real_name_valid");
            info.adult = jo.optBoolean("adult");
        }
        return info;
    }
}
