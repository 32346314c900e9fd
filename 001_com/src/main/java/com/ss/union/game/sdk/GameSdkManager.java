/*
 * Central singleton that the login, pay and sharing flows call into. It reads the game config
 * through GameSdk and keeps state shared across flows: the logging-in flag, the one-click service,
 * a weak reference to the current Activity, the pending order with its pay callback, and the share
 * and feedback callbacks. Login flows record the Activity and open MobileActivity pages, and
 * afterLogin clears the flag and finishes each sign-in. Paying runs tryPay, then the cash desk,
 * then onCashDeskClosed, which checks the order's status; every pay request goes through
 * PayModule, which adds the account's identity.
 */
package com.ss.union.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.bytedance.sdk.account.platform.api.OneKeyLoginService;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ss.union.gamecommon.LGConfig;
import com.ss.union.gamecommon.http.HttpCallback;
import com.ss.union.gamecommon.http.HttpClient;
import com.ss.union.gamecommon.http.HttpParam;
import com.ss.union.gamecommon.http.model.HttpResponse;
import com.ss.union.login.sdk.LGException;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.activity.VideoPreviewActivity;
import com.ss.union.login.sdk.callback.LGGlobalLoginCallback;
import com.ss.union.login.sdk.callback.LGPayCallback;
import com.ss.union.login.sdk.callback.LGPaySupportCallback;
import com.ss.union.login.sdk.callback.LGSimpleHttpRequestCallback;
import com.ss.union.login.sdk.callback.LGUserFeedbackCallback;
import com.ss.union.login.sdk.fragment.AbsMobileFragment;
import com.ss.union.login.sdk.model.User;
import com.ss.union.login.sdk.module.user.ui.UpdateNickNameFragment;
import com.ss.union.login.sdk.module.user.util.NickNameHelper;
import com.ss.union.login.sdk.router.Router;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.base.SdkBaseContext;
import com.ss.union.sdk.base.dialog.MainDialog;
import com.ss.union.sdk.base.flow.FlowConfig;
import com.ss.union.sdk.base.module.BaseUserModule;
import com.ss.union.sdk.common.result.GameSDKResult;
import com.ss.union.sdk.common.storage.VideoShareStorage;
import com.ss.union.sdk.realname.RealNameManager;
import com.ss.union.sdk.videoshare.ScreenRecordManager;
import com.ss.union.sdk.videoshare.callback.LGDouYinShareCallback;
import com.ss.union.sdk.videoshare.callback.LGHighQualityVideoShareCallback;
import com.ss.union.sdk.videoshare.dto.LGDouYinShareDTO;
import com.ss.union.sdk.views.SplashToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * What the SDK's modules ask of the running SDK: its settings and its preferences.
 */
public class GameSdkManager {
    /**
     * Name of the SharedPreferences file behind getPreferences; share_count and last_show_time are
     * kept there.
     */
    private static final String PREFERENCES = "lg_game_sdk";
    private static final GameSdkManager INSTANCE = new GameSdkManager();
    /**
     * One option object for the SDK's whole lifetime; GameSdk's option request parses into it
     * instead of replacing it.
     */
    private final GameSDKOption option = new GameSDKOption();
    /**
     * Set by the ad init, possibly from its own thread, hence volatile.
     */
    private volatile boolean adSdkInit;
    private volatile boolean loggingIn;
    private volatile OneKeyLoginService oneKeyLoginService;
    /**
     * Weak, so the SDK never keeps an Activity alive. It starts empty, so getCurrentActivity
     * returns null until a flow records an Activity, and again after that Activity is collected.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private LGHighQualityVideoShareCallback highQualityShareCallback;
    private LGUserFeedbackCallback userFeedbackCallback;
    /**
     * payingOrder and payCallback are set together when an order is made and cleared together once
     * its cash desk closes; a later tryPay overwrites both.
     */
    private String payingOrder;
    private LGPayCallback payCallback;
    private final PayModule pay = new PayModule();

    public static GameSdkManager getInstance() {
        return INSTANCE;
    }

    public LGConfig getSdkConfig() {
        return GameSdk.getInstance().getConfig();
    }

    /** The SDK's own preferences in the application context. */
    public SharedPreferences getPreferences() {
        // Reads SdkBaseContext, so it needs GameSdk.init to have set the context first.
        return SdkBaseContext.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The game's app id; "" before init. */
    public String getAppId() {
        LGConfig config = getSdkConfig();
        // A null config means init has not run yet.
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

    /** A cached sign-in (no first login any more) ends a silent login at once; otherwise the login pages open. */
    public void login(Activity activity) {
        setCurrentActivity(activity);
        User user = AccountManager.getInstance().getCurrentUser();
        LGConfig config = getSdkConfig();
        // Silent login needs a signed-in user and a config in silent mode; anything else,
        // including no config yet, opens the login pages.
        if (user != null && user.mIsLogin && config != null && config.getLogin_mode() == LGConfig.LoginMode.LOGIN_SILENT) {
            // Marked as a returning player before afterLogin, which decides on the nickname prompt
            // from the user.
            user.isFirstLogin = false;
            afterLogin(activity, user, AbsMobileFragment.TYPE_LOGIN, MobileActivity.ACTIVITY_RESULT_CODE_LOGIN);
            // The silent path never sets loggingIn, since no page opens.
            return;
        }
        loggingIn = true;
        // loggingIn stays true until afterLogin clears it.
        MobileActivity.startOneKeyLogin(activity, MobileActivity.FLOW_LOGIN_SELECT_CODE);
    }

    /**
     * The steps after every sign-in, a page's or a silent one: the game hears of it (type 1 login,
     * 2 bind, 3 switch) and the account's real-name check runs from the given Activity; unless that
     * shows the real-name page there (then true), the game Activity is handed to the anti-addiction
     * count, the welcome shows over it when the game's config asks for toasts, and a first-time
     * player is asked for a nickname.
     */
    public boolean afterLogin(Activity from, User user, int type, String resultCode) {
        // Cleared first, so the flag is reset even when the real-name check below returns early.
        loggingIn = false;
        LGGlobalLoginCallback callback = LGSDK.getGlobalLoginCallback();
        // The game is told of the sign-in before the real-name check, so it hears of it even if
        // the real-name page then opens.
        if (callback != null) callback.onSuccess(user, type);
        boolean byGuest = LoginConstants.LoginType.LOGIN_TYPE_GUEST.getValue().equals(user.login_type);
        // On a true result the game Activity is not tracked, no toast shows and no nickname prompt
        // opens.
        if (RealNameManager.getInstance().checkLoginRealName(from, user, null, byGuest)) return true;
        // The Activity last recorded by a flow, or null once it is gone; without it every step
        // below is skipped.
        Activity game = getCurrentActivity();
        LGConfig config = getSdkConfig();
        if (game != null) {
            RealNameManager.getInstance().trackActivity(game);
            if (config != null && config.isShowToast()) SplashToast.showSplashAnimation(game);
        }
        if (game != null && NickNameHelper.shouldShowNickNameDialog(user)) {
            Bundle args = new Bundle();
            args.putInt(MobileActivity.BUNDLE_FLOW_TYPE, FlowConfig.FLOW_NICK_NAME);
            args.putString(UpdateNickNameFragment.KEY_FROM, NickNameHelper.getNickNamePageKey(resultCode));
            MainDialog dialog = new MainDialog();
            dialog.setArguments(args);
            // Shown with the game Activity's framework FragmentManager under the tag nick_name.
            dialog.show(game.getFragmentManager(), "nick_name");
        }
        return false;
    }

    public void switchAccount(Activity activity) {
        setCurrentActivity(activity);
        loggingIn = true;
        MobileActivity.startSwitchAccount(activity, MobileActivity.FLOW_LOGIN_SWITCH_ACCOUNT);
    }

    public void visitorBindAccount(Activity activity) {
        setCurrentActivity(activity);
        MobileActivity.startVisitorBind(activity, MobileActivity.FLOW_VISITOR_BIND_ACCOUNT);
    }

    public boolean isVisitor() {
        return AccountManager.getInstance().isGuest();
    }

    public void startBrowser(Activity activity, String url) {
        MobileActivity.startBrowser(activity, url, "", false);
    }

    /** Tells the ad SDK whether to leave out personalised ads; nothing to tell before its init. */
    public void blockPersonalizedAds(boolean block) {
        TTAdConfig config = TTAdSdk.getConfig();
        // getConfig gives null before the ad SDK is initialised, and the setting is then dropped.
        if (config != null) config.personalizedAdsBlocked = block;
    }

    /** Asks the pay server whether the signed-in player may pay this amount (code 0 when so). */
    public void queryPaySupport(Context context, long totalAmount, final LGPaySupportCallback callback) {
        // Checked before any request, so a signed-out player gets NOT_LOGGED_IN at once.
        if (!AccountManager.getInstance().isLoggedIn()) {
            callback.onResponse(LGException.NOT_LOGGED_IN, "请先登录");
            return;
        }
        pay.request(LoginConstants.PAY_SUPPORT_URL, new HttpParam("total_amount", String.valueOf(totalAmount)),
                new LGSimpleHttpRequestCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Any successful reply counts as support; the data itself is not read.
                        callback.onResponse(0, GameSDKResult.ERRMSG_SUCCESS);
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.onResponse(code, message);
                    }
                });
    }

    /** Makes the order from the game's payload and opens its cash desk; the result comes when the desk closes. */
    public void tryPay(final Activity activity, String payload, final LGPayCallback callback) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            callback.onPayResult(LGException.NOT_LOGGED_IN, "请先登录");
            return;
        }
        pay.request(LoginConstants.PAY_ORDER_URL, new HttpParam("payload", payload), new LGSimpleHttpRequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // optString gives an empty string when the reply lacks order_no or cash_url.
                payingOrder = data.optString("order_no");
                payCallback = callback;
                MobileActivity.startCashDeskPay(activity, data.optString("cash_url"), payingOrder, "game");
            }

            @Override
            public void onError(int code, String message) {
                callback.onPayResult(code, message);
            }
        });
    }

    /** The cash desk of orderNo closed: the game hears whether the order was paid. */
    public void onCashDeskClosed(String orderNo) {
        final LGPayCallback callback = payCallback;
        // Ignores a close for another order, a null order number, and a second close of the same
        // order, because the first close clears the callback.
        if (callback == null || orderNo == null || !orderNo.equals(payingOrder)) return;
        payCallback = null;
        // Cleared before the status request, so this order's callback is used only once.
        payingOrder = null;
        pay.request(LoginConstants.PAY_STATUS_URL, new HttpParam("order_no", orderNo), new LGSimpleHttpRequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // A missing or false paid flag reports CANCEL rather than an error code.
                if (data.optBoolean("paid")) callback.onPayResult(0, "支付成功");
                else callback.onPayResult(LGException.CANCEL, "支付未完成");
            }

            @Override
            public void onError(int code, String message) {
                callback.onPayResult(code, message);
            }
        });
    }

    /** Requests to the pay server as the signed-in player, answered by the data of its reply. */
    private static class PayModule extends BaseUserModule {
        void request(String url, HttpParam param, final LGSimpleHttpRequestCallback<JSONObject> callback) {
            // When shouldIntercept says so, nothing is sent from here.
            if (shouldIntercept(callback)) return;
            AccountManager accounts = AccountManager.getInstance();
            // Every request adds the game's app id, the account's open id and its login token to
            // the caller's own parameter.
            List<HttpParam> params = Arrays.asList(param, new HttpParam("app_id", getInstance().getAppId()),
                    new HttpParam("open_id", accounts.getOpenId()), new HttpParam("login_token", accounts.getLoginToken()));
            HttpClient.getInstance().request(url, params, new HttpCallback() {
                @Override
                public void onResponse(String body) {
                    String data = extractData(body, callback);
                    // An empty data string ends the reply here, without notifySuccess.
                    if (data.isEmpty()) return;
                    try {
                        notifySuccess(new JSONObject(data), callback);
                    } catch (JSONException e) {
                        // A data string that is not a JSON object reaches the callback as
                        // ERROR_BAD_REPLY.
                        callback.onError(ERROR_BAD_REPLY, "bad reply: " + e.getMessage());
                    }
                }

                @Override
                public void onFailure(HttpResponse response) {
                    notifyError(response, callback);
                }
            });
        }
    }

    /** Shares the last screen recording to Douyin from activity. */
    public void quickShareToDouYin(Activity activity, LGDouYinShareDTO shareDTO, LGDouYinShareCallback callback) {
        // Writes the Activity into the caller's DTO before handing it on.
        shareDTO.activity = activity;
        ScreenRecordManager.getInstance().quickShareToDouYin(callback, shareDTO);
    }

    /**
     * Offers the least-shown of the server's share videos in its preview page, while the day's
     * shares (the server's share_count, kept by the option) last.
     */
    public void highQualityVideoShare(Activity activity, LGHighQualityVideoShareCallback callback) {
        VideoShareStorage storage = VideoShareStorage.getInstance(activity);
        GameSDKOption.VideoShareConfig config = storage.queryShareVideo();
        // When no video is stored, the callback gets NO_VIDEO and the share count is left
        // untouched.
        if (config == null) {
            callback.onFail(LGException.NO_VIDEO, "没有可分享的视频");
            return;
        }
        // With no stored count, the default 0 refuses the share.
        int shareCount = getPreferences().getInt("share_count", 0);
        if (shareCount <= 0) {
            callback.onFail(LGException.NO_VIDEO, "今日分享次数已用完");
            return;
        }
        // The share is counted and the time stamped when the preview opens, whatever the player
        // then does.
        getPreferences().edit().putInt("share_count", shareCount - 1).putLong("last_show_time", System.currentTimeMillis()).apply();
        // Kept for the preview page, which takes it through takeHighQualityShareCallback.
        highQualityShareCallback = callback;
        // The stored row's show count is read into shareType.
        storage.updateShareVideoShowCount(config.videoId, config.shareType + 1);
        VideoPreviewActivity.startHiQVideoPreview(activity, 2, config, MobileActivity.FLOW_VIDEO_PREVIEW);
    }

    /** The game's high-quality share callback, handed over once. */
    public LGHighQualityVideoShareCallback takeHighQualityShareCallback() {
        // A second call returns null, so this path hands out the callback at most once.
        LGHighQualityVideoShareCallback callback = highQualityShareCallback;
        highQualityShareCallback = null;
        return callback;
    }

    public void openUserFeedback(Activity activity, LGUserFeedbackCallback callback) {
        // Kept until replaced; getUserFeedbackCallback reads it without clearing it.
        userFeedbackCallback = callback;
        Router.Launcher.with(activity).target(MobileActivity.class)
                .put(MobileActivity.BUNDLE_FLOW_TYPE, MobileActivity.FLOW_USER_FEEDBACK)
                .requestCode(MobileActivity.FLOW_USER_FEEDBACK)
                .start();
    }

    public LGUserFeedbackCallback getUserFeedbackCallback() {
        return userFeedbackCallback;
    }
}
