/*
 * Requests the SMS code for the phone login screen and turns each outcome into view callbacks and
 * analytics events. The constructor obtains accountApi and, through initSliderVerification,
 * turingService; an exception there is only logged and leaves turingService null, which later
 * skips the verification dialog. sendCode starts loading and passes the number to accountApi.a
 * with a callback. Its success override opens the code page through view.onFragmentDetached, its
 * error override reports and shows the error, and its captcha override runs the dialog and, once
 * it passes, asks the view to send again via resendSmsCode.
 */
package com.ss.union.login.sdk.login.normal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.bdturing.b_2;
import com.bytedance.bdturing.c_2;
import com.bytedance.sdk.account.a.e;
import com.bytedance.sdk.account.d.d;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.AppConstant;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.StringUtils;
import com.ss.union.gamecommon.util.LogUtil;
import com.ss.union.login.sdk.router.FragmentBuilder;
import com.ss.union.login.sdk.event.AdEventTracker;
import com.ss.union.login.sdk.fragment.LGSmsCodeFragment;
import com.ss.union.login.sdk.module.user.event.UserEventReporter;
import com.ss.union.sdk.debug.DebugLog;
import com.ss.union.sdk.views.KeyboardUtils;

import java.util.HashMap;
import java.util.Map;

public class NormalLoginPresenter implements NormalLoginContract.Presenter  {
    e accountApi;
    protected String actionType;
    private Context context;
    private NormalLoginContract.NormalLoginView view;
    /**
     * Fixed at 1 and passed only to the success page event.
     */
    private int sceneType = 1;
    com.bytedance.bdturing.a_2 turingService;

    public NormalLoginPresenter(Context context, NormalLoginContract.NormalLoginView view, String actionType) {
        this.context = context;
        this.view = view;
        this.actionType = actionType;
        initialize();
    }

    /**
     * Public and called by the constructor; calling it again rebuilds both accountApi and
     * turingService.
     */
    public void initialize() {
        accountApi = d.b(context.getApplicationContext());
        initSliderVerification();
    }

    /**
     * Every builder value comes from AppLog, GameSdkManager or the context. Any exception during
     * building is caught and logged, leaving turingService as it was.
     */
    private void initSliderVerification() {
        try {
            LogUtil.debug("NormalLoginPresenter", "initSliderVerificationCodeSDK: getAppID ---" + AppLog.getAid());
            c_2 config = new c_2.a_2()
                    .a(AppLog.getAid())
                    .b(GameSdkManager.getInstance().getAppName())
                    .c(AppConstant.LG_SDK_VERSION_NAME)
                    .d(context.getResources().getConfiguration().locale.getLanguage())
                    .e(GameSdkManager.getInstance().getChannel())
                    .a(c_2.b.REGION_CHINA)
                    .g(AppLog.getDid())
                    .f(AppLog.getIid())
                    .a(context.getApplicationContext())
                    .a(1105);

            turingService = com.bytedance.bdturing.a_2.a().a(config);
        } catch (Exception e) {
            Log.e("BdTuringConfig", Log.getStackTraceString(e));
        }
    }

    @Override
    public void sendCode(String mobile) {
        // The full number is logged only when debug logging is on.
        if(LogUtil.isDebug()){
            Log.e("NormalLoginPresenter", "sendCode: mobile--->"+mobile );
        }
        // onLoginRequest comes first, and each callback branch below calls onLoginFailed to end
        // that loading state.
        view.onLoginRequest();
        if (accountApi != null) {
            KeyboardUtils.hideKeyboard(context);
            // 获取验证码
            accountApi.a(mobile, null, 24, new com.bytedance.sdk.account.f.b.a.b() {
                @Override
                public void e(com.bytedance.sdk.account.a.a.d<com.bytedance.sdk.account.f.a.e> apiResponse) {
                    Log.e("NormalLoginPresenter", "onSuccess: accountAPI.sendCode==" );
                    view.onLoginFailed();
                    AdEventTracker.trackPageEvent("Light_GAME", "phone_send_message", "success", "phone_page", 0, sceneType);
                    int retryTime = 30;
                    if (apiResponse != null && apiResponse.h != null) {
                        retryTime = apiResponse.h.s;
                    }
                    // mobile arrives as "<area>-<number>", so "+86-13800000000" gives
                    // "13800000000" at index 1 for the number and "+86" at index 0 for the area.
                    view.onFragmentDetached(FragmentBuilder.of(LGSmsCodeFragment.class).putString("mobile", mobile.split("-")[1])
                            .putString("area", mobile.split("-")[0])
                            .putInt("retry_time", retryTime)
                            .putLong("current_time", System.currentTimeMillis())
                            .putInt("index", 3)
                            .putString("action_type",actionType)
                            .build());
                    DebugLog.onSmsSent();
                }

                @Override
                public void a(com.bytedance.sdk.account.a.a.d<com.bytedance.sdk.account.f.a.e> apiResponse, int errorCode) {
                    Log.e("NormalLoginPresenter", "onError: accountAPI.sendCode error =" +errorCode+" msg ="+apiResponse.d);
                    view.onLoginFailed();
                    Map<String, String> params = new HashMap<>();
                    params.put("launch_result", "client_fail");
                    params.put("launch_status", "mobile_phone");
                    params.put("launch_error", errorCode+"");
                    UserEventReporter.reportResult(params);
                    if(apiResponse != null && apiResponse.h != null){
                        String errorMsg = apiResponse.h.b;
                        int errCode = apiResponse.h.a;
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = ResourceUtil.getInstance().getString("lg_net_work_error");
                        }
                        // 登录验证码相关报错
                        view.onLoginError(errCode, errorMsg);
                    }
                }

                @Override
                public void f(com.bytedance.sdk.account.a.a.d<com.bytedance.sdk.account.f.a.e> apiResponse) {
                    Log.e("NormalLoginPresenter", "onNeedSecureCaptcha: accountAPI.sendCode needSecureCaptcha==" +apiResponse.c);
                    view.onLoginFailed();
                    Map<String, String> params = new HashMap<>();
                    params.put("launch_result", "client_fail");
                    params.put("launch_status", "mobile_phone");
                    params.put("launch_error", "3");
                    UserEventReporter.reportResult(params);
                    // Read once here so both dialog callbacks report the same index.
                    int actionIndex = getActionIndex();
                    AdEventTracker.trackEvent("Light_GAME", "verification_code", "new_show_slider_verification_code", 0, actionIndex);
                    // 需要人机、滑动验证
                    if (turingService != null) {
                        turingService.a((Activity) context , 2, new b_2() {
                            @Override
                            public void a(int error) {
                                AdEventTracker.trackEvent("Light_GAME", "slide_verification_code_result", "new_slide_verification_code_fail", error, actionIndex);
                                logDebug("showSliderVerification() dialogOnError error:" + error);
                            }

                            @Override
                            public void a(int cause, String verifyCode, String method) {
                                logDebug("showSliderVerification() dialogOnResult suc:" + cause + ",mobile:" + method);
                                AdEventTracker.trackEvent("Light_GAME", "slide_verification_code_result", "new_slide_verification_code_success", 0, actionIndex);
                                // 滑块认证成功后重发验证码
                                resendSmsCode(null, apiResponse.h.k);
                            }
                        });
                    }
                }
                @Override
                public void g(com.bytedance.sdk.account.a.a.b response) {
                    e((com.bytedance.sdk.account.a.a.d) response);
                }
            });
        }
    }
    /**
     * 重发验证码
     */
    protected void resendSmsCode(final String captcha, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("launch_click", "resend_sms_verification_code");
        UserEventReporter.reportClick(params);
        view.onAccountError(captcha, type);
    }
    public void logDebug(String msg) {
        DebugLog.log("LightGameLog", "fun_account \u5e10\u53f7", msg);
    }
    /**
     * Maps login to 1, switch to 2 and bind to 3; a null, empty or unknown actionType also gives
     * 1.
     */
    int getActionIndex() {
        int actionIndex = 1;
        if (!StringUtils.isEmpty(actionType)) {
            switch (actionType) {
                case "action_type_login":
                    actionIndex = 1;
                    break;
                case "action_type_switch":
                    actionIndex = 2;
                    break;
                case "action_type_bind":
                    actionIndex = 3;
                    break;
                default:
                    break;
            }
        }
        return actionIndex;
    }
}
