/*
 * Connects the bundled push SDK (BDPush) to the game SDK as a singleton. init reads a PushConfig
 * from the application, initializes the push SDK and registers click and arrive callbacks that
 * forward into a PushCallbackHelper. Game code registers its own listeners through the setters,
 * which wrap them in adapters that rerun each call through MainThreadExecutor. The badge and
 * permission calls pass straight through to BDPush or NotificationManagerCompat. init must run
 * before any push events can reach the listeners, since it is what registers the callbacks.
 */
package com.ss.union.sdk.push;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.bytedance.push.BDPush;
import com.bytedance.push.OnPushArriveListener;
import com.bytedance.push.OnPushClickListener;
import com.bytedance.push.PushBody;
import com.ss.union.gamecommon.db.PushInitHelper;
import com.ss.union.gamecommon.util.ProcessUtil;
import com.ss.union.gamecommon.util.ScreenUtil;
import com.ss.union.login.sdk.event.AdEventTracker;
import com.ss.union.sdk.base.thread.MainThreadExecutor;
import com.ss.union.sdk.push.callback.IPushService;
import com.ss.union.sdk.push.callback.OnNotificationClickListener;
import com.ss.union.sdk.push.callback.OnPushMessageArriveListener;
import com.ss.union.sdk.push.config.PushConfig;
import com.ss.union.sdk.push.helper.PushCallbackHelper;

import java.util.HashMap;
import java.util.Map;

public class PushManager implements IPushService {

    /**
     * Static and set by init from the config, so logError and logDebug stay silent until init has
     * run with debug enabled.
     */
    private static boolean debugEnabled;//是否打印log
    private PushCallbackHelper callbackHelper = new PushCallbackHelper();

    /**
     * The holder class defers creating the instance until getInstance is first called, relying on
     * class initialization for thread safety.
     */
    private static class Holder {
        static PushManager instance = new PushManager();
    }

    private PushManager() {
    }

    public static PushManager getInstance() {
        return Holder.instance;
    }

    public static void logError(String msg) {
        if (!debugEnabled)
            return;
        Log.e("LG_Push", msg);
    }

    public static void logDebug(String msg) {
        if (!debugEnabled)
            return;
        Log.d("LG_Push", msg);
    }

    public void init(Application application) {
        PushConfig config = new PushConfig(application);
        // Set before anything else is logged, so the config dump below obeys the debug flag; the
        // line right after it logs unconditionally.
        debugEnabled = config.debug;
        Log.d("LG_Push", "push Debug value : " + debugEnabled);
        logDebug(config.toString());
        // With an invalid config nothing is initialized and no callbacks are registered, so
        // listeners set later never fire.
        if (!config.valid) {//参数可能未配置
            logError("no push params error...");
            return;
        }
        // The push SDK is initialized in every process; only processes other than the main one
        // also go through PushInitHelper, while the main process instead records a tracking event
        // carrying the app info.
        initPushSdk(application, config.appId, config.appKey, config.debug);
        if (!ProcessUtil.isMainProcess(application)) {
            PushInitHelper.initPush(application, config.appId, config.appKey, config.channel);
        } else {
            String appInfo = ScreenUtil.getAppInfo(application, application.getPackageName());
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("push_request", appInfo);
            AdEventTracker.track("ohayoo_sdk_push", eventMap);
        }
    }

    @Override
    public void setOnPushClickListener(OnNotificationClickListener clickListener) {
        // Wraps even a null listener; the adapter checks for null only when the posted call runs.
        callbackHelper.setClickListener(new ClickListenerAdapter(clickListener));
    }

    @Override
    public void setOnPushArriveListener(OnPushMessageArriveListener arriveListener) {
        callbackHelper.setArriveListener(new ArriveListenerAdapter(arriveListener));
    }

    @Override
    public void enableRedBadgeWithDefaultStrategy(Context context, boolean enable) {
        BDPush.getService().enableRedBadgeWithDefaultStrategy(context, enable);
    }

    @Override
    public void setRedBadgeNumber(Context context, int badgeNumber) {
        BDPush.getService().setRedBadgeNumber(context, badgeNumber);
    }

    @Override
    public boolean notificationPermissionEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    @Override
    public void startLaunchActivity(Context context) {
        callbackHelper.launchActivity(context);
    }

    private void initPushSdk(Application application, String thirdAppId, String appKey, boolean debug) {
        try {
            // A non-numeric app id throws here and is caught below, which also skips
            // registerPushCallbacks.
            int appId = Integer.parseInt(thirdAppId);
            BDPush.initOnApplication(application, appId, appKey, debug, "https://push.example");
            registerPushCallbacks();
            logDebug("init Push Sdk finish...");
        } catch (Exception exception) {
            logError("Init Push Sdk Error..." + exception.getMessage());
        }
    }

    private void registerPushCallbacks() {
        BDPush.getService().setOnPushClickListener(new OnPushClickListener() {
            @Override
            public void onPushClick(Context context, int type, PushBody pushBody) {
                logDebug("current process : " + ProcessUtil.getProcessName(context));
                // Null bodies are dropped; a null open_url becomes a Uri parsed from an empty
                // string rather than a null Uri.
                if (pushBody != null)
                    callbackHelper.dispatchClick(context, type, pushBody.title, pushBody.text, pushBody.imageUrl, Uri.parse(pushBody.open_url == null ? "" : pushBody.open_url), pushBody.id);
            }
        });
        BDPush.getService().setOnPushArriveListener(new OnPushArriveListener() {

            @Override
            public void onPushArrive(Context context, int type, PushBody pushBody) {
                logDebug("current process : " + ProcessUtil.getProcessName(context));
                // The arrive path passes open_url as raw text, possibly null, unlike the click
                // path, which parses it into a Uri.
                if (pushBody != null)
                    callbackHelper.dispatchArrive(context, type, pushBody.title, pushBody.text, pushBody.imageUrl, pushBody.open_url, pushBody.id);
            }
        });
    }

    /**
     * Defers each click to a task posted on MainThreadExecutor, so the game's listener runs there
     * instead of on the thread that delivered the push callback.
     */
    private static class ClickListenerAdapter implements OnNotificationClickListener {
        private OnNotificationClickListener clickListener;

        public ClickListenerAdapter(OnNotificationClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onNotificationClick(final Context context, final int from, final String title, final String text, final String imgUrl, final Uri params, final long msgId) {
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (clickListener != null) {
                        clickListener.onNotificationClick(context, from, title, text, imgUrl, params, msgId);
                    }
                }
            });
        }
    }

    /**
     * Applies the same deferral as ClickListenerAdapter to arrival events.
     */
    private static class ArriveListenerAdapter implements OnPushMessageArriveListener {
        private OnPushMessageArriveListener arriveListener;

        public ArriveListenerAdapter(OnPushMessageArriveListener arriveListener) {
            this.arriveListener = arriveListener;
        }

        @Override
        public void onPushArrive(final Context context, final int from, final String title, final String text, final String imgUrl, final String params, final long msgId) {
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (null != arriveListener) {
                        arriveListener.onPushArrive(context, from, title, text, imgUrl, params, msgId);
                    }
                }
            });
        }
    }


}
