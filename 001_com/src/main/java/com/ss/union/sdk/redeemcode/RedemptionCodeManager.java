/*
 * Checks and redeems game redemption codes for the logged-in user through a lazily created shared
 * instance. Both entry points wrap the caller's callback so that each failure, and each successful
 * confirm, is reported to StatsReporter before the caller hears of it. They then run the same
 * guards in order: SDK initialised with a context, non-empty code, logged-in user, network
 * available, and each guard fails with its own code. When all guards pass, the app id, package,
 * user token, open id and code are sent to the inquire or confirm URL, and on failure the request
 * callback forwards the server's errno and errmsg.
 */
package com.ss.union.sdk.redeemcode;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.game.sdk.LGSDK;
import com.ss.union.gamecommon.net.callback.RequestCallback;
import com.ss.union.gamecommon.net.data.RequestConfig;
import com.bytedance.sdk.account.network.NetUtils;
import com.ss.union.gamecommon.util.ScreenUtil;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.base.SdkBaseContext;
import com.ss.union.sdk.redeemcode.model.RedeemCodeParams;
import com.ss.union.sdk.redeemcode.model.ToolRedeemParams;
import com.ss.union.sdk.redeemcode.request.RedeemCodeRequest;
import com.ss.union.sdk.redeemcode.request.ToolRedeemRequest;
import com.ss.union.sdk.stats.StatsReporter;

import java.util.HashMap;
import java.util.Map;

public class RedemptionCodeManager implements RedemptionCodeService {

    private static RedemptionCodeService instance = null;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static RedemptionCodeService getInstance() {
        if (instance == null) {
            synchronized (RedemptionCodeService.class) {
                if (instance == null) {
                    instance = new RedemptionCodeManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void inquireRedeemCode(String code, LGRedemptionCodeInquireCallback callback) {
        // The wrapper is never null, so the null checks below always pass and even early guard
        // failures are counted in stats; a null caller callback is handled inside the wrapper.
        LGRedemptionCodeInquireCallback wrapCallback = wrapInquireCallback(callback);
        Context context = SdkBaseContext.getContext();
        // Guard order decides which code is reported: an empty code on an uninitialised SDK yields
        // -204, not 3.
        if (!LGSDK.isSdkInitSuccess() || context == null) {
            if (wrapCallback != null) {
                wrapCallback.onFail(-204, "SDK还未初始化完成");
            }
            return;
        }

        if (TextUtils.isEmpty(code)) {
            if (wrapCallback != null) {
                wrapCallback.onFail(3, "空的兑换码");
            }
            return;
        }

        User user = AccountManager.getInstance().getCurrentUser();
        if (user == null) {
            if (wrapCallback != null) {
                wrapCallback.onFail(2, "用户没有登录");
            }
            return;
        }

        if (!NetUtils.isNetworkAvailable(SdkBaseContext.getContext())) {
            if (wrapCallback != null) {
                wrapCallback.onFail(1, "无网络访问");
            }
            return;
        }

        // Both endpoints receive the same five fields; only the URL and the reply type differ.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", GameSdkManager.getInstance().getAppId());
        paramsMap.put("package", context.getPackageName());
        paramsMap.put("token", user.token);
        paramsMap.put("open_id", user.open_id);
        paramsMap.put("code", code);

        RequestConfig requestConfig = new RequestConfig.Builder()
                .setUrl(LoginConstants.INQUIRE_REDEEM_CODE_URL)
                .setParams(paramsMap).build();

        RequestCallback<RedeemCodeParams> requestCallback = new RequestCallback<RedeemCodeParams>() {
            @Override
            public void handleSuccess(RedeemCodeParams data) {
                if (wrapCallback != null) {
                    // Only the code field of the parsed reply reaches the caller.
                    wrapCallback.onSuccess(data.code);
                }
            }

            @Override
            public void handleFailure(RedeemCodeParams data, int errorCode) {
                if (wrapCallback != null) {
                    // The server's errno and errmsg are passed on instead of the transport
                    // errorCode, and the wrapper turns -9999 into 4 before reporting.
                    wrapCallback.onFail(data.errno, data.errmsg);
                }
            }
        };

        new RedeemCodeRequest(context, requestConfig, requestCallback).execute();

        // 兑换码请求点
        Map<String, String> params = new HashMap<>();
        // Sent once per request, right after it starts and before any reply; guard failures return
        // before reaching this point, and the report carries the package signature, not the code.
        params.put("code_request", ScreenUtil.getPackageSign(SdkBaseContext.getContext(), SdkBaseContext.getContext().getPackageName()));
        StatsReporter.report(params);
    }

    @Override
    public void confirmRedeemCode(String code, LGRedemptionCodeConfirmCallback callback) {
        // As with inquiry, the wrapper is never null, so each guard failure below reaches
        // StatsReporter through it with its own error code.
        LGRedemptionCodeConfirmCallback wrapCallback = wrapConfirmCallback(callback);
        Context context = SdkBaseContext.getContext();
        if (!LGSDK.isSdkInitSuccess() || context == null) {
            if (wrapCallback != null) {
                wrapCallback.onFail(-204, "SDK还未初始化完成");
            }
            return;
        }

        if (TextUtils.isEmpty(code)) {
            // 打点，空的兑换码: code_result=receive_fail&code_error=3
            if (wrapCallback != null) {
                wrapCallback.onFail(3, "空的兑换码");
            }
            return;
        }

        User user = AccountManager.getInstance().getCurrentUser();
        if (user == null) {
            // 打点，未登录: code_result=receive_fail&code_error=2
            if (wrapCallback != null) {
                wrapCallback.onFail(2, "用户没有登录");
            }
            return;
        }

        if (!NetUtils.isNetworkAvailable(context)) {
            // 打点，无网络: code_result=receive_fail&code_error=1
            if (wrapCallback != null) {
                wrapCallback.onFail(1, "无网络访问");
            }
            return;
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", GameSdkManager.getInstance().getAppId());
        paramsMap.put("package", context.getPackageName());
        paramsMap.put("token", user.token);
        paramsMap.put("open_id", user.open_id);
        paramsMap.put("code", code);

        RequestConfig requestConfig = new RequestConfig.Builder()
                .setUrl(LoginConstants.CONFIRM_REDEEM_CODE_URL)
                .setParams(paramsMap).build();

        RequestCallback<ToolRedeemParams> requestCallback = new RequestCallback<ToolRedeemParams>() {
            @Override
            public void handleSuccess(ToolRedeemParams data) {
                if (wrapCallback != null) {
                    // No data comes back on success; the caller learns only that the redemption
                    // went through.
                    wrapCallback.onSuccess();
                }
            }

            @Override
            public void handleFailure(ToolRedeemParams data, int errorCode) {
                if (wrapCallback != null) {
                    wrapCallback.onFail(data.errno, data.errmsg);
                }
            }
        };

        new ToolRedeemRequest(context, requestConfig, requestCallback).execute();
    }

    /**
     * The returned wrapper reports failures only; inquiry successes go straight to the caller
     * without a stats event.
     */
    public LGRedemptionCodeInquireCallback wrapInquireCallback(LGRedemptionCodeInquireCallback callback) {
        return new LGRedemptionCodeInquireCallback() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // -9999 is reported and forwarded as 4, so neither the caller nor the stats ever
                // see -9999; other codes pass through unchanged.
                if (errorCode == -9999) {
                    errorCode = 4;
                }
                // 兑换码默认获取失败
                // 打点，兑换码默认获取失败 "code_result":"code_fail",errno
                Map<String, String> params = new HashMap<>();
                params.put("code_result", "code_fail");
                params.put("code_error", errorCode + "");
                StatsReporter.report(params);

                if (callback != null) {
                    callback.onFail(errorCode, msg);
                }
            }
        };
    }

    /**
     * Unlike the inquiry wrapper, this one also reports a successful confirm, with code_result set
     * to code_success.
     */
    public LGRedemptionCodeConfirmCallback wrapConfirmCallback(LGRedemptionCodeConfirmCallback callback) {
        return new LGRedemptionCodeConfirmCallback() {
            @Override
            public void onSuccess() {
                // 打点，兑换码获取成功
                Map<String, String> params = new HashMap<>();
                params.put("code_result", "code_success");
                StatsReporter.report(params);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // Same -9999-to-4 mapping as the inquiry wrapper, but failures are tagged
                // receive_fail instead of code_fail, which keeps the two flows apart in stats.
                if (errorCode == -9999) {
                    errorCode = 4;
                }
                // 兑换失败
                // 打点，兑换失败，receive_fail errno
                Map<String, String> params = new HashMap<>();
                params.put("code_result", "receive_fail");
                params.put("code_error", errorCode + "");
                StatsReporter.report(params);

                if (callback != null) {
                    callback.onFail(errorCode, msg);
                }
            }
        };
    }
}
