package com.ss.union.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.account.platform.api.OneKeyLoginService;
import com.ss.union.gamecommon.LGConfig;
import com.ss.union.sdk.base.SdkBaseContext;

import java.lang.ref.WeakReference;

/**
 * What the SDK's modules ask of the running SDK: its settings and its preferences.
 */
public class GameSdkManager {
    private static final String PREFERENCES = "lg_game_sdk";
    private static final GameSdkManager INSTANCE = new GameSdkManager();
    private final GameSDKOption option = new GameSDKOption();
    private volatile boolean adSdkInit;
    private volatile boolean loggingIn;
    private volatile OneKeyLoginService oneKeyLoginService;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static GameSdkManager getInstance() {
        return INSTANCE;
    }

    public LGConfig getSdkConfig() {
        return GameSdk.getInstance().getConfig();
    }

    /** The SDK's own preferences in the application context. */
    public SharedPreferences getPreferences() {
        return SdkBaseContext.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The game's app id; "" before init. */
    public String getAppId() {
        LGConfig config = getSdkConfig();
        return config == null ? "" : config.getAppID();
    }

    /** The game's app id as the V app knows it: the same app id. */
    public String getGameAppId() {
        return getAppId();
    }

    /** The server's option; its defaults until init has fetched it. */
    GameSDKOption getOption() {
        return option;
    }

    public boolean isAdSdkInit() {
        return adSdkInit;
    }

    void setAdSdkInit(boolean init) {
        adSdkInit = init;
    }

    /** The app id the analytics header carries as local_app_id: the game's app id. */
    public String getLocalAppId() {
        return getAppId();
    }

    public String getAppName() {
        LGConfig config = getSdkConfig();
        return config == null ? "" : config.getAd_appName();
    }

    public String getChannel() {
        LGConfig config = getSdkConfig();
        return config == null ? "" : config.getAp_channel();
    }

    /** True while a login flow runs. */
    public boolean isLoggingIn() {
        return loggingIn;
    }

    public void setLoggingIn(boolean loggingIn) {
        this.loggingIn = loggingIn;
    }

    /** The Activity the SDK's flows were last started from. */
    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** The login real-name select page was opened over this Activity. */
    public void openRealNameSelect(Activity activity) {
        setCurrentActivity(activity);
    }

    /** One-click login over the carrier; null when the game gave no carrier keys or lacks permissions. */
    public OneKeyLoginService getOneKeyLoginService() {
        return oneKeyLoginService;
    }

    void setOneKeyLoginService(OneKeyLoginService service) {
        oneKeyLoginService = service;
    }
}
