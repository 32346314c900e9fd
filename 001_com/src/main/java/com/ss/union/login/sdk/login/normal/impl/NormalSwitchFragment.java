/*
 * Uses the same sign-in hooks as the login page; only the action_type argument and the title
 * differ.
 */
package com.ss.union.login.sdk.login.normal.impl;

import androidx.fragment.app.Fragment;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.account.SignInService;
import com.ss.union.login.sdk.login.normal.NormalBaseFragment;
import com.ss.union.login.sdk.result.DouyinLoginResult;
import com.ss.union.login.sdk.result.GuestLoginResult;
import com.ss.union.login.sdk.router.FragmentBuilder;

/** Switches to another account: by phone and SMS code, this device's guest, or Douyin. */
public class NormalSwitchFragment extends NormalBaseFragment {

    public static Fragment newInstance() {
        // action_type "action_type_switch" is the only argument set.
        return FragmentBuilder.of(NormalSwitchFragment.class).putString("action_type", "action_type_switch").build();
    }

    @Override
    protected void onVisitorLogin() {
        // Guest sign-in with the AppLog device id, answered through signInListener with a
        // GuestLoginResult.
        SignInService.getInstance().guestLogin(AppLog.getDid(), signInListener(new GuestLoginResult()));
    }

    @Override
    protected void onDouyinLogin() {
        SignInService.getInstance().douyinLogin(getContext(), signInListener(new DouyinLoginResult()));
    }

    @Override
    protected String getTitle() {
        return getResString("lg_login_switch_account");
    }
}
