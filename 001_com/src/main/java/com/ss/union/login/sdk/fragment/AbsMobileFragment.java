/*
 * Gives every page of MobileActivity a shared life cycle and shared ways to end a flow. onCreate
 * reads the action type from the arguments, and onCreateView inflates the layout the subclass
 * names. onViewCreated then calls initViews, so subclasses look up views by resource name only
 * once the view exists. Pages move on with navigateTo or replaceWith and finish through
 * finishFlow, which sets RESULT_OK with an Intent and closes the Activity. finishLogin, failFlow
 * and the two finishBind variants sit above finishFlow and pick the result code from the flow
 * type.
 */
package com.ss.union.login.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.game.sdk.LGSDK;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.LGException;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.callback.LGGlobalLoginCallback;
import com.ss.union.login.sdk.model.User;
import com.ss.union.login.sdk.module.user.event.UserEventReporter;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.realname.RealNameManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of MobileActivity: its layout and views by resource name, the next page, and the end of
 * its flow. A login, bind or switch flow (argument "action_type") ends by telling the game's login
 * callback, with type 1, 2 or 3.
 */
public abstract class AbsMobileFragment extends Fragment {
    /**
     * Flow types passed to the global login callback and to afterLogin; getFlowType maps the
     * action-type string onto one of them.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_BIND = 2;
    public static final int TYPE_SWITCH = 3;

    /**
     * Set once in onCreate; it stays null when the page has no arguments or no action type, and
     * getFlowType treats that as a login.
     */
    protected String actionType;

    protected abstract String getLayoutName();

    protected abstract void initViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) actionType = getArguments().getString(MobileActivity.FRAGMENT_KEY_ACTION_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, as a fragment view must be: the FragmentManager adds
        // the returned view to the container itself.
        return inflater.inflate(ResourceUtil.getInstance().getLayoutId(getLayoutName()), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs here rather than in onCreateView, so getView is already set and
        // findViewByName can reach the inflated views.
        initViews();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewByName(String name) {
        // T is taken from the caller's target type and the cast is unchecked here, so a name
        // paired with the wrong view type fails with ClassCastException where the result is used;
        // getView is null before onViewCreated and after onDestroyView.
        return (T) getView().findViewById(ResourceUtil.getInstance().getResId("id", name));
    }

    protected String getResString(String name) {
        return ResourceUtil.getInstance().getString(name);
    }

    /** Shows the next page on top of this one. */
    protected void navigateTo(Fragment fragment) {
        ((MobileActivity) getActivity()).showFragment(fragment);
    }

    /** Shows the next page in this one's place: back does not return here. */
    protected void replaceWith(Fragment fragment) {
        // The tag is the page class's simple name; the transaction is not added to the back stack,
        // and commitAllowingStateLoss lets it run even after the Activity has saved its state.
        getParentFragmentManager().beginTransaction()
                .replace(ResourceUtil.getInstance().getResId("id", "fragment_container"), fragment,
                        fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /** Ends the flow: the Activity closes with RESULT_OK and the given data. */
    protected void finishFlow(Intent data) {
        Activity activity = getActivity();
        // A detached page has no Activity, and then the call does nothing.
        if (activity == null) return;
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /** 1 login, 2 bind, 3 switch, from the page's action type. */
    protected int getFlowType() {
        // equals is called on the constant, so a null actionType falls through to TYPE_LOGIN.
        if (MobileActivity.FRAGMENT_ACTION_TYPE_BIND.equals(actionType)) return TYPE_BIND;
        if (MobileActivity.FRAGMENT_ACTION_TYPE_SWITCH.equals(actionType)) return TYPE_SWITCH;
        return TYPE_LOGIN;
    }

    /**
     * The code put in the result Intent under ACTIVITY_RESULT_ACTION_CODE; it follows getFlowType,
     * so a bind page yields ACTIVITY_RESULT_CODE_VISITOR_BIND and a page without an action type
     * yields ACTIVITY_RESULT_CODE_LOGIN.
     */
    private String getResultCode() {
        switch (getFlowType()) {
            case TYPE_BIND:
                return MobileActivity.ACTIVITY_RESULT_CODE_VISITOR_BIND;
            case TYPE_SWITCH:
                return MobileActivity.ACTIVITY_RESULT_CODE_SWITCH_ACCOUNT;
            default:
                return MobileActivity.ACTIVITY_RESULT_CODE_LOGIN;
        }
    }

    /**
     * The player signed in (or bound, or switched to) user: it becomes the current user and the
     * after-login steps run (GameSdkManager.afterLogin); unless they show the real-name page here,
     * the flow ends.
     */
    protected void finishLogin(User user) {
        // On a switch, the real-name state is reset before the new user is saved as current.
        if (getFlowType() == TYPE_SWITCH) RealNameManager.getInstance().resetAllStates();
        AccountManager.getInstance().saveUser(user, true);
        // When afterLogin returns true, the Activity stays open for whatever it started; when it
        // returns false, the flow ends with only the result code.
        if (GameSdkManager.getInstance().afterLogin(getActivity(), user, getFlowType(), getResultCode())) return;
        finishFlow(new Intent().putExtra(MobileActivity.ACTIVITY_RESULT_ACTION_CODE, getResultCode()));
    }

    /** The flow failed or was cancelled: the game hears the code and message, and the flow ends. */
    protected void failFlow(int code, String msg) {
        // The logging-in flag is cleared on every failure path, because both cancel helpers and
        // finishBind pass through here.
        GameSdkManager.getInstance().setLoggingIn(false);
        LGGlobalLoginCallback callback = LGSDK.getGlobalLoginCallback();
        if (callback != null) callback.onFail(new LGException(code, msg), getFlowType());
        // Unlike finishLogin, this Intent also carries the error code and the message.
        finishFlow(new Intent().putExtra(MobileActivity.ACTIVITY_RESULT_ACTION_CODE, getResultCode())
                .putExtra(MobileActivity.ACTIVITY_RESULT_ERROR_CODE, code)
                .putExtra(MobileActivity.ACTIVITY_RESULT_ERROR_MSG, msg));
    }

    protected void cancelLogin(String msg) {
        // Both cancel helpers report LGException.CANCEL; the flow type still comes from the page's
        // action type.
        failFlow(LGException.CANCEL, msg);
    }

    protected void cancelSwitch(String msg) {
        failFlow(LGException.CANCEL, msg);
    }

    /** A bind that ends without a bound account; type is the login way that failed, if any. */
    protected void finishBind(int code, String msg, LoginConstants.LoginType type) {
        // With a null type, no event is reported and the flow only fails; otherwise the event says
        // client_fail, with launch_error as the code in text, for example code 7 gives "7".
        if (type != null) {
            Map<String, String> params = new HashMap<>();
            params.put("launch_result", "client_fail");
            params.put("launch_status", UserEventReporter.getLaunchStatus(type.getValue()));
            params.put("launch_error", String.valueOf(code));
            UserEventReporter.reportResult(params);
        }
        failFlow(code, msg);
    }

    /** A bind that ends with the bound account, or without one when user is null. */
    protected void finishBind(int code, String msg, User user) {
        // A user with a null or empty open_id counts as no account and goes to failFlow with the
        // given code and message.
        if (user != null && !TextUtils.isEmpty(user.open_id)) finishLogin(user);
        else failFlow(code, msg);
    }
}
