/*
 * Runs one-click phone-number lookup and login-token requests through three carrier SDK helpers
 * (AuthnHelper, CtAuth, UniAuthHelper), choosing one by the carrier string that CarrierUtils
 * reports. getPhoneInfo and getAuthToken reset the shared destroyed and finished flags, log
 * carrier and network events, and run the per-carrier checks. They then start an asynchronous SDK
 * call whose listener posts a success Bundle (what 1011) or an AuthResult error (what 1012) to a
 * main-looper Handler, and that Handler invokes the LoginCallback. The unicom paths also arm a
 * delayed what-1003 message that fails the request and sets finished, so SDK answers that arrive
 * later are dropped. A telecom access code and a unicom access code are cached in fields, so a
 * number lookup can be followed by a token request without repeating the first step; cancel clears
 * both caches and every queued message.
 */
package com.bytedance.sdk.account.platform.onekey;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;

import com.bytedance.sdk.account.platform.api.OneKeyLoginService;
import com.bytedance.sdk.account.platform.model.AuthResult;
import com.bytedance.sdk.account.platform.model.ExtraParamsProvider;
import com.bytedance.sdk.account.platform.model.LoginCallback;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.unicom.xiaowo.login.ResultListener;
import com.unicom.xiaowo.login.UniAuthHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All carrier paths share the flags and cached codes below as instance fields. A second request
 * started before the first has answered therefore resets finished and can overwrite or clear the
 * codes the first one relies on.
 */
class OneClickAuth implements OneKeyLoginService {

    private AuthnHelper authnHelper;
    private UniAuthHelper uniAuthHelper;
    private Context appContext;
    private AuthConfig.MobileCredentials mobileCredentials;
    private AuthConfig.TelecomCredentials telecomCredentials;
    private AuthConfig.UnicomCredentials unicomCredentials;
    private EventReporter eventReporter;
    /**
     * Access code cached from the last successful telecom pre-login. requestTelecomToken hands it
     * out once for a login-token request and then empties it; cancel and every new pre-login
     * answer also empty it.
     */
    private String telecomAccessToken;
    /**
     * Access code kept from a successful unicom number lookup, so that getAuthToken can go
     * straight to fetchUnicomToken. Failures, timeouts, cancel and token answers all reset it to
     * empty.
     */
    private String unicomAccessCode;
    /**
     * Set by cancel. While it is true, sendMessage and sendMessageDelayed queue nothing and
     * handleMessage ignores what it receives. getCarrier, getNetworkType and both entry points set
     * it back to false. It is volatile so that a write on one thread is seen by reads on another,
     * such as the main-looper handler.
     */
    private volatile boolean destroyed;
    /**
     * Set to true only by handleTimeout. The unicom listeners and fetchUnicomToken check it so
     * that an answer arriving after the timeout has already failed the request is dropped. It is
     * reset at the start of each entry point and in cancel.
     */
    private volatile boolean finished;
    /**
     * Bound to the main looper, so every callback delivered through sendMessage runs on the main
     * thread, whichever thread the SDK listener used. The payload is expected to be a
     * CallbackMessage. With any other object cb stays null, and only the timeout case still has an
     * effect: it sets finished and clears the access code.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // After cancel no callback fires, even for a message that reached dispatch.
            if (destroyed) {
                return;
            }
            CallbackMessage cb = null;
            if (msg.obj != null && msg.obj instanceof CallbackMessage) {
                cb = (CallbackMessage) msg.obj;
            }
            switch (msg.what) {
                // Only the unicom paths schedule this message; cb carries the prepared -8 timeout
                // result.
                case 1003:
                    //超时
                    handleTimeout(cb);
                    break;

                case 1011:
                    // Success: the payload is the Bundle built by a carrier listener or by the
                    // telecom cache path.
                    if (cb != null && cb.callback != null && cb.payload instanceof Bundle) {
                        cb.callback.onSuccess((Bundle) cb.payload);
                    }
                    break;

                case 1012:
                    // Failure: the payload is the AuthResult built by reportResult. If the payload
                    // type does not match, the instanceof checks turn the message into a silent
                    // no-op.
                    if (cb != null && cb.callback != null && cb.payload instanceof AuthResult) {
                        cb.callback.onError((AuthResult) cb.payload);
                    }
                    break;
            }
        }

    };

    /**
     * Permissions every caller must already hold; checkPermissions compares against this list. The
     * double-brace initializer makes this an anonymous ArrayList subclass that is filled when the
     * class loads.
     */
    private static ArrayList<String> requiredPermissions = new ArrayList<String>() {
        {
            add("android.permission.INTERNET");
            add("android.permission.ACCESS_WIFI_STATE");
            add("android.permission.ACCESS_NETWORK_STATE");
            add("android.permission.CHANGE_NETWORK_STATE");
        }
    };

    OneClickAuth(Context context, AuthConfig authConfig) {
        // Only the application context is kept, so this instance does not hold on to the caller's
        // context.
        appContext = context.getApplicationContext();
        mobileCredentials = authConfig.getMobileCredentials();
        telecomCredentials = authConfig.getTelecomCredentials();
        unicomCredentials = authConfig.getUnicomCredentials();
        eventReporter = authConfig.getEventReporter();

        authnHelper = AuthnHelper.getInstance(appContext);
        uniAuthHelper = UniAuthHelper.getInstance(appContext);
        finished = false;

        // The mobile SDK timeout falls back to 3000 ms only when no SdkSettings instance exists;
        // otherwise the configured mobile timeout is used as is.
        long overTimeInMills = 3000;
        if (SdkSettings.getInstance() != null) {
            overTimeInMills = SdkSettings.getInstance().getMobileTimeout();
        }
        authnHelper.setOverTime(overTimeInMills);

        // CtAuth is initialised only when telecom credentials were configured. The enabled flag
        // decides only whether their listener is wrapped in a CtInitListener or null is passed
        // instead.
        if (telecomCredentials != null) {
            if (telecomCredentials.isEnabled()) {
                CtAuth.getInstance().init(appContext, telecomCredentials.appId, telecomCredentials.appSecret, new CtInitListener(telecomCredentials.getListener()));
            } else {
                CtAuth.getInstance().init(appContext, telecomCredentials.appId, telecomCredentials.appSecret, null);
            }
        }

        // Runs last, after the SDK helpers are set up. It throws IllegalStateException when any
        // required permission is missing, which makes the construction itself fail.
        checkPermissions();
    }

    /**
     * Collects every missing permission before throwing, so the message names them all at once.
     * Example: with only CHANGE_NETWORK_STATE denied, the message ends with
     * [android.permission.CHANGE_NETWORK_STATE].
     */
    private void checkPermissions() {
        ArrayList<String> list = new ArrayList<String>();
        boolean needRequest = false;
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(appContext, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequest = true;
                list.add(permission);
            }
        }

        if (needRequest) {
            String errString = "please request permission as listed: " + list.toString();
            throw new IllegalStateException(errString);
        }
    }

    /**
     * 获得运营商
     */
    public String getCarrier() {
        // Clearing the cancel flag here means that calling this method after cancel re-enables
        // message delivery.
        destroyed = false;
        // The returned string drives the carrier switch in getPhoneInfo and getAuthToken. Only
        // "mobile", "telecom" and "unicom" are handled; any other value takes the unsupported
        // branch.
        String operator = CarrierUtils.getOperator(appContext);

        //上报运营商日志
        reportCarrier(operator);

        return operator;
    }

    /**
     * 获得网络状态
     */
    public int getNetworkType() {
        destroyed = false;
        // networkName reads this code as -1 error, 0 none, 1 cellular, 2 wifi and 3 both. The
        // request methods pass it to CarrierUtils.hasMobileData for their data checks.
        int netType = CarrierUtils.getNetworkType(appContext);

        //上报网络状态
        reportNetwork(netType);

        return netType;
    }

    /**
     * 获取当前手机号码
     *
     * @param callback 用户回调
     */
    @Override
    public void getPhoneInfo(final LoginCallback callback) {
        // Both flags are reset before any work starts. A finished state left by an earlier
        // timeout, or a destroyed state left by cancel, therefore does not suppress this request.
        destroyed = false;
        finished = false;
        // These two calls also emit the carrier and network events before any carrier request is
        // made.
        String carrier = getCarrier();
        int netType = getNetworkType();

        if ("mobile".equals(carrier)) {
            //移动
            requestMobileNumber(netType, callback);
        } else if ("telecom".equals(carrier)) {
            //电信
            requestTelecomNumber(netType, callback);
        } else if ("unicom".equals(carrier)) {
            //联通
            requestUnicomNumber(netType, callback);
        } else {
            // Unlike the SDK answers, this error is delivered synchronously on the calling thread
            // instead of through the handler.
            if (callback != null && !destroyed) {
                AuthResult r = new AuthResult();
                r.carrier = carrier;
                r.networkType = netType;
                r.step = 1;
                r.code = "-2";
                r.message = "not support operator";
                callback.onError(r);
            }

            if (eventReporter != null) {
                String eventName = "one_click_number_request_response";
                int duration = 0;
                eventReporter.onEvent(eventName, buildEventParams(false, "-2", "not support operator", duration, carrier, netType, callback));
            }
        }
    }

    /**
     * 此处与{@link #requestMobileToken(int, LoginCallback)}的区别是
     * 这里返回给上层的step是1，表示取号
     *
     * @param netType  网络类型
     * @param callback 用户回调
     */
    private void requestMobileNumber(final int netType, final LoginCallback callback) {
        // Checks run in a fixed order, and the first one that fails ends the request: missing
        // credentials (-3), carrier disabled in SdkSettings (-5), no cellular data when a data
        // check is required (-6), and missing READ_PHONE_STATE when it is required (-7). All of
        // these reach the callback directly; only answers from the SDK listener go through the
        // handler.
        if (mobileCredentials == null) {
            if (callback != null && !destroyed) {
                callback.onError(buildResult("-3", "sdk_init_error"
                        , "mobile", netType, 1, null));
            }

            if (eventReporter != null) {
                String eventName = "one_click_number_request_response";
                int duration = 0;
                eventReporter.onEvent(eventName, buildEventParams(false, "-3", "sdk_init_error", duration, "china_mobile", netType, callback));
            }

            return;
        }

        if (!SdkSettings.getInstance().isMobileEnabled()) {
            reportCarrierDisabled("mobile", netType,
                    "one_click_number_request_response", 1, callback);
            return;
        }

        boolean isMobileDataAvailable = CarrierUtils.hasMobileData(netType);
        if (SdkSettings.getInstance().isMobileNeedDataCheck() && !isMobileDataAvailable) {
            reportNoMobileData("mobile", netType,
                    "one_click_number_request_response", 1, callback);
            return;
        }

        if (SdkSettings.getInstance().isMobileNeedPhonePermission() && !PermissionUtils.hasPermission(appContext,
                Manifest.permission.READ_PHONE_STATE)) {
            reportNoPhoneStatePermission("mobile", netType,
                    "one_click_number_request_response", 1, callback);
            return;
        }

        // Sent only after every check has passed; the failure paths above log just a response
        // event.
        if (eventReporter != null) {
            String eventName = "one_click_number_request_send";
            eventReporter.onEvent(eventName, buildCarrierParams("china_mobile", netType, callback));
        }

        // Wall-clock start time, used for the duration field of the response event.
        final long startTime = System.currentTimeMillis();
        try {
            authnHelper.getPhoneInfo(mobileCredentials.appId
                    , mobileCredentials.appSecret, new TokenListener() {

                @Override
                public void onGetTokenComplete(JSONObject jsonobject) {
                    // Defaults for the failure path. A null answer gives code -1 with message
                    // invalid_response. An answer without a phone field takes its resultCode and
                    // resultDesc, which are empty strings when absent.
                    String code = "-1";
                    String message = "";

                    long duration = System.currentTimeMillis() - startTime;

                    if (jsonobject != null) {
                        // Success is decided by the presence of securityphone alone, not by
                        // resultCode. The number goes out under security_phone, with net_type
                        // mobile and the raw JSON.
                        if (jsonobject.has("securityphone")) {
                            String phone = jsonobject.optString("securityphone");

                            Bundle bundle = new Bundle();
                            bundle.putString("security_phone", phone);
                            bundle.putString("net_type", "mobile");
                            bundle.putString("raw_result", jsonobject.toString());
                            sendMessage(1011, new CallbackMessage(callback, bundle));

                            if (eventReporter != null) {
                                String eventName = "one_click_number_request_response";
                                eventReporter.onEvent(eventName, buildEventParams(true, null, null, duration, "china_mobile", netType, callback));
                            }
                            return;
                        } else {
                            code = jsonobject.optString("resultCode");
                            message = jsonobject.optString("resultDesc");
                        }
                    } else {
                        message = "invalid_response";
                    }

                    duration = System.currentTimeMillis() - startTime;
                    // Step 1 marks a number lookup. reportResult posts the error through the
                    // handler and logs the number response event.
                    reportResult(code, message, "mobile", netType, 1, duration, jsonobject, callback);
                }
            });
        } catch (Exception e) {
            // A synchronous throw from the SDK call becomes a -1 error carrying the exception
            // message, which can be null.
            e.printStackTrace();

            long duration = System.currentTimeMillis() - startTime;
            reportResult("-1", e.getMessage(), "mobile", netType, 1, duration, null, callback);
        }

    }

    /**
     * 电信的号码是通过预登录获取的，统一到请求token里面了
     *
     * @param netType  网络类型
     * @param callback 用户回调
     */
    private void requestTelecomNumber(final int netType, final LoginCallback callback) {
        // The number lookup and the login token share one telecom pre-login. The event name passed
        // here gives step 1 to errors and selects the number send event.
        requestTelecomToken("one_click_number_request_response", netType, callback);
    }

    /**
     * 联通取号
     *
     * @param netType  网络类型
     * @param callback 用户回调
     */
    public void requestUnicomNumber(final int netType, final LoginCallback callback) {
        // Any access code left from an earlier lookup is discarded first, so a lookup that fails
        // cannot leave an old code behind for getAuthToken.
        unicomAccessCode = "";
        // The check order matches the mobile path minus the phone permission check: credentials
        // (-3), enabled flag (-5), then mobile data (-6).
        if (unicomCredentials == null) {
            if (callback != null && !destroyed) {
                callback.onError(buildResult("-3", "sdk_init_error"
                        , "unicom", netType, 1, null));
            }

            if (eventReporter != null) {
                String eventName = "one_click_number_request_response";
                int duration = 0;
                eventReporter.onEvent(eventName, buildEventParams(false, "-3", "sdk_init_error", duration, "china_unicom", netType, callback));
            }

            return;
        }

        if (!SdkSettings.getInstance().isUnicomEnabled()) {
            reportCarrierDisabled("unicom", netType,
                    "one_click_number_request_response", 1, callback);
            return;
        }

        boolean isMobileDataActive = CarrierUtils.hasMobileData(netType);
        if (SdkSettings.getInstance().isUnicomNeedDataCheck() && !isMobileDataActive) {
            reportNoMobileData("unicom", netType,
                    "one_click_number_request_response", 1, callback);
            return;
        }

        // The timeout is armed before the SDK call. If it fires first, handleTimeout fails the
        // request with -8 and sets finished, and the listener below then returns without
        // reporting. Example: with a unicom timeout of 3000 ms and an answer after 3500 ms, the
        // caller receives only the -8 error.
        long timeout = SdkSettings.getInstance().getUnicomTimeout();
        AuthResult timeoutResult = buildResult("-8", "cu_request_time_out", "unicom", netType, 1, null);
        sendMessageDelayed(1003, new CallbackMessage(callback, timeoutResult), timeout);

        if (eventReporter != null) {
            String eventName = "one_click_number_request_send";
            eventReporter.onEvent(eventName, buildCarrierParams("china_unicom", netType, callback));
        }

        final long startTime = System.currentTimeMillis();
        try {
            uniAuthHelper.getAccesscode(unicomCredentials.appId, unicomCredentials.appSecret, new ResultListener() {
                @Override
                public void onResult(String resultString) {
                    //超时后会回调的
                    if (finished) {
                        return;
                    }

                    //取消掉超时消息
                    if (handler != null && handler.hasMessages(1003)) {
                        handler.removeMessages(1003);
                    }

                    // Defaults that survive when the body is not valid JSON, because the parse
                    // exception is caught below and leaves code -1 and message unknown.
                    String code = "-1";
                    String message = "unknown";
                    long duration = System.currentTimeMillis() - startTime;
                    JSONObject resultObject = null;
                    if (!TextUtils.isEmpty(resultString)) {
                        try {
                            resultObject = new JSONObject(resultString);
                            String resultCode = resultObject.optString("resultCode");
                            // Success requires resultCode "0" and a resultData object holding
                            // mobile. A "0" without mobile falls through and is reported as an
                            // error with code "0".
                            if ("0".equals(resultCode)) {
                                // The cast throws ClassCastException if resultData is not an
                                // object; the catch below then leaves code -1 and message unknown.
                                JSONObject jsonData = (JSONObject) resultObject.opt("resultData");
                                if (jsonData != null && jsonData.has("mobile")) {
                                    String mobile = jsonData.optString("mobile");
                                    // Kept for a later getAuthToken, which skips the access-code
                                    // request while this value is non-empty.
                                    unicomAccessCode = jsonData.optString("accessCode");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("security_phone", mobile);
                                    bundle.putString("net_type", "unicom");
                                    bundle.putString("raw_result", resultString);

                                    sendMessage(1011, new CallbackMessage(callback, bundle));

                                    if (eventReporter != null) {
                                        String eventName = "one_click_number_request_response";
                                        eventReporter.onEvent(eventName, buildEventParams(true, null, null, duration, "china_unicom", netType, callback));
                                    }
                                    return;
                                }
                            }

                            code = resultObject.optString("resultCode");
                            message = resultObject.optString("resultMsg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        message = "invalid_response";
                    }

                    // Every path that does not succeed clears the cached access code.
                    unicomAccessCode = "";
                    duration = System.currentTimeMillis() - startTime;
                    reportResult(code, message, "unicom", netType, 1, duration, resultObject, callback);
                }
            });
        } catch (Exception e) {
            // A synchronous throw from getAccesscode is reported as -1 with the exception message.
            long duration = System.currentTimeMillis() - startTime;
            //上报异常日志
            reportResult("-1", e.getMessage(), "unicom", netType, 1, duration, null, callback);
        }
    }

    /**
     * 获取一键登录token
     *
     * @param callback 用户回调
     */
    @Override
    public void getAuthToken(LoginCallback callback) {
        // Same flag reset as getPhoneInfo. Errors here carry step 2, except the unicom access-code
        // stage and unicom timeouts, which carry step 3; eventName maps both to the login-token
        // response event.
        destroyed = false;
        finished = false;
        String carrier = getCarrier();
        int netType = getNetworkType();

        if ("mobile".equals(carrier)) {
            //移动
            if (!SdkSettings.getInstance().isMobileEnabled()) {
                reportCarrierDisabled(carrier, netType,
                        "one_click_login_token_response", 2, callback);
                return;
            }

            if (SdkSettings.getInstance().isMobileNeedPhonePermission() && !PermissionUtils.hasPermission(appContext,
                    Manifest.permission.READ_PHONE_STATE)) {
                reportNoPhoneStatePermission("mobile", netType,
                        "one_click_login_token_response", 2, callback);
                return;
            }

            requestMobileToken(netType, callback);
        } else if ("telecom".equals(carrier)) {
            //电信
            if (!SdkSettings.getInstance().isTelecomEnabled()) {
                reportCarrierDisabled(carrier, netType,
                        "one_click_login_token_response", 2, callback);
                return;
            }

            requestTelecomToken("one_click_login_token_response", netType, callback);
        } else if ("unicom".equals(carrier)) {
            //联通
            if (!SdkSettings.getInstance().isUnicomEnabled()) {
                reportCarrierDisabled(carrier, netType,
                        "one_click_login_token_response", 2, callback);
                return;
            }

            // An empty code means no unicom number lookup has succeeded since the code was last
            // cleared, so both stages have to run. Otherwise only the token call is needed. It
            // gets a fresh start time, so duration covers the token call alone, and true so that
            // fetchUnicomToken arms its own timeout, since none is pending.
            if (TextUtils.isEmpty(unicomAccessCode)) {
                requestUnicomToken(netType, callback);
            } else {
                //已有access_code时直接请求token
                fetchUnicomToken(unicomAccessCode, netType, System.currentTimeMillis(), true, callback);
            }

        } else {
            // Unlike the unsupported branch in getPhoneInfo, this one does not check destroyed and
            // sets no network type on the result; the event reports the carrier as "others".
            if (callback != null) {
                AuthResult r = new AuthResult();
                r.carrier = carrier;
                r.step = 2;
                r.code = "-2";
                r.message = "not support operator";
                callback.onError(r);
            }

            if (eventReporter != null) {
                String eventName = "one_click_login_token_response";
                int duration = 0;
                eventReporter.onEvent(eventName, buildEventParams(false, "-2"
                        , "not support operator", duration, "others", netType, callback));
            }
        }
    }

    @Override
    public void cancel() {
        //取消超时任务
        destroyed = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Cached codes are cleared, so the next token request starts again from a pre-login or an
        // access-code request.
        telecomAccessToken = "";
        unicomAccessCode = "";
        // Reset so that a finished state left by an earlier timeout does not carry over to the
        // next request.
        finished = false;
    }

    /**
     * 此处与{@link #requestMobileNumber(int, LoginCallback)}的区别是
     * 这里返回给上层的step是2，表示一键登录
     *
     * @param netType  网络类型
     * @param callback 用户回调
     */
    public void requestMobileToken(final int netType, final LoginCallback callback) {
        // Errors here carry step 2. The enabled and permission checks were already done by
        // getAuthToken before this call.
        if (mobileCredentials == null) {
            if (callback != null && !destroyed) {
                callback.onError(buildResult("-3", "sdk_init_error"
                        , "mobile", netType, 2, null));
            }

            if (eventReporter != null) {
                String eventName = "one_click_login_token_response";
                int duration = 0;
                eventReporter.onEvent(eventName, buildEventParams(false, "-3", "sdk_init_error", duration, "china_mobile", netType, callback));
            }
            return;
        }


        if (eventReporter != null) {
            String eventName = "one_click_login_token_send";
            eventReporter.onEvent(eventName, buildCarrierParams("china_mobile", netType, callback));
        }

        final long startTime = System.currentTimeMillis();
        try {
            authnHelper.loginAuth(mobileCredentials.appId
                    , mobileCredentials.appSecret, new TokenListener() {

                @Override
                public void onGetTokenComplete(JSONObject jsobj) {
                    String code = "-1";
                    String message = "unknown";
                    long duration = System.currentTimeMillis() - startTime;

                    if (jsobj != null) {
                        String resultCode = jsobj.optString("resultCode");
                        // Token success requires resultCode 103000 plus a token field. 103000
                        // without a token is reported with that code and message invalid_response.
                        // Any other code is reported with message unknown, and a null answer with
                        // -1 and invalid_response.
                        if ("103000".equals(resultCode)) {
                            if (jsobj.has("token")) {
                                String token = jsobj.optString("token");
                                String openId = jsobj.optString("openId");
                                String authType = jsobj.optString("authType");
                                String authTypeDes = jsobj.optString("authTypeDes");

                                // Besides the token, the Bundle carries openId, authType and
                                // authTypeDes, which are empty strings when absent, plus the raw
                                // JSON.
                                Bundle bundle = new Bundle();
                                bundle.putString("access_token", token);
                                bundle.putString("net_type", "mobile");
                                bundle.putString("openId", openId);
                                bundle.putString("authType", authType);
                                bundle.putString("authTypeDes", authTypeDes);
                                bundle.putString("raw_result", jsobj.toString());
                                sendMessage(1011, new CallbackMessage(callback, bundle));

                                if (eventReporter != null) {
                                    String eventName = "one_click_login_token_response";
                                    eventReporter.onEvent(eventName, buildEventParams(true, null, null, duration, "china_mobile", netType, callback));
                                }
                                return;
                            } else {
                                code = jsobj.optString("resultCode");
                                message = "invalid_response";
                            }

                        } else {
                            code = jsobj.optString("resultCode");
                        }
                    } else {
                        message = "invalid_response";
                    }

                    duration = System.currentTimeMillis() - startTime;
                    reportResult(code, message, "mobile", netType, 2, duration, jsobj, callback);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            long duration = System.currentTimeMillis() - startTime;
            reportResult("-1", e.getMessage(), "mobile", netType, 2, duration, null, callback);
        }


    }


    /**
     * 电信预登录和请求token会在同一个方法中一起做了，并通过本地缓存控制进行一键登录和取号的组合调用，
     * 复用预登录
     *
     * @param eventName 事件名称
     * @param netType   网络类型
     * @param callback  用户回调
     */
    private void requestTelecomToken(final String eventName, final int netType, final LoginCallback callback) {
        // Returns without any callback or event when cancel has run and no entry point has reset
        // the flag since.
        if (destroyed) {
            return;
        }

        if (telecomCredentials == null) {
            if (callback != null && !destroyed) {
                AuthResult result = null;
                // The event name selects the step: the number-response name gives step 1, and
                // anything else gives step 2.
                if (eventName.equals("one_click_number_request_response")) {
                    result = buildResult("-3", "sdk_init_error", "telecom", netType, 1, null);
                } else {
                    result = buildResult("-3", "sdk_init_error", "telecom", netType, 2, null);
                }
                callback.onError(result);
            }

            if (eventReporter != null) {
                int duration = 0;
                eventReporter.onEvent(eventName, buildEventParams(false, "-3", "sdk_init_error", duration, "china_telecom", netType, callback));
            }
            return;
        }

        if (eventReporter != null) {
            if (eventName.equals("one_click_number_request_response")) {
                String requestNumberEventName = "one_click_number_request_send";
                eventReporter.onEvent(requestNumberEventName, buildCarrierParams("china_telecom", netType, callback));
            } else {
                String requestTokenEventName = "one_click_login_token_send";
                eventReporter.onEvent(requestTokenEventName, buildCarrierParams("china_telecom", netType, callback));
            }
        }

        //登录时如果预登录已缓存了token，直接使用本地缓存
        if (eventName.equals("one_click_login_token_response") && !TextUtils.isEmpty(telecomAccessToken)) {
            Bundle bundle = new Bundle();
            bundle.putString("net_type", "telecom_v2");
            bundle.putString("access_token", telecomAccessToken);
            sendMessage(1011, new CallbackMessage(callback, bundle));

            if (eventReporter != null) {
                int duration = 0;
                eventReporter.onEvent(eventName, buildEventParams(true, null, null, duration, "china_telecom", netType, callback));
            }

            //用过一次后清空token
            telecomAccessToken = "";
            return;
        }

        //没有缓存的token时重新预登录
        int timeout = (int) SdkSettings.getInstance().getTelecomTimeout();
        final long startTime = System.currentTimeMillis();
        try {
            CtAuth.getInstance().requestPreLogin(new CtSetting(timeout, timeout, timeout), new cn.com.chinatelecom.account.api.ResultListener() {
                @Override
                public void onResult(String str) {
                    // Cleared first, so a pre-login that fails never leaves an older code for the
                    // next token request.
                    telecomAccessToken = "";

                    String code = "-1";
                    String message = "unknown";
                    long duration = System.currentTimeMillis() - startTime;
                    JSONObject resultObject = null;
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            resultObject = new JSONObject(str);
                            // result 0 plus a data object containing number counts as success. The
                            // access code is both cached and returned under access_token, so the
                            // number flow and the token flow both receive it.
                            if (0 == resultObject.optInt("result")) {
                                JSONObject jsonData = (JSONObject) resultObject.opt("data");
                                if (jsonData != null && jsonData.has("number")) {
                                    String number = jsonData.optString("number");
                                    //telecom-v2 返回的是accessCode
                                    telecomAccessToken = jsonData.optString("accessCode");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("security_phone", number);
                                    bundle.putString("net_type", "telecom_v2");
                                    bundle.putString("access_token", telecomAccessToken);
                                    sendMessage(1011, new CallbackMessage(callback, bundle));

                                    if (eventReporter != null) {
                                        // Logged under the event name the caller passed, so the
                                        // number flow and the token flow each get their own
                                        // response event.
                                        eventReporter.onEvent(eventName, buildEventParams(true, null, null, duration, "china_telecom", netType, callback));
                                    }
                                    return;
                                }
                            }

                            // The error code is the numeric result converted to a string. optInt
                            // reads a missing result as 0, so result 0 without a number is
                            // reported as code "0".
                            code = String.valueOf(resultObject.optInt("result"));
                            message = resultObject.optString("msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        message = "invalid_response";
                    }

                    duration = System.currentTimeMillis() - startTime;
                    if (eventName.equals("one_click_number_request_response")) {
                        reportResult(code, message, "telecom_v2", netType, 1, duration, resultObject, callback);
                    } else {
                        reportResult(code, message, "telecom_v2", netType, 2, duration, resultObject, callback);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            long duration = System.currentTimeMillis() - startTime;
            if (eventName.equals("one_click_number_request_response")) {
                reportResult("-1", e.getMessage(), "telecom_v2", netType, 1, duration, null, callback);
            } else {
                reportResult("-1", e.getMessage(), "telecom_v2", netType, 2, duration, null, callback);
            }
        }
    }


    /**
     * First stage of the unicom login when no access code is cached: fetch an access code, then
     * chain into fetchUnicomToken. Errors at this stage, and the timeout armed here, carry step 3.
     */
    private void requestUnicomToken(final int netType, final LoginCallback callback) {
        unicomAccessCode = "";
        if (unicomCredentials == null) {
            if (callback != null && !destroyed) {
                callback.onError(buildResult("-3", "sdk_init_error"
                        , "unicom", netType, 3, null));
            }

            if (eventReporter != null) {
                String eventName = "one_click_login_token_response";
                int duration = 0;
                eventReporter.onEvent(eventName, buildEventParams(false, "-3", "sdk_init_error", duration, "china_unicom", netType, callback));
            }

            return;
        }

        long timeout = SdkSettings.getInstance().getUnicomTimeout();
        AuthResult timeoutResult = buildResult("-8", "cu_request_time_out", "unicom", netType, 3, null);
        // One timeout covers both stages. fetchUnicomToken is later called with needTimeoutMsg
        // false and the same start time, so its duration includes the access-code request.
        sendMessageDelayed(1003, new CallbackMessage(callback, timeoutResult), timeout);

        final long startTime = System.currentTimeMillis();
        try {
            uniAuthHelper.getAccesscode(unicomCredentials.appId, unicomCredentials.appSecret, new ResultListener() {
                @Override
                public void onResult(String resultString) {
                    String code = "-1";
                    String message = "unknown";
                    JSONObject resultObject = null;
                    if (!TextUtils.isEmpty(resultString)) {
                        try {
                            resultObject = new JSONObject(resultString);
                            String resultCode = resultObject.optString("resultCode");
                            if ("0".equals(resultCode)) {
                                JSONObject jsonData = (JSONObject) resultObject.opt("resultData");
                                // Only the accessCode key is needed here, while the number lookup
                                // also requires mobile.
                                if (jsonData != null && jsonData.has("accessCode")) {
                                    unicomAccessCode = jsonData.optString("accessCode");
                                    // Returning here leaves the pending timeout in place for the
                                    // token call.
                                    fetchUnicomToken(unicomAccessCode, netType, startTime, false, callback);
                                    return;
                                }
                            }

                            code = resultObject.optString("resultCode");
                            message = resultObject.optString("resultMsg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        message = "invalid_response";
                    }

                    unicomAccessCode = "";

                    // Checked after parsing but before delivery, so an answer that arrives after
                    // the timeout produces no second error.
                    if (finished) {
                        return;
                    }

                    if (handler != null && handler.hasMessages(1003)) {
                        handler.removeMessages(1003);
                    }

                    long duration = System.currentTimeMillis() - startTime;
                    reportResult(code, message, "unicom", netType, 3, duration, resultObject, callback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            long duration = System.currentTimeMillis() - startTime;
            reportResult("-1", e.getMessage(), "unicom", netType, 3, duration, null, callback);
        }
    }

    /**
     * Second stage of the unicom login, which trades an access code for a token. It is called
     * either from getAuthToken with a cached code (needTimeoutMsg true, fresh start time) or from
     * the listener in requestUnicomToken (false, original start time). The early returns and the
     * listener clear unicomAccessCode, so an access code is handed to getToken at most once.
     */
    public void fetchUnicomToken(final String accessCode, final int netType, final long startTime, boolean needTimeoutMsg, final LoginCallback callback) {
        if (destroyed) {
            unicomAccessCode = "";
            return;
        }

        if (unicomCredentials == null) {
            if (callback != null && !destroyed) {
                callback.onError(buildResult("-3", "sdk_init_error"
                        , "unicom", netType, 2, null));
            }

            if (eventReporter != null) {
                String eventName = "one_click_login_token_response";
                // This value is the start timestamp passed in, not an elapsed time.
                long duration = startTime;
                eventReporter.onEvent(eventName, buildEventParams(false, "-3", "sdk_init_error", duration, "china_unicom", netType, callback));
            }

            unicomAccessCode = "";
            return;
        }

        // A timeout during the access-code stage sets finished, so the token call is skipped.
        if (finished) {
            unicomAccessCode = "";
            return;
        }

        // Only the direct path from getAuthToken arms a timeout here; the chained path is already
        // covered by the timeout that requestUnicomToken armed.
        if (needTimeoutMsg) {
            long timeout = SdkSettings.getInstance().getUnicomTimeout();
            AuthResult timeoutResult = buildResult("-8", "cu_request_time_out", "unicom", netType, 3, null);
            sendMessageDelayed(1003, new CallbackMessage(callback, timeoutResult), timeout);
        }


        if (eventReporter != null) {
            String eventName = "one_click_login_token_send";
            eventReporter.onEvent(eventName, buildCarrierParams("china_unicom", netType, callback));
        }

        try {
            uniAuthHelper.getToken(unicomCredentials.appId, unicomCredentials.appSecret, accessCode, new ResultListener() {
                @Override
                public void onResult(String resultString) {
                    // Cleared before anything else, so the code is spent whether this answer
                    // succeeds, fails or comes too late.
                    unicomAccessCode = "";
                    if (finished) {
                        return;
                    }

                    if (handler != null && handler.hasMessages(1003)) {
                        handler.removeMessages(1003);
                    }

                    String code = "-1";
                    String message = "unknown";
                    JSONObject resultObject = null;
                    long duration = System.currentTimeMillis() - startTime;
                    if (!TextUtils.isEmpty(resultString)) {
                        try {
                            resultObject = new JSONObject(resultString);
                            String resultCode = resultObject.optString("resultCode");

                            // resultCode "0" with access_token is success. "0" without it becomes
                            // code "0" with message invalid_response, because the message is
                            // replaced by resultMsg only for codes other than "0".
                            if ("0".equals(resultCode)) {
                                JSONObject jsonData = (JSONObject) resultObject.opt("resultData");
                                if (jsonData != null && jsonData.has("access_token")) {
                                    String token = jsonData.optString("access_token");

                                    Bundle bundle = new Bundle();
                                    bundle.putString("access_token", token);
                                    bundle.putString("net_type", "unicom");
                                    // optLong defaults to 0, so expires_in becomes "0" when the
                                    // field is missing or not numeric.
                                    bundle.putString("expires_in", String.valueOf(jsonData.optLong("expires_in")));
                                    bundle.putString("openId", jsonData.optString("open_id"));

                                    bundle.putString("raw_result", resultString);
                                    sendMessage(1011, new CallbackMessage(callback, bundle));

                                    if (eventReporter != null) {
                                        String eventName = "one_click_login_token_response";
                                        eventReporter.onEvent(eventName, buildEventParams(true, null, null, duration, "china_unicom", netType, callback));
                                    }
                                    return;
                                }

                                message = "invalid_response";
                            }

                            code = resultObject.optString("resultCode");
                            if (!"0".equals(resultCode)) {
                                message = resultObject.optString("resultMsg");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        message = "invalid_response";
                    }

                    // Step 2 here, while the access-code stage and the timeout use step 3; both
                    // map to the login-token event.
                    reportResult(code, message, "unicom", netType, 2, duration, resultObject, callback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            long duration = System.currentTimeMillis() - startTime;
            reportResult("-1", e.getMessage(), "unicom", netType, 2, duration, null, callback);
        }
    }

    /**
     * Copies the fields into a new AuthResult; when a JSON object is given, it is the carrier
     * SDK's raw answer.
     */
    private AuthResult buildResult(String code, String message, String carrier, int netType, int step, JSONObject object) {
        AuthResult r = new AuthResult();
        r.carrier = carrier;
        r.networkType = netType;
        r.code = code;
        r.message = message;
        r.step = step;
        r.json = object;
        return r;
    }

    private void reportCarrierDisabled(
            String carrier, int netType, String eventName, int step, LoginCallback callback
    ) {
        // These check failures go straight to the callback on the calling thread, not through the
        // handler, and are still blocked by destroyed. The event is logged with duration 0 and the
        // carrier string as given, for example "mobile" rather than "china_mobile".
        if (callback != null && !destroyed) {
            callback.onError(buildResult("-5", "carrier_disable_error", carrier, netType, step, null));
        }

        if (eventReporter != null) {
            eventReporter.onEvent(eventName, buildEventParams(false, "-5"
                    , "carrier_disable_error", 0, carrier, netType, callback));
        }
    }

    private void reportNoMobileData(
            String carrier, int netType, String eventName, int step, LoginCallback callback
    ) {
        // Delivered the same way as reportCarrierDisabled, with code -6 for missing cellular data.
        if (callback != null && !destroyed) {
            callback.onError(buildResult("-6", "no_mobile_data_error", carrier, netType, step, null));
        }

        if (eventReporter != null) {
            eventReporter.onEvent(eventName, buildEventParams(false, "-6"
                    , "no_mobile_data_error", 0, carrier, netType, callback));
        }
    }

    private void reportNoPhoneStatePermission(
            String carrier, int netType, String eventName, int step, LoginCallback callback
    ) {
        // Delivered the same way as reportCarrierDisabled, with code -7 for a missing
        // READ_PHONE_STATE permission.
        if (callback != null && !destroyed) {
            callback.onError(buildResult("-7", "no_read_phone_state_permission_error", carrier, netType, step, null));
        }

        if (eventReporter != null) {
            eventReporter.onEvent(eventName, buildEventParams(false, "-7"
                    , "no_read_phone_state_permission_error", 0, carrier, netType, callback));
        }
    }

    /**
     * Common failure exit for SDK answers and synchronous throws. The error reaches the callback
     * through the handler, while the event is logged even after cancel, because the event call is
     * not gated by destroyed.
     */
    private void reportResult(String code, String message, String carrier, int netType, int step, long duration, JSONObject jsonObject, LoginCallback callback) {
        AuthResult result = buildResult(code, message, carrier, netType, step, jsonObject);

        sendMessage(1012, new CallbackMessage(callback, result));

        if (eventReporter != null) {
            String eventName = eventName(step);
            eventReporter.onEvent(eventName, buildEventParams(false, code, message, duration, carrierName(carrier), netType, callback));
        }
    }

    /**
     * Maps internal carrier ids to the carrier names used in events. Any other id, including
     * "telecom_v2" from the telecom paths, yields an empty string.
     */
    private String carrierName(String carrier) {
        switch (carrier) {
            case "mobile":
                return "china_mobile";
            case "telecom":
                return "china_telecom";
            case "unicom":
                return "china_unicom";
            default:
                return "";
        }
    }

    /**
     * Step 1 maps to the number response event, and steps 2 and 3 to the login-token response
     * event; any other step gives an empty name.
     */
    private String eventName(int step) {
        switch (step) {
            case 1:
                return "one_click_number_request_response";
            case 2:
            case 3:
                return "one_click_login_token_response";
            default:
                return "";
        }
    }

    /**
     * Unknown codes produce an empty network_type in events.
     */
    private String networkName(int type) {
        switch (type) {
            case -1:
                return "error";
            case 0:
                return "no_network";
            case 1:
                return "cellular";
            case 2:
                return "wifi";
            case 3:
                return "cellular&wifi";
            default:
                return "";
        }
    }

    //处理联通一键登录的超时情况
    private void handleTimeout(CallbackMessage cb) {
        // Setting finished first makes a unicom listener that answers later return without
        // reporting. The cached access code is dropped because the request it belonged to has
        // failed.
        finished = true;
        unicomAccessCode = "";
        if (cb != null && cb.callback != null && cb.payload instanceof AuthResult) {
            AuthResult result = (AuthResult) cb.payload;
            cb.callback.onError(result);

            if (eventReporter != null) {
                // Step 1 gives the number event, and steps 2 and 3 give the token event. The
                // logged duration is the configured timeout, not a measured time.
                String eventName = result.step == 1 ? "one_click_number_request_response" : "one_click_login_token_response";
                long duration = SdkSettings.getInstance().getUnicomTimeout();
                eventReporter.onEvent(eventName, buildEventParams(false, result.code, result.message
                        , duration, "china_unicom", result.networkType, cb.callback));
            }
        }
    }

    public void sendMessage(int what, Object obj) {
        // Every callback delivered by the handler is queued here or in sendMessageDelayed, and
        // both return early once destroyed is set, so nothing new is queued after cancel.
        // Message.obtain reuses pooled messages.
        if (destroyed) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = what;
        if (obj != null) {
            msg.obj = obj;
        }
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public void sendMessageDelayed(int what, Object obj, long delay) {
        // Used only for the 1003 unicom timeout; the delay is the configured unicom timeout in
        // milliseconds.
        if (destroyed) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = what;
        if (obj != null) {
            msg.obj = obj;
        }
        if (handler != null) {
            handler.sendMessageDelayed(msg, delay);
        }
    }

    public JSONObject buildEventParams(boolean result, String code, String message, long duration
            , String carrier, int netType, LoginCallback callback) {
        JSONObject object = new JSONObject();
        try {
            // Extra params from the callback are added first, so the fixed keys below replace any
            // extra with the same name. A JSONException stops the filling and returns whatever was
            // added so far.
            putExtraParams(callback, object);
            object.put("result_value", result ? 1 : 0);
            if (!result) {
                // These keys appear only on failure. A null code or message leaves its key out,
                // because JSONObject.put with a null value removes the mapping.
                object.put("error_code", code);
                object.put("error_msg", message);
            }
            object.put("duration", duration);
            object.put("carrier", carrier);
            object.put("network_type", networkName(netType));
            object.put("permission", getPhoneStatePermission());
            object.put("params_for_special", "uc_login");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Payload for the send events: the common fields of buildEventParams without result, error or
     * duration.
     */
    public JSONObject buildCarrierParams(String carrier, int netType, LoginCallback callback) {
        JSONObject object = new JSONObject();
        try {
            putExtraParams(callback, object);
            object.put("carrier", carrier);
            object.put("network_type", networkName(netType));
            object.put("permission", getPhoneStatePermission());
            object.put("params_for_special", "uc_login");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private void putExtraParams(LoginCallback callback, JSONObject object) {
        // Extras are copied only when the callback also implements ExtraParamsProvider. Any
        // exception ends the copy silently, keeping the keys already copied.
        if (object == null || callback == null) {
            return;
        }
        try {
            if (callback instanceof ExtraParamsProvider) {
                JSONObject params = ((ExtraParamsProvider) callback).getExtraParams();
                if (params != null && params.length() > 0) {
                    Iterator<String> it = params.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        object.put(key, params.getString(key));
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * getCarrier calls this every time, so each entry point logs one carrier event before its
     * request.
     */
    public void reportCarrier(String carrier) {
        if (eventReporter != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("carrier", carrier);
                jsonObject.put("carrier_log", CarrierUtils.getCarrierLog(appContext));
                jsonObject.put("permission", getPhoneStatePermission());
                jsonObject.put("params_for_special", "uc_login");
                eventReporter.onEvent("one_click_carrier_response", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getNetworkType calls this every time, so each entry point logs one network event alongside
     * the carrier event.
     */
    public void reportNetwork(int net) {
        if (eventReporter != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("network", networkName(net));
                jsonObject.put("network_log", CarrierUtils.getNetworkLog(appContext));
                jsonObject.put("permission", getPhoneStatePermission());
                jsonObject.put("params_for_special", "uc_login");
                eventReporter.onEvent("one_click_network_response", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The READ_PHONE_STATE grant as 1 or 0; it is attached to every event as permission.
     */
    private int getPhoneStatePermission() {
        return PermissionUtils.hasPermission(appContext, Manifest.permission.READ_PHONE_STATE) ? 1 : 0;
    }
}
