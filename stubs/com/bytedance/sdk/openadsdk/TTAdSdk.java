// Stand-in for the network ad SDK (not to be had): init keeps the config and answers whether it
// took; the ad manager is the one entry to the ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static volatile TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager();

    /** Inits the ad SDK; false when the config has no app id. */
    public static boolean init(Context context, TTAdConfig adConfig) {
        if (context == null || adConfig == null || adConfig.appId == null || adConfig.appId.isEmpty()) {
            return false;
        }
        config = adConfig;
        return true;
    }

    /** The config of the last successful init, or null. */
    public static TTAdConfig getConfig() {
        return config;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
