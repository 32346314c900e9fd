/*
 * Gives NormalBaseFragment its login variant; both hooks hand their answer to signInListener with
 * a result object of the matching type.
 */
package com.ss.union.login.sdk.login.normal.impl;

import androidx.fragment.app.Fragment;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.account.SignInService;
import com.ss.union.login.sdk.login.normal.NormalBaseFragment;
import com.ss.union.login.sdk.result.DouyinLoginResult;
import com.ss.union.login.sdk.result.GuestLoginResult;
import com.ss.union.login.sdk.router.FragmentBuilder;

/** Signs in by phone and SMS code, as this device's guest, or through Douyin. */
public class NormalLoginFragment extends NormalBaseFragment {

    public static Fragment newInstance() {
        // Marks the page with action_type "action_type_login" in its arguments.
        return FragmentBuilder.of(NormalLoginFragment.class).putString("action_type", "action_type_login").build();
    }

    @Override
    protected void onVisitorLogin() {
        // The AppLog device id is passed as the guest key.
        SignInService.getInstance().guestLogin(AppLog.getDid(), signInListener(new GuestLoginResult()));
    }

    @Override
    protected void onDouyinLogin() {
        SignInService.getInstance().douyinLogin(getContext(), signInListener(new DouyinLoginResult()));
    }

    @Override
    protected String getTitle() {
        return getResString("lg_login_title");
    }
}
