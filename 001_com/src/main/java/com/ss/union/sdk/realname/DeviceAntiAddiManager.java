/*
 * Runs the real-name check and anti-addiction flow for a device whose user is a guest or is not
 * logged in. Requests go out through the inherited requester with a main-thread SafeHandler, and
 * their results come back as messages to handleMsg. handleMsg stores the device's real-name record
 * through RealNameManager, then hands the result either to the caller's callback or to the
 * internal choice between showing the real-name window and applying anti-addiction. Anti-addiction
 * info from the server is saved in SdkConfig and drives the curfew and a countdown. The activity
 * listener pauses that countdown when the app goes to the background, saving the remaining time,
 * and resumes it in the foreground.
 */
package com.ss.union.sdk.realname;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.game.sdk.SdkConfig;
import com.ss.union.gamecommon.util.CommonUtils;
import com.ss.union.gamecommon.util.LogUtil;
import com.ss.union.gamecommon.util.SafeHandler;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.debug.DebugLog;
import com.ss.union.sdk.realname.callback.LGCheckDeviceRealNameCallback;
import com.ss.union.sdk.realname.model.AntiAddictionInfo;
import com.ss.union.sdk.realname.model.LocalRealNameInfo;
import com.ss.union.sdk.realname.result.AntiAddictionResponse;
import com.ss.union.sdk.realname.result.RealNameCheckResult;

import org.json.JSONObject;

/**
 * 游客状态的防沉迷流程管理，包括游客实名检测、设备防沉迷。
 */
public class DeviceAntiAddiManager extends BaseAntiAddiManager implements SafeHandler.HandlerCallback, RealNameManager.ActivityCountListener {
    /**
     * Holds the caller's callback from checkDeviceRealName until the result message arrives. It is
     * cleared after one answer, so each callback gets at most one reply.
     */
    private LGCheckDeviceRealNameCallback realNameCallback;
    /**
     * Becomes true when a ten-minute delayed runnable runs, after which scheduleDelayedCheck
     * checks at once instead of posting another delay. Only those runnables write it, so once true
     * it stays true for the life of this object.
     */
    private boolean delayElapsed = false;

    /**
     * The handler is created here before any request, because requests report back to it and
     * delayed tasks are posted on it.
     */
    DeviceAntiAddiManager(RealNameManager realNameManager) {
        this.realNameManager = realNameManager;
        initManagers();
    }

    private void initManagers() {
        // On the main looper, so handleMsg, the delayed runnables and the lifecycle callbacks all
        // run on one thread and share countState without locking.
        handler = new SafeHandler(Looper.getMainLooper(), this);
        realNameManager.addActivityListener(this);
    }

    /**
     * Rejects a null callback with IllegalArgumentException. RealNameManager calls this only once
     * AppLog reports a device id. It answers from the stored record when that record belongs to
     * this device, and otherwise starts a network check tagged 101.
     */
    void checkDeviceRealName(LGCheckDeviceRealNameCallback checkDeviceRealNameCallback) {
        if (checkDeviceRealNameCallback == null)
            throw new IllegalArgumentException("You must pass a non-empty LGCheckDeviceRealNameCallback object.");
        realNameCallback = checkDeviceRealNameCallback;

        LocalRealNameInfo localRealNameInfo = realNameManager.getLocalRealNameInfo();
        // Example: a record saved under device id "A" while the current id is "A" gives an
        // immediate onSuc with the stored flags and no request. A record saved under another id
        // falls through to the request.
        if (AppLog.getDid().equals(localRealNameInfo.deviceId)) {
            realNameCallback.onSuc(localRealNameInfo.realNameValid, localRealNameInfo.adult);
            realNameCallback = null;
            return;
        }
        // Tag 101 makes handleRealNameCheckResult send the outcome to realNameCallback instead of
        // the internal branch.
        requestRealNameCheck(101);
    }

    /**
     * 游客实名检测和防沉迷信息查询。
     */
    void startRealNameCheck() {
        // 游客
        if (AccountManager.getInstance().isGuest()) {
            LogUtil.debug("DeviceAntiAddi", "handleDeviceRealNameCheck() handle no use login");
            // A guest is checked right away with tag 102, so the result goes through the internal
            // branch. Anyone else waits for the delayed path in scheduleDelayedCheck.
            requestRealNameCheck(102);
            return;
        }
        scheduleDelayedCheck();
    }

    /**
     * The tag travels inside the result object, so handleMsg can route the reply without any other
     * state. The requester reports success or failure to handler as a message carrying this
     * object.
     */
    private void requestRealNameCheck(int checkFromType) {
        LogUtil.debug("DeviceAntiAddi", "realNameCheck() device: checkFromType:" + checkFromType);
        RealNameCheckResult realNameCheckResult = new RealNameCheckResult();
        realNameCheckResult.checkFromType = checkFromType;
        requester.validate(handler, realNameCheckResult);
    }

    /**
     * For tag 101 the success flag picks onSuc or onFail. For every other tag, resRealNameValid is
     * not read and only the flags in data decide what happens.
     */
    private void handleRealNameCheckResult(boolean resRealNameValid, RealNameCheckResult data) {
        // 手动调用
        if (101 == data.checkFromType) {
            // No callback means it was already answered or never set, so a second reply is
            // dropped.
            if (realNameCallback == null) return;
            if (resRealNameValid) realNameCallback.onSuc(data.hasIdentifyValidated, data.isAdult);
            else realNameCallback.onFail(data.errorCode, data.errorMsg);
            realNameCallback = null;
            return;
        }

        // 内部调用
        if (data.hasIdentifyValidated && data.isAdult) {
            LogUtil.debug("DeviceAntiAddi", "handleRealNameCheckResult() realname valid, isadult true. return ");
            return;
        } else if (!data.hasIdentifyValidated && SdkConfig.getInstance().shouldShowRealNameWindow()) {
            // 没进行实名，并且服务器要求展示实名弹窗
            showRealNameWindow();
            LogUtil.debug("DeviceAntiAddi", "handleRealNameCheckResult() showRealNameWindow");
            return;
        }

        // Reached by a validated minor, or by an unvalidated device when the server does not ask
        // for the real-name window.
        handleAntiAddi(data.hasIdentifyValidated, data.isAdult);
    }

    /**
     * 10分钟后，如果登录没完成，进行游客实名检测
     */
    void scheduleDelayedCheck() {
        // 游客
        if (AccountManager.getInstance().isGuest()) return;

        // With no current user, the device check waits ten minutes for a login. With a user
        // present, the account check waits instead.
        User user = AccountManager.getInstance().getCurrentUser();
        if (user == null) {
            // After the first delay has run, later calls check the device at once.
            if (delayElapsed) {
                requestRealNameCheck(102);
                return;
            }

            // Kept in delay10MinRunnable so cancelDelayTask can remove it from the handler before
            // it fires.
            delay10MinRunnable = new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug("DeviceAntiAddi", "handleDeviceRealNameCheck() delayAntiAddiRunnable ");
                    delayElapsed = true;
                    // 正在登录
                    if (GameSdkManager.getInstance().isLoggingIn()) return;

                    // If a login is in progress when the timer fires, nothing is checked.
                    // delayElapsed is already true, so the next scheduleDelayedCheck call checks
                    // at once.
                    requestRealNameCheck(102);
                }
            };
            // 600000 ms is ten minutes.
            handler.postDelayed(delay10MinRunnable, 600000L);
            LogUtil.debug("DeviceAntiAddi", "handleDeviceRealNameCheck() handle use login but login fail delay 10 minutes");
        } else {
            // 没开启自动登录
            if (delayElapsed) {
                // checkLoginRealName first cancels delayed tasks and resets both managers, then
                // forces real name or starts the account count.
                RealNameManager.getInstance().checkLoginRealName(context, user, null, false);
                return;
            }

            delay10MinRunnable = new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug("DeviceAntiAddi", "handleDeviceRealNameCheck() delayAntiAddiRunnable ");
                    delayElapsed = true;
                    // 正在登录
                    if (GameSdkManager.getInstance().isLoggingIn()) return;
                    // 已经登录
                    RealNameManager.getInstance().checkLoginRealName(context, user, null, false);
                }
            };
            handler.postDelayed(delay10MinRunnable, 600000L);
            LogUtil.debug("DeviceAntiAddi", "handleDeviceRealNameCheck() handle already login but no auto login delay 10 minutes");
        }
    }

    @Override
    public void showAntiAddiDialog(Context context, boolean realNameValid, boolean isAdult) {
        // Under the guest policy, a validated device re-enters the real-name flow and an
        // unvalidated one opens page 206. Otherwise the page depends on the validated and adult
        // flags, and for an unvalidated device on the stored playable flag.
        if (AntiAddiPolicy.isGuestPolicy(realNameValid)) {
            if (realNameValid)
                startRealNameFlow();
            else
                MobileActivity.startAntiAddi(context, 206);
            return;
        }
        if (realNameValid) {
            if (isAdult)
                MobileActivity.startAntiAddi(context, 201);
            else
                MobileActivity.startAntiAddi(context, 202);
        } else {
            if (getAntiAddiInfo().playable)
                MobileActivity.startAntiAddi(context, 203);
            else
                MobileActivity.startAntiAddi(context, 204);
        }
    }

    void handleAntiAddi(boolean resRealNameValid, boolean isAdult) {
        LogUtil.debug("DeviceAntiAddi", "handleAntiAddi()，resRealNameValid:" + resRealNameValid + ",isAdult:" + isAdult);
        // The two flags are only logged here. The inherited notifyRealNameChecked carries the flow
        // on.
        notifyRealNameChecked();
    }

    @Override
    public void handleMsg(Message msg) {
        // The base class sees every message first. This switch acts only on the object types it
        // recognizes and ignores any other obj in a success or failure message.
        super.handleMsg(msg);
        switch (msg.what) {
            case SafeHandler.MSG_SUCCESS: // 请求成功
                if (msg.obj instanceof AntiAddictionResponse) { // 游客防沉迷信息拉取成功
                    // A canceled response is dropped before anything is saved or scheduled. The
                    // failure branch does the same.
                    if (((AntiAddictionResponse) msg.obj).canceled)
                        return;
                    handleAntiAddictionInfoSuccess((AntiAddictionResponse) msg.obj);
                } else if (msg.obj instanceof RealNameCheckResult) { // 游客实名校验
                    RealNameCheckResult realNameCheckResult = (RealNameCheckResult) msg.obj;

                    // save result，此时只负责保存设备实名校验结果。
                    LocalRealNameInfo saveInfo = new LocalRealNameInfo();
                    // Stored under the current device id, so checkDeviceRealName can answer from
                    // this record next time on the same device.
                    saveInfo.deviceId = AppLog.getDid();
                    // The record is saved before routing, so a later checkDeviceRealName on this
                    // device answers from storage. saveRealNameInfo also refreshes the AppLog
                    // header.
                    saveInfo.realNameValid = realNameCheckResult.hasIdentifyValidated;// 实名结果
                    saveInfo.adult = realNameCheckResult.isAdult; // 获取下来的成年结果

                    LogUtil.debug("DeviceAntiAddi", "handleDeviceRealNameCheck() " + saveInfo.toJson().toString());
                    // 保存设备实名
                    realNameManager.saveRealNameInfo(saveInfo);
                    handleRealNameCheckResult(true, realNameCheckResult);
                }
                break;
            case SafeHandler.MSG_FAILURE: // 请求失败
                if (msg.obj instanceof AntiAddictionResponse) { // 游客防沉迷拉去失败
                    if (((AntiAddictionResponse) msg.obj).canceled)
                        return;
                    handleAntiAddictionInfoFail((AntiAddictionResponse) msg.obj);
                } else if (msg.obj instanceof RealNameCheckResult) // 实名校验失败
                    handleRealNameCheckResult(false, (RealNameCheckResult) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    protected void cancelDelayTask() {
        // Nothing to remove if no delayed task has been created yet.
        if (delay10MinRunnable == null) return;
        LogUtil.debug("DeviceAntiAddi", "removeDelay10MinRunnable:" + delay10MinRunnable);
        handler.removeCallbacks(delay10MinRunnable);
    }

    @Override
    protected int getCountLimit() {
        int remainingTime = getAntiAddiInfo().remainingTime;
        // A stored value of -1 falls back to 90. Example: stored 45 gives 45, stored -1 gives 90.
        return remainingTime == -1 ? 90 : remainingTime;
    }

    @Override
    protected AntiAddictionInfo getAntiAddiInfo() {
        // Each call re-reads and parses SdkConfig, so it sees the latest saved value. Empty or
        // unparsable JSON gives a freshly built object, and errors are logged, not thrown.
        AntiAddictionInfo remainingTimeInfo = new AntiAddictionInfo();
        String antiInfoJson = SdkConfig.getInstance().getAntiAddiJson();
        try {
            JSONObject antiJo = TextUtils.isEmpty(antiInfoJson) ? null : new JSONObject(antiInfoJson);
            if (antiJo != null) {
                remainingTimeInfo = AntiAddictionInfo.fromJson(antiJo);
            }
        } catch (Exception e) {
            LogUtil.error("DeviceAntiAddi", "getRemainingTime() JSONException:" + Log.getStackTraceString(e));
        }
        return remainingTimeInfo;
    }

    @Override
    protected void stopTimer() {
        LogUtil.debug("DeviceAntiAddi", "stop()");
        // Both pending runnables are removed before the state becomes FINISH. onActivityResumed
        // restarts only from PAUSE, so a finished count stays stopped.
        if (countRunnable != null) handler.removeCallbacks(countRunnable);
        if (timerRunnable != null) handler.removeCallbacks(timerRunnable);
        countState = RealNameManager.CountState.FINISH;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        LogUtil.debug("DeviceAntiAddi", "onActivityResumed:countStart:" + countState + ",foreground:" + CommonUtils.isAppForeground(activity));
        // Resumes only a paused count, with the next tick one second later. START and FINISH are
        // left as they are.
        if (CommonUtils.isAppForeground(activity) && countState == RealNameManager.CountState.PAUSE) {
            handler.postDelayed(countRunnable, 1000L);
            countState = RealNameManager.CountState.START;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        LogUtil.debug("DeviceAntiAddi", "onActivityStopped:countStart:" + countState + ",foreground:" + CommonUtils.isAppForeground(activity));
        // Pauses only a running count when the app leaves the foreground, then persists what is
        // left. Example: remainingSeconds 600 and elapsedSeconds 120 save 480. Zeroing
        // elapsedSeconds stops the next pause from subtracting the same time again.
        if (!CommonUtils.isAppForeground(activity) && countState == RealNameManager.CountState.START) {
            handler.removeCallbacks(countRunnable);
            countState = RealNameManager.CountState.PAUSE;

            // 记录游戏时长
            AntiAddictionInfo remainingTimeInfo = getAntiAddiInfo();
            remainingSeconds -= elapsedSeconds;
            elapsedSeconds = 0;
            remainingTimeInfo.remainingTime = remainingSeconds;
            SdkConfig.getInstance().saveAntiAddiInfo(remainingTimeInfo.toJson().toString());
        }
    }

    private void handleAntiAddictionInfoSuccess(AntiAddictionResponse antiAddictionResponse) {
        LogUtil.debug("DeviceAntiAddi", "handleGetAntiAddiInfoSuc()");

        // The response is saved under the current device id before the enable check, so it is
        // stored even when anti-addiction is off.
        AntiAddictionInfo saveInfo = new AntiAddictionInfo();
        saveInfo.remainingTime = antiAddictionResponse.remainingGameTime;
        saveInfo.deviceId = AppLog.getDid();
        saveInfo.playable = antiAddictionResponse.isPlayable();
        // 保存游客防沉迷信息
        LogUtil.debug("DeviceAntiAddi", "handle AntiAddictionInfo:" + saveInfo.toJson().toString());
        SdkConfig.getInstance().saveAntiAddiInfo(saveInfo.toJson().toString());

        // Disabled anti-addiction stops here, with no curfew and no countdown.
        if (!antiAddictionResponse.isAntiEnabled()) {
            LogUtil.debug("DeviceAntiAddi", "handleGetAntiAddiInfoSuc() antiEnable：false");
            return;
        }

        // 执行宵禁
        applyNightCurfew(antiAddictionResponse.curfewTime);

        // 执行游戏时长更新的倒计时
        startCountdown();
    }

    private void handleAntiAddictionInfoFail(AntiAddictionResponse antiAddictionResponse) {
        LogUtil.debug("DeviceAntiAddi", "handleGetAntiAddiInfoFail()");
        // On failure, the previously saved info decides whether anti-addiction is on, while the
        // curfew time still comes from the failed response.
        if (!getAntiAddiInfo().isAntiEnable()) {
            LogUtil.debug("DeviceAntiAddi", "handleGetAntiAddiInfoFail() antiEnable：false");
            return;
        }

        // 执行宵禁
        applyNightCurfew(antiAddictionResponse.curfewTime);

        // 执行游戏时长更新的倒计时
        startCountdown();
    }

    /**
     * 未成年且不允许在22点至8点游戏时，安排宵禁
     */
    private void applyNightCurfew(long curfewTime) {
        // The flag is cleared first so each call decides afresh. The decision reads the device
        // record that handleMsg saved.
        curfewApplied = false;
        LocalRealNameInfo localRealNameInfo = realNameManager.getLocalRealNameInfo();

        if (AntiAddiPolicy.isGuestPolicy(localRealNameInfo.realNameValid)) {
            DebugLog.log("DeviceAntiAddi", "handleTimeCountTill22Point unRealName and server config is guest");
            return;
        }

        // 成年，不需要考虑宵禁
        if (localRealNameInfo.adult) return;

        boolean canPlayIn22To8;
        if (!localRealNameInfo.realNameValid) {
            LogUtil.debug("DeviceAntiAddi", "handleRealNameCheckResult() realname false, isadult false");
            canPlayIn22To8 = SdkConfig.getInstance().canPlayInCurfewUnverified();
        } else {
            LogUtil.debug("DeviceAntiAddi", "handleRealNameCheckResult() realname true, isadult false");
            canPlayIn22To8 = SdkConfig.getInstance().canPlayInCurfewVerified();
        }
        LogUtil.debug("DeviceAntiAddi", "handleRealNameCheckResult() realname false, device CanPlayIn22To8：" + canPlayIn22To8);
        if (!canPlayIn22To8) {
            scheduleCurfew(curfewTime);
        }
    }

    private void showRealNameWindow() {
        // Opens the real-name flow over the stored context with type 100.
        MobileActivity.startRealName(context, MobileActivity.FLOW_REAL_NAME, null, false, null, false, 100);
    }
}
