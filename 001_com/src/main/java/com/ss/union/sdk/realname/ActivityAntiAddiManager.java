/*
 * Extends the shared countdown to a signed-in account. The status query carries the user's open id
 * and token, and the answer sets the seconds left and whether play is allowed. Minors also get a
 * curfew timer unless SdkConfig lets them play at night. Counting runs on the main-thread handler;
 * through the activity callbacks it registers for, it pauses while the app is in the background
 * and resumes on return.
 */
package com.ss.union.sdk.realname;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.ss.union.game.sdk.SdkConfig;
import com.ss.union.gamecommon.util.CommonUtils;
import com.ss.union.gamecommon.util.SafeHandler;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.realname.model.AntiAddictionInfo;
import com.ss.union.sdk.realname.model.LocalRealNameInfo;
import com.ss.union.sdk.realname.model.StatusParams;
import com.ss.union.sdk.realname.result.AntiAddictionResponse;

import java.lang.ref.WeakReference;

/**
 * Play-time limits of a signed-in account: asks the server for the account's time left, counts it
 * down while the game is in the foreground and applies the night curfew to minors.
 */
class ActivityAntiAddiManager extends BaseAntiAddiManager {
    /**
     * Last known limit for the account; it starts at -1 seconds, meaning no limit, until a
     * successful answer arrives.
     */
    private AntiAddictionInfo antiAddiInfo = new AntiAddictionInfo();
    /**
     * Weak so that the manager does not keep a finished Activity alive.
     */
    private WeakReference<Activity> activityRef;

    ActivityAntiAddiManager(RealNameManager realNameManager) {
        this.realNameManager = realNameManager;
        // Main looper, so answers, ticks and the curfew run one at a time on the main thread,
        // alongside the activity callbacks.
        handler = new SafeHandler(Looper.getMainLooper(), this);
        realNameManager.addActivityListener(this);
    }

    /** The Activity the anti-addiction screen is opened from. */
    void trackActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    void startCount() {
        // Only with a signed-in user, because newStatusQuery reads the current user's fields
        // without a null check.
        if (AccountManager.getInstance().getCurrentUser() != null) notifyRealNameChecked();
    }

    @Override
    protected AntiAddictionResponse newStatusQuery() {
        User user = AccountManager.getInstance().getCurrentUser();
        AntiAddictionResponse query = new AntiAddictionResponse(StatusParams.CheckType.ACCOUNT);
        query.userId = user.open_id;
        query.token = user.token;
        return query;
    }

    @Override
    protected LocalRealNameInfo getRealNameState() {
        User user = AccountManager.getInstance().getCurrentUser();
        LocalRealNameInfo state = new LocalRealNameInfo();
        state.realNameValid = user != null && user.is_identify_validated;
        state.adult = user != null && user.is_adult;
        return state;
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // The base call has already dropped the query from the pending list; answers canceled by
        // reset are then ignored.
        if (!(msg.obj instanceof AntiAddictionResponse) || ((AntiAddictionResponse) msg.obj).canceled) return;
        AntiAddictionResponse response = (AntiAddictionResponse) msg.obj;
        // A failed query keeps the previous values, so a first failure leaves remainingTime at -1
        // and no counting starts.
        if (msg.what == SafeHandler.MSG_SUCCESS) {
            antiAddiInfo.remainingTime = response.remainingGameTime;
            antiAddiInfo.playable = response.isPlayable();
        }
        if (!antiAddiInfo.isAntiEnable()) return;
        LocalRealNameInfo state = getRealNameState();
        if (!state.adult) {
            boolean canPlayIn22To8 = state.realNameValid ? SdkConfig.getInstance().canAccountPlayInCurfewVerified()
                    : SdkConfig.getInstance().canAccountPlayInCurfewUnverified();
            // Verified and unverified minors alike get the curfew timer, unless the matching
            // SdkConfig switch allows night play.
            if (!canPlayIn22To8) scheduleCurfew(response.curfewTime);
        }
        startCountdown();
    }

    @Override
    public void showAntiAddiDialog(Context context, boolean realNameValid, boolean isAdult) {
        Activity activity = activityRef == null ? null : activityRef.get();
        // A valid adult gives 201 and a valid minor 202; without a real name, 203 while still
        // playable and 204 otherwise.
        int type = realNameValid ? (isAdult ? 201 : 202) : (getAntiAddiInfo().playable ? 203 : 204);
        MobileActivity.startAntiAddi(activity != null ? activity : context, type);
    }

    @Override
    protected void cancelDelayTask() {
        if (delay10MinRunnable != null) handler.removeCallbacks(delay10MinRunnable);
    }

    @Override
    protected int getCountLimit() {
        return antiAddiInfo.remainingTime;
    }

    @Override
    protected AntiAddictionInfo getAntiAddiInfo() {
        return antiAddiInfo;
    }

    @Override
    protected void stopTimer() {
        if (countRunnable != null) handler.removeCallbacks(countRunnable);
        if (timerRunnable != null) handler.removeCallbacks(timerRunnable);
        countState = RealNameManager.CountState.FINISH;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Restarts only a count paused by onActivityStopped; a finished or never-started count
        // stays off.
        if (CommonUtils.isAppForeground(activity) && countState == RealNameManager.CountState.PAUSE) {
            handler.postDelayed(countRunnable, 1000L);
            countState = RealNameManager.CountState.START;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!CommonUtils.isAppForeground(activity) && countState == RealNameManager.CountState.START) {
            handler.removeCallbacks(countRunnable);
            countState = RealNameManager.CountState.PAUSE;
            // Banks the seconds used so far: with 600 left and 120 elapsed, 480 remain, and the
            // tick count starts again from 0 on resume.
            remainingSeconds -= elapsedSeconds;
            elapsedSeconds = 0;
            antiAddiInfo.remainingTime = remainingSeconds;
        }
    }
}
