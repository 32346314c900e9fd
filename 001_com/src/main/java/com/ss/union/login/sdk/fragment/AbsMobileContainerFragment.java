/*
 * Base of the SDK's full-page login fragments: it wires the title bar, back navigation, a shared
 * loading dialog and the path a sign-in result takes, while subclasses override initTexts,
 * onViewClick and onCloseClick. A request starts with signInListener, which shows the spinner and
 * returns a listener that stores the outcome in a UserLoginResult and posts it through the weak
 * handler. handleMsg then hides the spinner and either finishes the login or toasts the error.
 * onDestroyView closes the spinner so it never outlives the page.
 */
package com.ss.union.login.sdk.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.account.SignInService;

import com.ss.union.gamecommon.util.FragmentUtils;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.SafeHandler;
import com.ss.union.gamecommon.util.WeakHandler;
import com.ss.union.login.sdk.LGException;
import com.ss.union.login.sdk.model.User;
import com.ss.union.login.sdk.module.user.event.UserEventReporter;
import com.ss.union.login.sdk.result.UserLoginResult;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.article.base.ui.AccountUiHelper;
import com.ss.union.sdk.base.dialog.BaseFragment;
import com.ss.union.sdk.base.util.ToastHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A login page with a title bar (back "lg_iv_back", close "lg_iv_close", title "lg_tv_title")
 * over a scrolling body ("lg_sv_content"). Its views are set up in initViews then initTexts;
 * clicks reach onViewClick. A sign-in request answers through handleMsg (10 success, 11 failure,
 * with a UserLoginResult): success ends the flow with the user, failure is shown.
 */
public abstract class AbsMobileContainerFragment extends AbsMobileFragment
        implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, WeakHandler.Callback,
        FragmentUtils.BackPressHandler {
    protected TextView titleView;
    protected ScrollView scrollView;
    /** This page's arguments, handed on to the pages it opens over itself. */
    protected Bundle pageOption;
    protected View douyinEntryView;
    protected View testEntryView;
    /**
     * On the main looper, holding this page weakly, so a sign-in answer that arrives after the
     * page is gone is dropped instead of keeping the fragment alive.
     */
    protected final WeakHandler handler = new WeakHandler(this);
    /**
     * Created on first use and reused by every later showLoading.
     */
    private ProgressDialog loadingDialog;
    private View backView;
    private View closeView;

    /** A view of this page found by name, with its click listener and text set by name. */
    protected class ViewHolder {
        private final View view;

        ViewHolder(View view) {
            this.view = view;
        }

        public ViewHolder setClickListener(View.OnClickListener listener) {
            if (view != null) view.setOnClickListener(listener);
            return this;
        }

        public View getView() {
            return view;
        }

        public ViewHolder setTextRes(String stringName) {
            // Only a TextView gets text; other kinds of view are left as they are.
            if (view instanceof TextView) ((TextView) view).setText(getResString(stringName));
            return this;
        }
    }

    protected ViewHolder viewOf(String name) {
        return new ViewHolder(findViewByName(name));
    }

    @Override
    protected void initViews() {
        // May be null when the page was opened without arguments.
        pageOption = getArguments();
        titleView = findViewByName("lg_tv_title");
        scrollView = findViewByName("lg_sv_content");
        // Kept so onClick can tell these two apart by identity.
        backView = viewOf("lg_iv_back").setClickListener(this).getView();
        closeView = viewOf("lg_iv_close").setClickListener(this).getView();
        douyinEntryView = findViewByName("lg_login_dy_view");
        // Runs last, so subclass overrides can use the views found above.
        initTexts();
    }

    protected void initTexts() {
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        if (v == backView) {
            onBackClick();
        } else if (v == closeView) {
            // The subclass hook runs before cancelFlow, so it still sees the page while the flow
            // is open.
            onCloseClick();
            cancelFlow();
        } else {
            onViewClick(v);
        }
    }

    public void onViewClick(View v) {
    }

    /** Back goes to the page before, or ends the flow on the first page. */
    protected void onBackClick() {
        // With no back-stack entries this is the first page, so back ends the flow the way close
        // does.
        if (getParentFragmentManager().getBackStackEntryCount() > 0) getParentFragmentManager().popBackStack();
        else cancelFlow();
    }

    protected void onCloseClick() {
    }

    /** System back acts as the title bar's back. */
    @Override
    public boolean onBackPressed() {
        onBackClick();
        // Returning true consumes the press, so the host Activity doesn't also handle it.
        return true;
    }

    /** The player left the flow. */
    protected void cancelFlow() {
        // The flow ends with LGException.CANCEL (-1004) and the localized "lg_login_cancel" text.
        failFlow(LGException.CANCEL, getResString("lg_login_cancel"));
    }

    @Override
    public void onGlobalLayout() {
    }

    public void onFragmentAttached(Fragment fragment) {
        navigateTo(fragment);
    }

    public void onFragmentDetached(Fragment fragment) {
        navigateTo(fragment);
    }

    @Override
    public void handleMsg(Message msg) {
        // Hides the spinner for every message, even one whose obj is not a result.
        hideLoading();
        if (!(msg.obj instanceof UserLoginResult)) return;
        UserLoginResult result = (UserLoginResult) msg.obj;
        // A success whose user is null matches neither branch, so the page stays as it is once the
        // spinner closes.
        if (msg.what == SafeHandler.MSG_SUCCESS && result.user != null) {
            finishLogin(result.user);
        } else if (msg.what == SafeHandler.MSG_FAILURE) {
            ToastHelper.getInstance().show(buildErrorMessage(result.errorCode, result.errorMsg));
        }
    }

    /** The message with its code, as "message(code)", as the SDK's dialog pages show errors. */
    protected String buildErrorMessage(int code, String msg) {
        // requireContext throws if the page is no longer attached, so call this only while it is.
        return BaseFragment.errorText(requireContext(), code, msg);
    }

    protected void showLoading() {
        Activity activity = getActivity();
        // A detached page shows nothing.
        if (activity == null) return;
        if (loadingDialog == null) {
            loadingDialog = AccountUiHelper.createLoadingDialog(activity, AccountManager.getInstance().getDialogTheme());
            // Not cancelable, so the player can't dismiss it with back while a request is running.
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            // Set after show(), because the first show() runs the dialog's onCreate, where
            // ProgressDialog sets its own content; a layout set earlier would be replaced.
            loadingDialog.setContentView(ResourceUtil.getInstance().getLayoutId("lg_base_dialog_loading"));
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    protected void reportClickEvent(String event, String key) {
        Map<String, String> params = new HashMap<>();
        // A one-entry map of event to key; reportLoginEvent below adds login_way.
        params.put(event, key);
        UserEventReporter.reportClick(params);
    }

    protected void reportLoginEvent(String event, String key, String way) {
        Map<String, String> params = new HashMap<>();
        params.put(event, key);
        params.put("login_way", way);
        UserEventReporter.reportClick(params);
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes, so the dialog doesn't outlive its window.
        hideLoading();
        super.onDestroyView();
    }

    /** A sign-in listener that fills result and hands it to handleMsg. */
    protected SignInService.Listener signInListener(final UserLoginResult result) {
        // The spinner is shown as soon as the listener is made, so create it only when the request
        // is actually sent.
        showLoading();
        return new SignInService.Listener() {
            @Override
            public void onSuccess(JSONObject user) {
                result.user = User.parseUser(user);
                // The same result object travels as obj; on whatever thread the service calls
                // back, the handler delivers to handleMsg on the main looper.
                handler.sendMessage(handler.obtainMessage(SafeHandler.MSG_SUCCESS, result));
            }

            @Override
            public void onError(int code, String message) {
                result.errorCode = code;
                result.errorMsg = message;
                handler.sendMessage(handler.obtainMessage(SafeHandler.MSG_FAILURE, result));
            }
        };
    }
}
