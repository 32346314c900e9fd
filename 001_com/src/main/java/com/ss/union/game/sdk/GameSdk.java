/*
 * Starts the SDK in a fixed order and keeps the game's config for the rest of the run. init
 * records the application context and the config, starts analytics, then starts the ad SDK either
 * inline or on its own thread, optionally builds the one-click service, and finally requests the
 * server option. Whichever way that request ends, finishInit runs: the privacy popup if needed,
 * the real-name setup, the announcement request, and the success signal to LGSDK. The config and
 * the privacy callback live in volatile fields because HTTP callbacks and the ad thread read them
 * away from the calling thread.
 */
package com.ss.union.game.sdk;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.account.platform.onekey.OneClickAuthFactory;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ss.union.gamecommon.AppConstant;
import com.ss.union.gamecommon.LGConfig;
import com.ss.union.gamecommon.db.GameLogDatabase;
import com.ss.union.gamecommon.http.HttpCallback;
import com.ss.union.gamecommon.http.HttpClient;
import com.ss.union.gamecommon.http.model.HttpRequest;
import com.ss.union.gamecommon.http.model.HttpResponse;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.callback.LGPrivacyPolicyCallback;
import com.ss.union.login.sdk.fragment.PrivacyPolicyFragment;
import com.ss.union.login.sdk.model.AnnounceInfo;
import com.ss.union.login.sdk.router.Router;
import com.ss.union.sdk.base.SdkBaseContext;
import com.ss.union.sdk.debug.DebugConfig;
import com.ss.union.sdk.debug.DebugLog;
import com.ss.union.sdk.realname.RealNameManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The SDK's running instance: the game's config and the application context it was started in.
 * init starts analytics and the ad SDK with the game's settings and fetches the server's option.
 */
public class GameSdk {
    /**
     * Created at class load, so the static init can store into it before any getInstance call.
     */
    private static final GameSdk INSTANCE = new GameSdk();
    /**
     * Written only by init; volatile so callbacks running on other threads see the stored config.
     */
    private volatile LGConfig config;
    private volatile LGPrivacyPolicyCallback privacyPolicyCallback;

    public static GameSdk getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, final LGConfig config) {
        // Only the application context is kept, so the SDK holds no Activity that was passed in.
        final Context appContext = context.getApplicationContext();
        // Set first, because later steps such as GameSdkManager.getPreferences read the context
        // from SdkBaseContext.
        SdkBaseContext.setContext(appContext);
        RealNameManager.getInstance().attachContext();
        // Stored before anything can need it; finishInit later reads INSTANCE.config for the
        // announcement request.
        INSTANCE.config = config;
        DebugConfig.debugEnabled = config.isAd_isDebug();
        AppLog.init(appContext, config.getAppID(), config.getAp_channel());
        Runnable adInit = new Runnable() {
            @Override
            public void run() {
                // The boolean that TTAdSdk.init returns becomes GameSdkManager's isAdSdkInit.
                GameSdkManager.getInstance().setAdSdkInit(TTAdSdk.init(appContext, adConfig(config)));
            }
        };
        // With asyncInit, the ad SDK starts on a thread named lg-ad-init and init goes on without
        // waiting, so isAdSdkInit may still be false when init reports success. Otherwise the
        // caller's thread blocks until the ad SDK has started.
        if (config.isAsyncInit()) {
            new Thread(adInit, "lg-ad-init").start();
        } else {
            adInit.run();
        }
        // Only games that configured one-click get a service, and the factory may still return
        // null, so callers of getOneKeyLoginService must handle null.
        if (config.getOnekeyLoginConfig() != null) {
            GameSdkManager.getInstance().setOneKeyLoginService(OneClickAuthFactory.create(appContext, config.getOnekeyLoginConfig()));
        }
        // Last step of init itself; the rest of the start-up continues in the option request's
        // callbacks.
        fetchOption(appContext, config);
    }

    private static TTAdConfig adConfig(LGConfig config) {
        TTAdConfig adConfig = new TTAdConfig();
        adConfig.appId = config.getAppID();
        adConfig.appName = config.getAd_appName();
        adConfig.paid = config.isAd_paid();
        adConfig.keywords = config.getAd_keywords();
        adConfig.data = config.getAd_data();
        adConfig.titleBarTheme = config.getAd_titleBarTheme();
        adConfig.allowShowNotify = config.isAd_allowShowNotify();
        adConfig.debug = config.isAd_isDebug();
        adConfig.allowShowPageWhenScreenLock = config.isAd_allowShowPageWhenScreenLock();
        adConfig.directDownloadNetworkType = config.getAd_directDownloadNetworkType();
        adConfig.useTextureView = config.isAd_isUseTextureView();
        adConfig.supportMultiProcess = config.isAd_isSupportMultiProcess();
        return adConfig;
    }

    /** Applies the server's option; without one the option keeps its defaults. */
    private static void fetchOption(final Context context, LGConfig config) {
        HttpRequest request = new HttpRequest.Builder().url(LoginConstants.SDK_OPTION_URL)
                .addParam("app_id", config.getAppID())
                .addParam("channel", config.getAp_channel())
                .addParam("sdk_version", AppConstant.LG_SDK_VERSION_NAME)
                .addParam("package", context.getPackageName())
                .build();
        HttpClient.getInstance().send(request, new HttpCallback() {
            @Override
            public void onResponse(String body) {
                GameSdkManager.getInstance().getOption().parseOption(body);
                finishInit(context);
            }

            @Override
            public void onFailure(HttpResponse response) {
                DebugLog.logError("LightGameLog", "sdk option unavailable (" + response.getCode() + "), defaults kept");
                // Both outcomes continue to finishInit, so a failed option request only leaves the
                // defaults and never stops the start-up.
                finishInit(context);
            }
        });
    }

    /**
     * With the option known: the privacy popup when the server asks for it and the player has not
     * agreed yet, the device's anti-addiction check and the game's announcements, then init is done.
     */
    private static void finishInit(Context context) {
        // A missing flag reads as not agreed, so on a fresh install the popup opens whenever
        // usePrivacyPopup is on.
        boolean agreed = GameSdkManager.getInstance().getPreferences().getBoolean(PrivacyPolicyFragment.KEY_AGREED, false);
        if (SdkConfig.getInstance().usePrivacyPopup() && !agreed) {
            Router.Launcher.with(context).target(MobileActivity.class)
                    .put(MobileActivity.BUNDLE_FLOW_TYPE, MobileActivity.FLOW_PRIVACY_POLICY)
                    .start();
        }
        RealNameManager realNameManager = RealNameManager.getInstance();
        realNameManager.updateAppLogHeader();
        realNameManager.checkDeviceAntiAddi();
        // The announcement request is only sent here; its answer arrives later, on its own.
        fetchAnnounces(context, INSTANCE.config);
        // Reported right after the announcement request goes out, not after it is answered.
        LGSDK.sdkInitSuccess();
    }

    /**
     * The game's announcements from its server, one after another, leaving out those shown within
     * their rate (hours; 0 shows one at every start). The announcement page records each one shown.
     */
    private static void fetchAnnounces(final Context context, LGConfig config) {
        HttpRequest request = new HttpRequest.Builder().url(LoginConstants.ANNOUNCE_URL)
                .addParam("app_id", config.getAppID())
                .addParam("package", context.getPackageName())
                .build();
        HttpClient.getInstance().send(request, new HttpCallback() {
            @Override
            public void onResponse(String body) {
                ArrayList<AnnounceInfo> due = new ArrayList<>();
                try {
                    for (AnnounceInfo announce : AnnounceInfo.parseAnnounceInfo(new JSONObject(body).getJSONObject("data"))) {
                        long shown = GameLogDatabase.getInstance(context).queryAnnounceShowTime(String.valueOf(announce.id));
                        // A negative show time counts as never shown. Otherwise the age is
                        // compared with rate hours in long arithmetic. For example, rate 24 and a
                        // last showing 10 hours ago give 36,000,000 < 86,400,000 ms, so that
                        // announcement is skipped; rate 0 lets any age pass.
                        if (shown < 0 || System.currentTimeMillis() - shown >= announce.rate * 3600000L) due.add(announce);
                    }
                } catch (JSONException e) {
                    DebugLog.logError("LightGameLog", "announcements unreadable: " + e.getMessage());
                }
                // The announcement page opens only when at least one announcement is due.
                if (!due.isEmpty()) MobileActivity.startAnnounce(context, MobileActivity.FLOW_ANNOUNCE_CODE, due);
            }

            @Override
            public void onFailure(HttpResponse response) {
                DebugLog.logError("LightGameLog", "announcements unavailable (" + response.getCode() + ")");
            }
        });
    }

    public LGConfig getConfig() {
        return config;
    }

    public LGPrivacyPolicyCallback getPrivacyPolicyCallback() {
        return privacyPolicyCallback;
    }

    /** Kept for the privacy popup of init; games set it before init. */
    public void setPrivacyPolicyCallback(LGPrivacyPolicyCallback callback) {
        privacyPolicyCallback = callback;
    }
}
