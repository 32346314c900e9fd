/*
 * The subclass supplies the handler and the status query. notifyRealNameChecked sends the query
 * and handleMsg receives the answer; startCountdown and scheduleCurfew post runnables on the
 * handler that end in stopPlay. Queries still in flight are tracked so that reset can mark them
 * canceled and their answers are ignored. attachContext must run before any query, because it
 * creates the requester.
 */
package com.ss.union.sdk.realname;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.ss.union.gamecommon.util.SafeHandler;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.sdk.base.SdkBaseContext;
import com.ss.union.sdk.realname.callback.LGAntiAddictionGlobalCallback;
import com.ss.union.sdk.realname.model.AntiAddictionInfo;
import com.ss.union.sdk.realname.model.LocalRealNameInfo;
import com.ss.union.sdk.realname.model.StatusParams;
import com.ss.union.sdk.realname.request.RealNameRequester;
import com.ss.union.sdk.realname.result.AntiAddictionResponse;
import com.ss.union.sdk.realname.result.LGAntiAddictionGlobalResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Play-time counting shared by the device and account managers: the status query, a one-second
 * countdown over the seconds left, and the night curfew. When either runs out the player is shown
 * the anti-addiction screen and the game's anti-addiction callback is told.
 */
abstract class BaseAntiAddiManager implements SafeHandler.HandlerCallback, RealNameManager.ActivityCountListener {
    protected RealNameManager realNameManager;
    protected SafeHandler handler;
    protected Context context;
    protected RealNameRequester requester;
    protected Runnable delay10MinRunnable;
    protected Runnable countRunnable;
    protected Runnable timerRunnable;
    /**
     * START while ticking, PAUSE while the app is in the background, FINISH when stopped or never
     * started.
     */
    protected RealNameManager.CountState countState = RealNameManager.CountState.FINISH;
    /**
     * Seconds allowed for the current count, and the ticks seen since it started or last resumed;
     * the player is stopped when the ticks reach the allowance.
     */
    protected int remainingSeconds;
    protected int elapsedSeconds;
    protected boolean curfewApplied;
    /**
     * Queries sent but not yet answered, kept so that reset can cancel them.
     */
    private final List<AntiAddictionResponse> pendingQueries = new ArrayList<>();

    public abstract void showAntiAddiDialog(Context context, boolean realNameValid, boolean isAdult);

    protected abstract void cancelDelayTask();

    protected abstract void stopTimer();

    protected abstract int getCountLimit();

    protected abstract AntiAddictionInfo getAntiAddiInfo();

    @Override
    public void handleMsg(Message msg) {
        // Subclasses call this first, so that an answered query is no longer canceled by a later
        // reset.
        pendingQueries.remove(msg.obj);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /** The application context and the requester, once init has set the context. */
    void attachContext() {
        context = SdkBaseContext.getContext();
        requester = new RealNameRequester(context);
    }

    /** Drops answers still on their way and stops counting. */
    void reset() {
        for (AntiAddictionResponse query : pendingQueries) {
            query.canceled = true;
        }
        pendingQueries.clear();
        stopTimer();
        countState = RealNameManager.CountState.FINISH;
        remainingSeconds = 0;
        elapsedSeconds = 0;
        curfewApplied = false;
    }

    /**
     * Asks the server for the play time left; the answer comes back to handleMsg and replaces the
     * running count, so none is left when the player no longer has limits.
     */
    void notifyRealNameChecked() {
        // Stops any running count, so that no tick or curfew fires while the new answer is on its
        // way.
        stopTimer();
        AntiAddictionResponse query = newStatusQuery();
        pendingQueries.add(query);
        requester.queryStatus(handler, query);
    }

    protected AntiAddictionResponse newStatusQuery() {
        return new AntiAddictionResponse(StatusParams.CheckType.DEVICE);
    }

    /** The player's real-name state; the device's stored one unless overridden. */
    protected LocalRealNameInfo getRealNameState() {
        return realNameManager.getLocalRealNameInfo();
    }

    void startCountdown() {
        if (countRunnable != null) handler.removeCallbacks(countRunnable);
        // The limit comes from the subclass; zero or less stops play at once instead of counting.
        remainingSeconds = getCountLimit();
        elapsedSeconds = 0;
        if (remainingSeconds <= 0) {
            stopPlay(false);
            return;
        }
        countRunnable = new Runnable() {
            @Override
            public void run() {
                elapsedSeconds++;
                // Example with 3 seconds: the ticks at 1 s and 2 s post again and the tick at 3 s
                // stops play, so play ends after exactly the allowance.
                if (elapsedSeconds < remainingSeconds) {
                    handler.postDelayed(this, 1000L);
                } else {
                    stopPlay(false);
                }
            }
        };
        countState = RealNameManager.CountState.START;
        handler.postDelayed(countRunnable, 1000L);
    }

    void scheduleCurfew(long curfewTime) {
        curfewApplied = true;
        if (timerRunnable != null) handler.removeCallbacks(timerRunnable);
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                stopPlay(true);
            }
        };
        // The delay is the milliseconds to 22:00, taken when the query was made; inside the curfew
        // it is 0, and play stops on the next handler turn.
        handler.postDelayed(timerRunnable, curfewTime);
    }

    void startRealNameFlow() {
        MobileActivity.startRealName(context, MobileActivity.FLOW_REAL_NAME, null, false, null, false, 100);
    }

    private void stopPlay(boolean curfew) {
        // Timers are cleared first, so a pending tick or curfew cannot call stopPlay a second
        // time.
        stopTimer();
        countState = RealNameManager.CountState.FINISH;
        LocalRealNameInfo state = getRealNameState();
        showAntiAddiDialog(context, state.realNameValid, state.adult);
        LGAntiAddictionGlobalCallback callback = realNameManager.getAntiAddictionGlobalCallback();
        if (callback == null) return;
        LGAntiAddictionGlobalResult result = new LGAntiAddictionGlobalResult();
        // The curfew takes precedence; otherwise a verified player gets the teenager play-time
        // error and an unverified one the guest error.
        if (curfew) result.setErrno(LGAntiAddictionGlobalResult.ERRNO_TEENAGER_22_TO_8_POINT_LIMITED);
        else if (state.realNameValid) result.setErrno(LGAntiAddictionGlobalResult.ERRNO_TEENAGER_ONLINE_TIME_LIMITED);
        else result.setErrno(LGAntiAddictionGlobalResult.ERRNO_GUEST_ONLINE_TIME_LIMITED);
        // Set in every case, so the game is always asked to exit.
        result.exitApp = true;
        callback.onTriggerAntiAddiction(result);
    }
}
