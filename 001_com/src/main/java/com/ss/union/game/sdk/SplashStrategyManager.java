/*
 * getSplashAdConfig decides which config holds. It uses the option's config when that serialises
 * to non-empty JSON, and also writes it to preferences; otherwise it uses the copy written on an
 * earlier launch. The B1 and B2 methods only read and write timestamps and a launch counter.
 * Comparing those times with the current day is left to their caller.
 */
package com.ss.union.game.sdk;

import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The server's splash strategy and its bookkeeping in the SDK's preferences. The last splash
 * config the server sent is kept, so the strategy holds before this launch's option arrives.
 * Group B1 shows the splash once a day; group B2 shows it on every frequency-th launch of a day.
 */
public class SplashStrategyManager {
    /**
     * All five keys live in the SDK's shared preferences. Times are stored as epoch milliseconds
     * from System.currentTimeMillis.
     */
    private static final String KEY_CONFIG = "lg_splash_config";
    private static final String KEY_B1_SHOWN = "lg_splash_b1_last_show";
    private static final String KEY_B2_RESET = "lg_splash_b2_last_reset";
    private static final String KEY_B2_COUNT = "lg_splash_b2_count";
    private static final String KEY_B2_SHOWN = "lg_splash_b2_last_show";
    private static final SplashStrategyManager INSTANCE = new SplashStrategyManager();

    public static SplashStrategyManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return GameSdkManager.getInstance().getPreferences();
    }

    /** This launch's config from the server, else the last one kept. */
    public GameSDKOption.SplashAdConfig getSplashAdConfig() {
        GameSDKOption.SplashAdConfig config = GameSdkManager.getInstance().getOption().splashAdConfig;
        String json = config.toJsonString();
        String keptJson = prefs().getString(KEY_CONFIG, null);
        // Empty JSON means this launch's option carries no splash config yet, so the kept copy is
        // used instead.
        if (!TextUtils.isEmpty(json)) {
            // Writes only when the text differs, so an unchanged config costs no preference write
            // per call.
            if (!json.equals(keptJson)) {
                prefs().edit().putString(KEY_CONFIG, json).apply();
            }
            return config;
        }
        // Starts from a default config, so with nothing kept, or with a kept string that fails to
        // parse, the defaults are returned.
        GameSDKOption.SplashAdConfig kept = new GameSDKOption.SplashAdConfig();
        if (keptJson != null) {
            try {
                kept.parse(new JSONObject(keptJson));
            } catch (Exception e) {
                // A kept string that cannot be parsed is removed, so later calls go straight to
                // the defaults instead of failing again.
                prefs().edit().remove(KEY_CONFIG).apply();
            }
        }
        return kept;
    }

    public long getB1LastShowTime() {
        // 0 when the splash has never been shown in group B1.
        return prefs().getLong(KEY_B1_SHOWN, 0);
    }

    public void saveB1ShowTime() {
        prefs().edit().putLong(KEY_B1_SHOWN, System.currentTimeMillis()).apply();
    }

    public long getB2LastResetTime() {
        return prefs().getLong(KEY_B2_RESET, 0);
    }

    /** Starts a new day's B2 cycle. */
    public void resetB2Count() {
        prefs().edit().putInt(KEY_B2_COUNT, 0).putLong(KEY_B2_RESET, System.currentTimeMillis()).apply();
    }

    /** Launches counted in this B2 cycle; 0 means this launch shows the splash. */
    public int getB2Count() {
        return prefs().getInt(KEY_B2_COUNT, 0);
    }

    /** Counts this launch; returns how many more launches pass before the splash shows again. */
    public int nextB2Count() {
        // A frequency of 0 or less is treated as 1, which keeps the count at 0 and shows the
        // splash on every launch.
        int frequency = Math.max(1, getSplashAdConfig().frequency);
        // The count wraps at frequency. With frequency 3 and a stored 0, it becomes 1 and the
        // method returns 2; from a stored 2 it becomes 0 and returns 0, the launch that shows.
        int count = (getB2Count() + 1) % frequency;
        prefs().edit().putInt(KEY_B2_COUNT, count).apply();
        return (frequency - count) % frequency;
    }

    public void saveB2ShowTime() {
        prefs().edit().putLong(KEY_B2_SHOWN, System.currentTimeMillis()).apply();
    }
}
