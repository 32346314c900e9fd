/*
 * Holds the play-time state and converts it to and from JSON with the keys remaining_time,
 * device_id and playable.
 */
package com.ss.union.sdk.realname.model;

import org.json.JSONObject;

/** Stored play-time state: seconds left today (-1 when no limit applies) and whether play is allowed. */
public class AntiAddictionInfo {
    public int remainingTime = -1;
    public String deviceId;
    public boolean playable = true;

    /** A limit applies when the server gave a number of seconds left. */
    public boolean isAntiEnable() {
        // Zero still counts: a limit applies and no time is left.
        return remainingTime >= 0;
    }

    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            // A failed put is ignored, and the object keeps whatever was added before it.
            jo.put("remaining_time", remainingTime).put("device_id", deviceId).put("playable", playable);
        } catch (Exception ignored) {
        }
        return jo;
    }

    public static AntiAddictionInfo fromJson(JSONObject jo) {
        AntiAddictionInfo info = new AntiAddictionInfo();
        // Missing keys fall back to the field defaults, so an empty object reads as no limit and
        // playable.
        info.remainingTime = jo.optInt("remaining_time", -1);
        info.deviceId = jo.optString("device_id", null);
        info.playable = jo.optBoolean("playable", true);
        return info;
    }
}
