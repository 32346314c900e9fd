/*
 * A static facade that games call into. Most entry points check the volatile isSdkInitSuccess
 * flag, which only the package-level sdkInitSuccess sets. Before init they log an error and then
 * return a default, report failure through the supplied callback, or do nothing. After init they
 * forward to GameSdkManager, ScreenRecordManager or the floating view manager. Argument checks,
 * where present, come before the init check, so a null activity or callback throws even while the
 * SDK is starting. init only validates and hands off to GameSdk, and callbacks from
 * addSdkInitCallback wait until sdkInitSuccess runs them. Service accessors skip the init check,
 * and generateSign builds an order JSON string.
 */
package com.ss.union.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ss.union.gamecommon.AppConstant;
import com.ss.union.gamecommon.LGConfig;
import com.ss.union.gamecommon.util.CommonUtils;
import com.ss.union.login.sdk.LGException;
import com.ss.union.login.sdk.callback.LGGlobalLoginCallback;
import com.ss.union.login.sdk.callback.LGPayCallback;
import com.ss.union.login.sdk.callback.LGPaySupportCallback;
import com.ss.union.login.sdk.callback.LGPrivacyPolicyCallback;
import com.ss.union.login.sdk.callback.LGSdkInitCallback;
import com.ss.union.login.sdk.callback.LGUserFeedbackCallback;
import com.ss.union.sdk.ad.LGAdManager;
import com.ss.union.sdk.ad.impl.SdkAdManager;
import com.ss.union.sdk.ad_mediation.LGMediationAdService;
import com.ss.union.sdk.ad_mediation.adapter.MediationAdServiceImpl;
import com.ss.union.sdk.article.base.ExceptionReporter;
import com.ss.union.sdk.article.base.SensitiveWordFilter;
import com.ss.union.sdk.article.base.crash.CrashTestConfig;
import com.ss.union.sdk.base.ui.dialog.SdkVersionDialog;
import com.ss.union.sdk.common.audio.music.BackgroundMusicPlayer;
import com.ss.union.sdk.customer_system.CustomerSystemManager;
import com.ss.union.sdk.customer_system.ICustomerSystemService;
import com.ss.union.sdk.debug.DebugConfig;
import com.ss.union.sdk.debug.DebugLog;
import com.ss.union.sdk.mail.MailApiImpl;
import com.ss.union.sdk.mail.api.MailApi;
import com.ss.union.sdk.push.PushManager;
import com.ss.union.sdk.push.callback.IPushService;
import com.ss.union.sdk.realname.LGRealNameManager;
import com.ss.union.sdk.realname.RealNameManager;
import com.ss.union.sdk.redeemcode.RedemptionCodeManager;
import com.ss.union.sdk.redeemcode.RedemptionCodeService;
import com.ss.union.sdk.videoshare.ScreenRecordManager;
import com.ss.union.sdk.videoshare.callback.LGDouYinShareCallback;
import com.ss.union.sdk.videoshare.callback.LGHighQualityVideoShareCallback;
import com.ss.union.sdk.videoshare.callback.LGScreenRecordCallback;
import com.ss.union.sdk.videoshare.dto.LGDouYinShareDTO;
import com.ss.union.sdk.videoshare.dto.enums.LGScreenRecordOperate;
import com.ss.union.sdk.videoshare.result.LGDouYinShareResult;
import com.ss.union.sdk.videoshare.result.LGScreenRecordResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LGSDK {
    /**
     * Receives the not-initialized failures from the login entry points. While it is null, those
     * failures are only logged.
     */
    private static LGGlobalLoginCallback globalLoginCallback;

    public static LGGlobalLoginCallback getGlobalLoginCallback() {
        return globalLoginCallback;
    }

    public static void setGlobalLoginCallback(LGGlobalLoginCallback globalLoginCallback) {
        LGSDK.globalLoginCallback = globalLoginCallback;
    }

    public static boolean checkSupDouYinShare(Context context) {
        // Returns false before init without asking ScreenRecordManager.
        if (!isSdkInitSuccess) {
            Log.e("LGSDK", "SDK has not yet been initialized");
            return false;
        }
        return ScreenRecordManager.isDouYinShareSupported(context);
    }

    public static void douYinShare(LGDouYinShareCallback douYinShareCallback, LGDouYinShareDTO shareDTO) {
        // The null checks throw IllegalStateException before the init check. Before init, the
        // callback instead gets a result carrying ERRNO_SDK_HAS_NOT_INITIALIZED.
        if (shareDTO == null) {
            throw new IllegalStateException("shareDTO can't be null, please init");
        }
        if (douYinShareCallback == null) {
            throw new IllegalStateException("douYinShareCallback can't be null, please init");
        }
        if (shareDTO.activity == null) {
            throw new IllegalStateException("shareDTO.activity can't be null");
        }

        if (!isSdkInitSuccess) {
            LGDouYinShareResult result = new LGDouYinShareResult();
            result.setErrno(LGDouYinShareResult.ERRNO_SDK_HAS_NOT_INITIALIZED);
            douYinShareCallback.onFail(result);
            Log.e("LGSDK", "SDK has not yet been initialized");
            return;
        }
       ScreenRecordManager.getInstance().douYinShare(douYinShareCallback, shareDTO);

    }

    public static void quickShareToDouYin(Activity activity,LGDouYinShareDTO shareDTO, LGDouYinShareCallback douYinShareCallback) {

        // Uses the same guards as douYinShare, but takes the activity as its own argument and
        // forwards to GameSdkManager. shareDTO.activity is not checked here.
        if (activity == null) {
            throw new IllegalStateException("shareDTO.activity can't be null");
        }
        if (shareDTO == null) {
            throw new IllegalStateException("shareDTO can't be null, please init");
        }
        if (douYinShareCallback == null) {
            throw new IllegalStateException("douYinShareCallback can't be null, please init");
        }

        if (!isSdkInitSuccess) {
            LGDouYinShareResult result = new LGDouYinShareResult();
            result.setErrno(LGDouYinShareResult.ERRNO_SDK_HAS_NOT_INITIALIZED);
            douYinShareCallback.onFail(result);
            Log.e("LGSDK", "SDK has not yet been initialized");
            return;
        }
        GameSdkManager.getInstance().quickShareToDouYin(activity, shareDTO, douYinShareCallback);
    }

    public static void highQualityVideoShare(Activity activity, LGHighQualityVideoShareCallback callback){
        if (callback == null) {
            throw new IllegalStateException("LGHighQualityVideoShareCallback can't be null, please init");
        }
        if (activity == null) {
            throw new IllegalStateException("shareDTO.activity can't be null");
        }

        if (!isSdkInitSuccess) {
            // Before init, the failure is reported as onFail(-204, message), not through a result
            // object.
            callback.onFail(-204,"SDK还未初始化完成");
            Log.e("LGSDK", "SDK has not yet been initialized");
            return;
        }
        GameSdkManager.getInstance().highQualityVideoShare(activity, callback);
    }

    public static String getSDKVersion() {

        // The SDK's version code joined to the ad SDK's version, as "1681 - <ad version>".
        return AppConstant.LG_SDK_VERSION_CODE + " - " + TTAdSdk.getAdManager().getSDKVersion();
    }

    public static LGScreenRecordResult checkSupScreenRecord() {
        // Before init this returns a new result carrying ERRNO_SDK_HAS_NOT_INITIALIZED rather than
        // null, so callers can always read an error number.
        if (!isSdkInitSuccess) {
            LGScreenRecordResult result = new LGScreenRecordResult();
            result.setErrno(LGScreenRecordResult.ERRNO_SDK_HAS_NOT_INITIALIZED);
            Log.e("LGSDK", "SDK has not yet been initialized");
            return result;
        }
        return ScreenRecordManager.checkScreenRecordSupport();
    }

    public static void screenRecordOperate(Activity activity,LGScreenRecordOperate operate,LGScreenRecordCallback screenRecordCallback) {
        // A null callback is allowed here. Before init the failure is then only logged, and after
        // init the null is forwarded as it is.
        if (!isSdkInitSuccess) {
            LGScreenRecordResult result = new LGScreenRecordResult();
            result.setErrno(LGScreenRecordResult.ERRNO_SDK_HAS_NOT_INITIALIZED);
            if (screenRecordCallback != null) {
                screenRecordCallback.onFail(result);
            }
            Log.e("LGSDK", "SDK has not yet been initialized");
            return;
        }
        ScreenRecordManager.getInstance().screenRecordOperate(activity, operate, screenRecordCallback);
    }

    /**
     * 使用Application初始化推送服务
     */
    public static void initWithApplication(Application application) {
        // Does not check isSdkInitSuccess, so it can run before init.
        PushManager.getInstance().init(application);
    }

    /**
     * 初始化sdk
     */

    public static void init(Context context, LGConfig config) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (config == null) {
            throw new NullPointerException("config is null");
        }
        // isSdkInitSuccess turns true only when sdkInitSuccess is called, so init returning does
        // not mean the other entry points are ready.
        GameSdk.init(context, config);
    }

    /**
     * 创建并显示浮标，非主线程调用时切换到主线程
     */
    public static void create(final Activity activity, final int x, final int y) {
        if (activity == null) {
            throw new IllegalArgumentException("activity can't pass null object");
        }
        if (!isSdkInitSuccess) {
            Log.e("LGSDK", "SDK has not yet been initialized");
            return;
        }
        // The view is shown directly on the main thread and otherwise posted to the activity's UI
        // thread, so FloatViewManager.show runs on the main thread in both cases.
        if (isMainThread()) {
            com.ss.union.gamecommon.floatUtil.FloatViewManager.show(activity, x, y);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    com.ss.union.gamecommon.floatUtil.FloatViewManager.show(activity, x, y);
                }
            });
        }
    }

    public static void destroy() {
        if (!isSdkInitSuccess) {
            Log.e("LGSDK", "SDK has not yet been initialized");
            return;
        }
        com.ss.union.gamecommon.floatUtil.FloatViewManager.destroy();
    }

    private static boolean isMainThread() {
        // Compares thread identity with the main looper's thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 广告接口
     */
    public static LGAdManager getAdManager() {
        // Needs no init. The ad manager singleton is returned as it is.
        return SdkAdManager.getInstance();
    }

    /**
     * 申请必要的权限
     */
    public static void requestPermissionIfNecessary(Context context) {
        TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
    }

    /**
     * 弹出登录页面对用户进行授权
     */
    public static void loginNormal(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity should not be null.");
        }
        if (!isSdkInitSuccess) {
            // The int passed to onFail differs by entry point: 1 here, 3 in switchAccount and 2 in
            // visitorBindAccount.
            if (globalLoginCallback != null) {
                globalLoginCallback.onFail(new LGException(-204, "SDK还未初始化完成"), 1);
            }
            Log.e("LGSDK", "SDK has not yet been initialized");
            return;
        }
        GameSdkManager.getInstance().login(activity);
    }

    /**
     * 弹出切换帐号对用户进行 重新授权
     */
    public static void switchAccount(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity should not be null.");
        }

        if (!isSdkInitSuccess) {
            if (globalLoginCallback != null) {
                globalLoginCallback.onFail(new LGException(-204, "SDK还未初始化完成"), 3);
            }
            Log.e("LGSDK", "SDK has not yet been initialized");
            return;
        }

        GameSdkManager.getInstance().switchAccount(activity);
    }

    /**
     * 游客绑定帐号
     */
    public static void visitorBindAccount(Activity activity) {
        // Unlike loginNormal and switchAccount, a null activity is not rejected here. After init
        // it is passed on as it is.
        if (!isSdkInitSuccess) {
            if (globalLoginCallback != null) {
                globalLoginCallback.onFail(new LGException(-204, "SDK还未初始化完成"), 2);
            }
            Log.e("LGSDK", "SDK has not yet been initialized");
            return;
        }
        GameSdkManager.getInstance().visitorBindAccount(activity);
    }

    /**
     * 检查是否是游客
     */
    public static boolean isVisitor() {
        if (!isSdkInitSuccess) {
            Log.e("LGSDK", "SDK has not yet been initialized");
            return false;
        }
        return GameSdkManager.getInstance().isVisitor();
    }

    /**
     * 实名中心
     */
    public static LGRealNameManager getRealNameManager() {
        return RealNameManager.getInstance();
    }

    /**
     * 查询是否支持支付
     */
    public static void queryPaySupport(Context context, long total_amount, LGPaySupportCallback callback) {
        if (context == null) {
            throw new IllegalArgumentException("activity == null.");
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback == null.");
        }
        // The amount check runs before the init check. For example, total_amount 0 yields
        // onResponse(4, ...) even when the SDK is not initialized.
        if (total_amount <= 0) {
            callback.onResponse(4, "输入金额必须大于0");
            return;
        }
        if (!isSdkInitSuccess) {
            callback.onResponse(-204, "SDK还未初始化完成");
            Log.e("LGSDK", "SDK has not yet been initialized");
            return;
        }
        GameSdkManager.getInstance().queryPaySupport(context, total_amount, callback);
    }

    /**
     * 唤起支付
     */
    public static void tryPay(Activity activity, String out_order_payload, LGPayCallback payCallback) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null.");
        }
        if (payCallback == null) {
            throw new IllegalArgumentException("payCallback == null.");
        }
        if (!isSdkInitSuccess) {
            payCallback.onPayResult(-204, "SDK还未初始化完成");
            Log.e("LGSDK", "SDK has not yet been initialized");
            return;
        }
        GameSdkManager.getInstance().tryPay(activity, out_order_payload, payCallback);
    }

    /**
     * 播放背景音乐
     */
    public static void playBackgroundMusic() {
        // Playback and stop do not check init.
        BackgroundMusicPlayer.getInstance().play();
    }

    /**
     * 停止背景音乐
     */
    public static void stopBackgroundMusic() {
        BackgroundMusicPlayer.getInstance().stop();
    }

    /**
     * 生成订单参数JSON，传入secretKey时附带签名
     */
    public static String generateSign(@NonNull String open_id, @NonNull String order_no, @NonNull String subject,
            String total_amount, @NonNull String notify_url, @NonNull String product_id, String body, long trade_time,
            int valid_time , String custom_callback_info, String sign_type, String secretKey) {
        // Builds the order object in a fixed key order. Missing ids, amount and URLs are left out,
        // while body and custom_callback_info become empty strings and sign_type defaults to MD5.
        JSONObject jsonObject = new JSONObject();
        try {
            // @NonNull is only an annotation. These isEmpty checks drop a null or empty value
            // instead of failing.
            if (!TextUtils.isEmpty(open_id)) {
                jsonObject.put("open_id", open_id);
            }
            if (!TextUtils.isEmpty(order_no)) {
                jsonObject.put("order_no", order_no);
            }
            if (!TextUtils.isEmpty(subject)) {
                jsonObject.put("subject", subject);
            }
            if (!TextUtils.isEmpty(total_amount)) {
                // Written as a number. A non-numeric string such as "12.5" throws
                // NumberFormatException, and the catch below turns that into a null return.
                jsonObject.put("total_amount", Long.parseLong(total_amount));
            }
            if (!TextUtils.isEmpty(notify_url)) {
                jsonObject.put("notify_url", notify_url);
            }

            if (!TextUtils.isEmpty(product_id)) {
                jsonObject.put("product_id", product_id);
            }

            if (!TextUtils.isEmpty(body)) {
                jsonObject.put("body", body);
            }else {
                jsonObject.put("body", "");
            }

            // A non-positive trade_time is replaced by the current time in milliseconds. For
            // example, 0 becomes System.currentTimeMillis().
            if (trade_time <= 0) {
                trade_time = System.currentTimeMillis();
            }
            jsonObject.put("trade_time", trade_time);

            // A non-positive valid_time becomes 600, so -5 and 0 both yield 600.
            if (valid_time <= 0) {
                valid_time = 600;
            }

            jsonObject.put("valid_time", valid_time);

            if (!TextUtils.isEmpty(custom_callback_info)) {
                jsonObject.put("custom_callback_info", custom_callback_info);
            }else {
                jsonObject.put("custom_callback_info", "");
            }

            if (!TextUtils.isEmpty(sign_type)) {
                jsonObject.put("sign_type", sign_type);
            }else {
                jsonObject.put("sign_type", "MD5");
            }

            // The sign is computed over the object as built so far and added last, so it covers
            // every other field but not itself. Without a secretKey the JSON carries no sign key.
            if (!TextUtils.isEmpty(secretKey)) {
                String sign = CommonUtils.buildSignFromJson(jsonObject, secretKey);
                jsonObject.put("sign", sign);
            }
            return jsonObject.toString();
        } catch (Throwable exception){
            exception.printStackTrace();
            return null;
        }
    }

    public static ArrayList<String> getPaths() {
        return new ArrayList<String>();
    }

    public static void startBrowser(Activity activity, String url) {
        // Before init, nothing happens beyond the log.
        if (!isSdkInitSuccess) {
            Log.e("LGSDK", "SDK has not yet been initialized");
            return;
        }
        GameSdkManager.getInstance().startBrowser(activity, url);
    }

    /**
     * 用户反馈
     */
    public static void openUserFeedback(final Activity activity, final LGUserFeedbackCallback callback) {
        // Before init the callback is never invoked. The call is only logged.
        if (!isSdkInitSuccess) {
            Log.e("LGSDK", "SDK has not yet been initialized");
            return;
        }
        GameSdkManager.getInstance().openUserFeedback(activity, callback);
    }

    public static void blockPersonalizedAds(final boolean block) {
        // Before init the request is dropped, not queued, so a later init does not apply it.
        if (!isSdkInitSuccess) {
            Log.e("LGSDK", "SDK has not yet been initialized");
            return;
        }
        GameSdkManager.getInstance().blockPersonalizedAds(block);
    }

    /**
     * 隐私弹窗设置
     */
    public static void setPrivacyPolicyCallback(LGPrivacyPolicyCallback callback) {
        // Goes to the GameSdk singleton without an init check, so it can be set before init.
        GameSdk.getInstance().setPrivacyPolicyCallback(callback);
    }


    /**
     * volatile so that the unsynchronized reads in the entry points see the value written under
     * the class lock in sdkInitSuccess.
     */
    private static volatile boolean isSdkInitSuccess = false;
    /**
     * Added to and cleared only inside static synchronized methods, so it is guarded by the class
     * lock.
     */
    private static List<LGSdkInitCallback> sdkInitCallbacks = new ArrayList<>();

    /**
     * If init has finished, the callback runs at once on the caller's thread while the class lock
     * is held. Otherwise it is queued. Because this method and sdkInitSuccess share the lock, a
     * callback cannot be queued after the drain and then never run. A null callback is ignored.
     */
    public static synchronized void addSdkInitCallback(final LGSdkInitCallback callback) {
        if (callback == null) {
            return;
        }
        if (isSdkInitSuccess) {
            callback.onInitSuccess();
        } else {
            sdkInitCallbacks.add(callback);
        }
    }

    /**
     * The flag is set before the callbacks run. A callback that calls addSdkInitCallback again
     * re-enters the lock, sees true and runs at once instead of changing the list during
     * iteration. Callbacks run on the caller's thread, and clearing the list ensures each runs
     * once.
     */
    static synchronized void sdkInitSuccess() {
        isSdkInitSuccess = true;
        if (sdkInitCallbacks != null) {
            for (LGSdkInitCallback initCallback : sdkInitCallbacks) {
                if (initCallback != null) {
                    initCallback.onInitSuccess();
                }
            }
            sdkInitCallbacks.clear();
        }
    }

    public static synchronized boolean isSdkInitSuccess() {
        return isSdkInitSuccess;
    }

    /**
     * 推送服务相关接口
     */
    public static IPushService getPushService() {
        // These service accessors do not check init and return their singletons directly.
        return PushManager.getInstance();
    }

    public static MailApi getMailManager() {
        return MailApiImpl.getInstance();
    }

    public static ICustomerSystemService getCustomerSystemService() {
        return CustomerSystemManager.getInstance();
    }

    /**
     * 触发崩溃，仅在调试模式下生效
     */
    public static void triggerCrash() {
        // Throws only when both debug flags are on. Otherwise it does nothing.
        if (DebugConfig.debugEnabled && CrashTestConfig.isEnabled()) {
            throw new NullPointerException("test crash");
        }
    }

    /**
     * 上报异常
     *
     * @param type       异常类型
     * @param stackTrace 堆栈信息
     */
    public static void reportException(String type, String stackTrace) {
        ExceptionReporter.report(type, stackTrace);
    }

    /**
     * 显示SDK版本
     */
    public static void showSdkVersion(Activity activity) {
        SdkVersionDialog.show(activity);
    }

    /**
     * 日志打点上报
     */
    public static void onEventV3(String label, String param) {
        try {
            // param must be a JSON object string. Anything else makes construction throw, and the
            // exception is printed and the event is not sent.
            AppLog.onEventV3(label, new JSONObject(param));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static LGMediationAdService getMediationAdService() {
        return MediationAdServiceImpl.getInstance();
    }

    public static RedemptionCodeService getRedemptionService() {
        return RedemptionCodeManager.getInstance();
    }

    public static int verifySensitiveWords(String verifyStr) {
        // Unlike the other entry points, this only logs before init and still runs the filter, so
        // the word check works without init.
        if (!isSdkInitSuccess) {
            DebugLog.log("LightGameLog", "please init sdk ...");
        }
        return SensitiveWordFilter.check(verifyStr);
    }
}
