/*
 * Shows the SMS code page for one number and sends the typed code to the sign-in service, as an
 * SMS login or, in a bind flow, as a phone bind for the current user, both answered through
 * signInListener. initViews stores the number once as area, dash, digits and sets retryAt,
 * resendView and the first countdown, so it must run before any click. updateResend counts down in
 * whole seconds by reposting tick every second until retryAt, and resend moves retryAt after each
 * reply.
 */
package com.ss.union.login.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.sdk.account.SignInService;
import com.bytedance.sdk.account.a.a.b;
import com.bytedance.sdk.account.a.a.d;
import com.bytedance.sdk.account.f.a.e;
import com.ss.union.login.sdk.model.User;
import com.ss.union.login.sdk.result.UserLoginResult;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.base.util.ToastHelper;

/**
 * Takes the SMS code sent to "mobile" (with "area", +86 by default) and signs in with it, or, in
 * a bind flow, binds the number to the signed-in guest. The code can be sent again once
 * "retry_time" seconds have passed since "current_time".
 */
public class LGSmsCodeFragment extends AbsMobileContainerFragment {
    private static final String DEFAULT_AREA = "+86";
    private String mobile;
    private TextView resendView;
    /**
     * Wall-clock milliseconds from which a resend is allowed, compared with
     * System.currentTimeMillis on every check.
     */
    private long retryAt;
    /**
     * One shared instance, so removeCallbacks in updateResend can drop an earlier post before a
     * new one is queued.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateResend();
        }
    };

    @Override
    protected String getLayoutName() {
        return "lg_fragment_sms_code";
    }

    @Override
    protected void initViews() {
        super.initViews();
        Bundle args = getArguments();
        String area = args.getString("area");
        // With area missing or empty the default is used, e.g. no area and mobile 13800000000 give
        // "+86-13800000000".
        mobile = (TextUtils.isEmpty(area) ? DEFAULT_AREA : area) + "-" + args.getString("mobile");
        // Example: current_time 10000 and retry_time 60 give retryAt 70000; without current_time
        // the wait starts from now, and without retry_time it lasts 60 seconds.
        retryAt = args.getLong("current_time", System.currentTimeMillis()) + args.getInt("retry_time", 60) * 1000L;
        if (titleView != null) titleView.setText(getResString("lg_sms_code_title"));
        ((TextView) findViewByName("lg_sms_code_tip")).setText(String.format(getResString("lg_sms_code_sent"), mobile.replace('-', ' ')));
        resendView = (TextView) viewOf("lg_sms_code_resend").setClickListener(this).getView();
        viewOf("lg_sms_code_confirm").setClickListener(this);
        updateResend();
    }

    @Override
    public void onViewClick(View v) {
        if (v == resendView) {
            resend();
        } else {
            String code = ((EditText) findViewByName("lg_sms_code_input")).getText().toString().trim();
            // An empty or all-blank code sends nothing and shows no message.
            if (code.isEmpty()) return;
            SignInService signIn = SignInService.getInstance();
            if (getFlowType() == TYPE_BIND) {
                User guest = AccountManager.getInstance().getCurrentUser();
                // With no current user, both open_id and token go as null.
                signIn.bindPhone(guest == null ? null : guest.open_id, guest == null ? null : guest.token, mobile, code,
                        signInListener(new UserLoginResult()));
            } else {
                signIn.smsLogin(mobile, code, signInListener(new UserLoginResult()));
            }
        }
    }

    private void resend() {
        // A click while the countdown still runs is ignored.
        if (System.currentTimeMillis() < retryAt) return;
        // Stays disabled until a reply comes; every callback branch calls updateResend, which
        // enables it again once retryAt has passed.
        resendView.setEnabled(false);
        com.bytedance.sdk.account.d.d.b(getContext()).a(mobile, null, 24, new com.bytedance.sdk.account.f.b.a.b() {
            @Override
            public void e(d<e> response) {
                // The next resend waits response.h.s times 1000 ms from now, e.g. 60 gives now
                // plus 60000; updateResend then restarts the countdown.
                retryAt = System.currentTimeMillis() + response.h.s * 1000L;
                updateResend();
            }

            @Override
            public void a(d<e> response, int errorCode) {
                // retryAt is left as it was, so the button comes back at once if the earlier wait
                // is already over.
                ToastHelper.getInstance().show(buildErrorMessage(errorCode, response.h == null ? null : response.h.b));
                updateResend();
            }

            @Override
            public void f(d<e> response) {
                ToastHelper.getInstance().show(getResString("lg_sms_code_captcha"));
                updateResend();
            }

            @Override
            public void g(b response) {
                updateResend();
            }
        });
    }

    private void updateResend() {
        // Does nothing once the view is gone, which also ends the tick chain after the page
        // closes.
        if (resendView == null || getView() == null) return;
        // Rounds up to whole seconds: 1500 ms left gives 2, 1 ms gives 1, and 0 or less gives 0,
        // which enables the button.
        long left = (retryAt - System.currentTimeMillis() + 999) / 1000;
        // Drops any pending tick first, so two countdown chains never run at once.
        resendView.removeCallbacks(tick);
        if (left > 0) {
            resendView.setEnabled(false);
            resendView.setText(String.format(getResString("lg_sms_code_resend_after"), left));
            resendView.postDelayed(tick, 1000L);
        } else {
            resendView.setEnabled(true);
            resendView.setText(getResString("lg_sms_code_resend"));
        }
    }
}
