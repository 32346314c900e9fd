/*
 * Reads the push settings once, from the application's manifest meta-data, into final fields. A
 * missing package or absent meta-data is treated as an empty set of values.
 */
package com.ss.union.sdk.push.config;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The game's push settings, from its manifest's meta-data: LG_PUSH_APP_ID, LG_PUSH_APP_KEY,
 * LG_PUSH_CHANNEL and LG_PUSH_DEBUG. Valid when the app id and key are there.
 */
public class PushConfig {
    public final String appId;
    public final String appKey;
    public final String channel;
    public final boolean debug;
    public final boolean valid;

    public PushConfig(Application application) {
        Bundle meta = null;
        try {
            meta = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: not valid
        }
        if (meta == null) {
            meta = new Bundle();
        }
        // The id is read with get and String.valueOf because a numeric meta-data value is stored
        // as a number, which getString would not return; an absent key stays null.
        appId = meta.get("LG_PUSH_APP_ID") == null ? null : String.valueOf(meta.get("LG_PUSH_APP_ID"));
        appKey = meta.getString("LG_PUSH_APP_KEY");
        channel = meta.getString("LG_PUSH_CHANNEL");
        debug = meta.getBoolean("LG_PUSH_DEBUG", false);
        // Example: id 1234 with key "abc" is valid; either one missing or empty makes the config
        // invalid, whatever the channel or debug flag.
        valid = appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
    }

    @Override
    public String toString() {
        // The key is left out of the text.
        return "PushConfig{appId=" + appId + ", channel=" + channel + ", debug=" + debug + ", valid=" + valid + "}";
    }
}
