/*
 * A single shared hub for real-name checks and anti-addiction. It owns a device manager for guests
 * and users who are not logged in, and an activity manager for a logged-in account, and it
 * forwards Application lifecycle events to listeners that register with it. checkDeviceRealName
 * waits for an AppLog device id before asking the device manager. realNameAuth chooses between the
 * guest, not-logged-in and account cases. checkLoginRealName runs after a login and either forces
 * real name or starts the account's count. The local real-name record is JSON in SdkConfig,
 * written by saveRealNameInfo and read by getLocalRealNameInfo, and the game's global callback
 * receives the failure and success notices.
 */
package com.ss.union.sdk.realname;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.game.sdk.LGSDK;
import com.ss.union.game.sdk.SdkConfig;
import com.ss.union.gamecommon.util.CommonUtils;
import com.ss.union.gamecommon.util.LogUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.LGException;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.callback.LGRealNameAuthCallback;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.login.sdk.fragment.LGRealNameAuthFragment;
import com.ss.union.login.sdk.fragment.LgLoginRealNameSelectFragment;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.base.SdkBaseContext;
import com.ss.union.sdk.base.ui.dialog.DialogHelper;
import com.ss.union.sdk.common.dialog.model.DialogParams;
import com.ss.union.sdk.realname.callback.LGAntiAddictionGlobalCallback;
import com.ss.union.sdk.realname.callback.LGCheckDeviceRealNameCallback;
import com.ss.union.sdk.realname.model.AntiAddictionInfo;
import com.ss.union.sdk.realname.model.LocalRealNameInfo;
import com.ss.union.sdk.realname.track.RealNameTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameManager implements Application.ActivityLifecycleCallbacks, LGRealNameManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile RealNameManager instance;

    /**
     * The lock is taken only while no instance exists. Building the instance also builds both
     * managers, which register as lifecycle listeners.
     */
    public static RealNameManager getInstance() {
        if (instance == null) {
            synchronized (RealNameManager.class) {
                if (instance == null) {
                    instance = new RealNameManager();
                }
            }
        }
        return instance;
    }

    public DeviceAntiAddiManager getDeviceAntiAddiManager() {
        return deviceAntiAddiManager;
    }
    /**
     * 游客防沉迷回调
     */
    LGAntiAddictionGlobalCallback antiAddictionCallback;

    @Override
    public void setAntiAddictionGlobalCallback(LGAntiAddictionGlobalCallback antiAddictionGlobalCallback) {
        // A null callback throws here. setGlobalRealNameAuthCallback instead accepts null, which
        // turns the notify methods into log-only calls.
        if (antiAddictionGlobalCallback == null)
            throw new IllegalArgumentException("You must pass a non-empty realNameAuthGlobalCallback object.");
        antiAddictionCallback = antiAddictionGlobalCallback;
    }

    @Override
    public void setGlobalRealNameAuthCallback(LGRealNameAuthCallback globalRealNameAuthCallback) {
        this.globalRealNameAuthCallback = globalRealNameAuthCallback;
    }

    /**
     * 实名认证全局监听
     */
    private LGRealNameAuthCallback globalRealNameAuthCallback;

    // 必须在防沉迷管理创建之前初始化，管理器构造时会注册监听
    private List<ActivityCountListener> activityListeners = new ArrayList<>();

    /**
     * 设备防沉迷管理
     */
    private DeviceAntiAddiManager deviceAntiAddiManager = new DeviceAntiAddiManager(this);

    public LGAntiAddictionGlobalCallback getAntiAddictionGlobalCallback() {
        return antiAddictionCallback;
    }

    /**
     * 活动页面防沉迷管理
     */
    private ActivityAntiAddiManager activityAntiAddiManager = new ActivityAntiAddiManager(this);
    /**
     * 实名认证回调
     */
    private LGRealNameAuthCallback realNameAuthCallback;

    public LGRealNameAuthCallback getRealNameAuthCallback() {
        return realNameAuthCallback;
    }

    public void setRealNameAuthCallback(LGRealNameAuthCallback realNameAuthCallback) {
        this.realNameAuthCallback = realNameAuthCallback;
    }

    /**
     * Only getInstance creates this object, before init too (the game may set its callbacks first).
     * Lifecycle events reach the listeners from attachContext until unregisterLifecycle is called.
     */
    private RealNameManager() {
        // Without a context the managers stay unattached and no lifecycle events arrive until
        // attachContext runs.
        if (SdkBaseContext.getContext() != null) attachContext();
    }

    /** With the application context that init sets: the managers' requests and the lifecycle events. */
    public void attachContext() {
        // The flag makes repeated calls no-ops, so lifecycle callbacks are registered with the
        // Application at most once.
        if (attached) return;
        attached = true;
        deviceAntiAddiManager.attachContext();
        activityAntiAddiManager.attachContext();
        ((Application) SdkBaseContext.getContext().getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    /**
     * It has no initialiser, so it is false when the constructor body checks it.
     */
    private boolean attached;

    @Override
    public void checkDeviceRealName(final LGCheckDeviceRealNameCallback checkDeviceRealNameCallback) {
        // Fails with -204 before SDK init. A null callback is allowed and simply gets no reply.
        if (!LGSDK.isSdkInitSuccess()) {
            if (checkDeviceRealNameCallback != null) checkDeviceRealNameCallback.onFail(-204, "SDK还未初始化完成");
            return;
        }
        // 等待获取到did后进行后续处理
        if (TextUtils.isEmpty(AppLog.getDid())) {
            // Each observer removes itself after the first id event that carries a device id.
            dataObserver = new IDataObserver() {
                @Override
                public void onIdLoaded(String did, String iid, String ssid) {
                    // onIdLoaded and onRemoteIdGet both route here. The first event that carries a
                    // non-empty id runs the check.
                    handleDid(did, checkDeviceRealNameCallback);
                }

                @Override
                public void onRemoteConfigGet(boolean b, JSONObject jsonObject) {

                }

                @Override
                public void onRemoteIdGet(boolean b, String oldDid, String did, String oldIid, String newIid, String oldSsid, String newSsid) {
                    handleDid(did, checkDeviceRealNameCallback);
                }

                private void handleDid(String did, LGCheckDeviceRealNameCallback checkDeviceRealNameCallback) {
                    // An empty did keeps the observer waiting for the next id event.
                    if (TextUtils.isEmpty(did))
                        return;
                    getDeviceAntiAddiManager().checkDeviceRealName(checkDeviceRealNameCallback);
                    // Removing the observer after the check keeps later id refreshes from
                    // starting another check.
                    AppLog.removeDataObserver(this);
                    // The field is cleared only if it still points to this observer, because a
                    // later checkDeviceRealName call may have replaced it with a new one.
                    if (dataObserver == this) {
                        dataObserver = null;
                    }
                }

                @Override
                public void onAbVidsChange(String s, String s1) {
                }

                @Override
                public void onRemoteAbConfigGet(boolean b, JSONObject jsonObject) {

                }
            };
            // The callback is answered later, on the id event, not during this call.
            AppLog.addDataObserver(dataObserver);
        } else {
            // 已经获取到了did，则直接进行游客实名检测
            getDeviceAntiAddiManager().checkDeviceRealName(checkDeviceRealNameCallback);
        }
    }

    private IDataObserver dataObserver;

    @Override
    public void realNameAuth(Activity activity, LGRealNameAuthCallback callback) {
        if (!LGSDK.isSdkInitSuccess()) {
            if (callback != null) callback.onFail(new LGException(-204, "SDK还未初始化完成"));
            RealNameManager.getInstance().notifyRealNameFail(-204, "SDK还未初始化完成");
            return;
        }
        // Stored before branching, so the real-name pages can reach it through
        // getRealNameAuthCallback.
        realNameAuthCallback = callback;
        // 游客
        if (AccountManager.getInstance().isGuest()) {

            // A guest whose device record matches the current device id and is validated gets
            // -5001, both on the callback and on the global callback, and no page opens.
            LocalRealNameInfo localRealNameInfo = RealNameManager.getInstance().getLocalRealNameInfo();
            // 游客已经实名
            if (AppLog.getDid().equals(localRealNameInfo.deviceId) && localRealNameInfo.realNameValid) {
                if (callback != null) callback.onFail(new LGException(-5001, "当前用户已经实名，不需要再展示实名制弹窗"));
                RealNameManager.getInstance().notifyRealNameFail(-5001, "当前用户已经实名，不需要再展示实名制弹窗");
                return;
            }
            // 游客调用实名认证
            MobileActivity.startRealName(activity, MobileActivity.FLOW_REAL_NAME, null, false, null, true, 108);
        } else if (!AccountManager.getInstance().isLoggedIn()) {
            // Not a guest and not logged in: fails with NOT_LOGGED_IN on both callbacks.
            if (callback != null) callback.onFail(new LGException(LGException.NOT_LOGGED_IN, "请先登录"));
            RealNameManager.getInstance().notifyRealNameFail(LGException.NOT_LOGGED_IN, "请先登录");
        } else {
            // A logged-in account that is already verified gets -5001. Otherwise the same
            // real-name page opens as for a guest, with type 108.
            if (AccountManager.getInstance().isRealNameVerified()) {
                if (callback != null) callback.onFail(new LGException(-5001, "当前用户已经实名，不需要再展示实名制弹窗"));
                RealNameManager.getInstance().notifyRealNameFail(-5001, "当前用户已经实名，不需要再展示实名制弹窗");
            } else {
                // 开始实名
                MobileActivity.startRealName(activity, MobileActivity.FLOW_REAL_NAME, null, false, null, true, 108);
            }
        }
    }

    public void trackActivity(Activity activity) {
        activityAntiAddiManager.trackActivity(activity);
    }

    public LocalRealNameInfo getLocalRealNameInfo() {
        String localRealNameJson = SdkConfig.getInstance().getLocalRealNameJson();
        JSONObject jo = null;
        try {
            // Empty stored text skips parsing. Both that case and a parse error pass null to
            // fromJson.
            jo = TextUtils.isEmpty(localRealNameJson) ? null : new JSONObject(localRealNameJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return LocalRealNameInfo.fromJson(jo);
    }

    public AntiAddictionInfo getAntiAddiInfo() {
        // No current user means the device manager's saved info applies. Otherwise the activity
        // manager's info applies.
        if (AccountManager.getInstance().getCurrentUser() == null) {
            return deviceAntiAddiManager.getAntiAddiInfo();
        } else {
            return activityAntiAddiManager.getAntiAddiInfo();
        }
    }

    /**
     * 真正登录成功调用此方法
     *
     * @return true，登录马上实名，弹出实名弹窗，不需要后续流程
     */
    public boolean checkLoginRealName(Context context, User user, Bundle bundle, boolean loginByGuest) {
        // Cancels delayed tasks, resets both managers and stops the device timer first, so no
        // guest countdown or ten-minute check runs on top of the account's result.
        prepareRealNameCheck();

        // 开启实名，但是登录没有实名，执行强制实名
        if (SdkConfig.getInstance().isRealNameEnabled() && !user.is_identify_validated) {
            // A guest login type opens type 102 and any other login type opens 101. Returning true
            // skips the adult dialog and the count.
            if (LoginConstants.LoginType.LOGIN_TYPE_GUEST.getValue().equals(user.login_type))
                startRealNameActivity(context, user, loginByGuest, bundle, false, 102);
            else
                startRealNameActivity(context, user, loginByGuest, bundle, false, 101);
            return true;
        }

        // 已实名，成年，第一次登录时弹窗: over the game, not over the SDK's login page that closes
        Activity game = context instanceof MobileActivity ? GameSdkManager.getInstance().getCurrentActivity()
                : context instanceof Activity ? (Activity) context : null;
        // Example: when context is a MobileActivity, game is the SDK's current game activity. When
        // context is a non-activity Context, game is null and no dialog is shown.
        if (game != null && user.is_identify_validated && user.is_adult && user.isFirstLogin) {
            DialogParams params = new DialogParams();
            params.cancelable = true;
            params.title = ResourceUtil.getInstance().getString("lg_real_name_title");
            params.content = ResourceUtil.getInstance().getString("lg_real_name_adult_dialog_text");
            params.button = ResourceUtil.getInstance().getString("lg_real_name_adult_dialog_btn");
            DialogHelper.showDialog(game, params);
            // 已成年弹窗弹出
            RealNameTracker.trackEvent("adult_window");
        }

        // 开始计时
        startRealNameCount();
        // False tells the caller no real-name page was opened and the count has started.
        return false;
    }

    private void prepareRealNameCheck() {
        cancelDelayedTasks();

        activityAntiAddiManager.reset();
        deviceAntiAddiManager.reset();
        deviceAntiAddiManager.stopTimer();
    }

    private void startRealNameActivity(Context context, User user, boolean loginByGuest, Bundle bundle, boolean showCloseButton, int type) {
        // Inside a MobileActivity the page is shown as a fragment in place. Otherwise a new
        // MobileActivity is started.
        if (context instanceof MobileActivity) {
            Bundle newBundle = new Bundle();
            newBundle.putParcelable("user", user);
            newBundle.putBoolean("key_real_name_show_close_btn", showCloseButton);
            newBundle.putBoolean("from_login", loginByGuest);
            newBundle.putInt("real_name_type", type);
            if (bundle != null) {
                // Merged last, so any caller key with the same name overwrites the values set
                // above.
                newBundle.putAll(bundle);
            }
            // isRealNameRequired(type) picks the selection fragment, and also notifies
            // GameSdkManager. Any other type gets the auth fragment directly.
            if (MobileActivity.isRealNameRequired(type)) {
                ((MobileActivity) context).showFragment(LgLoginRealNameSelectFragment.newInstance(newBundle));
                GameSdkManager.getInstance().openRealNameSelect((Activity) context);
            } else
                ((MobileActivity) context).showFragment(LGRealNameAuthFragment.newInstance(newBundle));
        } else {
            MobileActivity.startRealName(context, MobileActivity.FLOW_REAL_NAME, user, true, bundle, false, type);
        }
    }

    /** The account's count replaces the device's (which counts a guest kept from the last start). */
    public void startRealNameCount() {
        deviceAntiAddiManager.reset();
        // Only the account count starts. The device manager is reset first so its count does not
        // run alongside.
        activityAntiAddiManager.startCount();
    }

    public void checkDeviceAntiAddi() {
        deviceAntiAddiManager.startRealNameCheck();
    }

    public void scheduleDeviceCheck() {
        deviceAntiAddiManager.scheduleDelayedCheck();
    }

    public void notifyAntiAddi(boolean realNameValid, boolean adultState) {
        deviceAntiAddiManager.handleAntiAddi(realNameValid, adultState);
    }

    public void saveRealNameInfo(LocalRealNameInfo saveInfo) {
        // Saved first, then the AppLog header is rebuilt. The header reads the current user, not
        // the saved record.
        SdkConfig.getInstance().saveRealNameInfoJson(saveInfo.toJson().toString());
        updateAppLogHeader();
    }

    /**
     * Cancels delayed tasks first, then stops the device timer and the account count.
     */
    public void resetAllStates() {
        cancelDelayedTasks();
        stopDeviceTimer();
        stopActivityCount();
    }

    public void stopDeviceTimer() {
        deviceAntiAddiManager.stopTimer();
    }

    public void stopActivityCount() {
        activityAntiAddiManager.stopTimer();
    }

    public void cancelDelayedTasks() {
        deviceAntiAddiManager.cancelDelayTask();
        activityAntiAddiManager.cancelDelayTask();
    }

    /**
     * START means counting, PAUSE means counting was suspended in the background, and FINISH means
     * stopped. The device manager resumes only from PAUSE.
     */
    enum CountState {
        START,
        PAUSE,
        FINISH
    }

    public void updateAppLogHeader() {
        try {
            User curUser = AccountManager.getInstance().getCurrentUser();
            JSONObject headerParams = new JSONObject();
            if (curUser != null && !TextUtils.isEmpty(curUser.open_id)) {
                headerParams.put("open_id", curUser.open_id);
            }
            // 1 only when a current user exists and is adult, otherwise 0. open_id is added only
            // when it is non-empty.
            headerParams.put("is_adult", curUser == null ? 0 : curUser.is_adult ? 1 : 0);
            headerParams.put("local_app_id", GameSdkManager.getInstance().getLocalAppId());
            HashMap<String, Object> map = new HashMap<>();
            map.put("lgsdk_header", headerParams);
            AppLog.setHeaderInfo(map);
        } catch (Exception e) {
            // A JSON or AppLog error is logged, and the header event is still tracked.
            LogUtil.debug("RealNameManager", "updateAppLogHeader() Exception:" + Log.getStackTraceString(e));
        }
        RealNameTracker.trackHeaderUpdate();
    }

    void unregisterLifecycle() {
        ((Application) SdkBaseContext.getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
        // Lifecycle events stop reaching the listeners, and the list is emptied.
        activityListeners.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.debug("RealNameManager", "onActivityResumed:countStart:" + CommonUtils.isAppForeground(activity) + "name:" + activity.getClass().getSimpleName());
        // Listeners are called in the order they were added. The device manager adds itself while
        // it is constructed.
        for (ActivityCountListener listener : activityListeners) {
            if (listener != null)
                listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtil.debug("RealNameManager", "onActivityStopped:countStart:" + "foreground:" + CommonUtils.isAppForeground(activity) + "name:" + activity.getClass().getSimpleName());
        for (ActivityCountListener listener : activityListeners) {
            if (listener != null)
                listener.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtil.debug("RealNameManager", "onActivityDestroyed:countStart:" + "foreground:" + CommonUtils.isAppForeground(activity) + "name:" + activity.getClass().getSimpleName());
    }

    /**
     * Null is ignored. Adding the same listener twice makes it receive each event twice.
     */
    void addActivityListener(ActivityCountListener listener) {
        if (listener == null) return;
        activityListeners.add(listener);
    }

    public interface ActivityCountListener {
        /**
         * 活动切换到前台
         */
        void onActivityResumed(Activity activity);

        /**
         * 活动切换到后台
         */
        void onActivityStopped(Activity activity);
    }

    /**
     * 实名失败时回调全局监听
     */
    public void notifyRealNameFail(int errCode, String errMsg) {
        // With no global callback set, the failure is only logged. notifyRealNameSuccess behaves
        // the same way.
        if (globalRealNameAuthCallback == null) {
            LogUtil.debug("RealNameManager", "globalRealNameAuthCallback is null");
            return;
        }
        LGException exception = new LGException(errCode, errMsg);
        globalRealNameAuthCallback.onFail(exception);
    }

    /**
     * 实名成功回调
     */
    public void notifyRealNameSuccess(boolean realNameValid, boolean isAdult) {
        if (globalRealNameAuthCallback == null) {
            LogUtil.debug("RealNameManager", "globalRealNameAuthCallback is null");
            return;
        }
        globalRealNameAuthCallback.onSuccess(realNameValid, isAdult);
    }

}
